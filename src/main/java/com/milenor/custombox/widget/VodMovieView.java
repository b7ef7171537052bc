/*
 * Shows the details of one on-demand title and offers play and favorite buttons. The three
 * setXxxChanData methods set the title and favorite state at once. Each then fetches details from
 * ApiClient, using either the stored active code or the stored login URL, user name and password.
 * The other fields are filled when the result arrives. setChannelData and setData fill the fields
 * from objects the caller already holds, with no request. Focus starts on the play button, the
 * D-pad moves it between the two buttons with the direction mirrored for right-to-left layouts,
 * and clicks are forwarded to the listener set through setAction.
 */
package com.milenor.custombox.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.g1001.g10launcher.R;
import com.milenor.custombox.DB.DBManager;
import com.milenor.custombox.DB.LoginTypeEntry;
import com.milenor.custombox.DB.MovieInfo;
import com.milenor.custombox.DB.MovieInfoIUD;
import com.milenor.custombox.DB.PackageUtil;
import com.milenor.custombox.DB.VodChan;
import com.milenor.custombox.DB.VodChanIUD;
import com.milenor.custombox.DB.VodChannel;
import com.milenor.custombox.api.ApiClient;
import com.milenor.custombox.util.Constants;
import com.milenor.custombox.util.DeviceUtil;
import com.milenor.custombox.util.LoginStore;
import com.milenor.custombox.util.UrlBuilder;

public class VodMovieView extends FrameLayout {

    @BindView(R.id.iv_logo)
    ImageView ivLogo;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.director)
    TextView tvDirector;

    @BindView(R.id.lead_vod)
    TextView tvLead;

    @BindView(R.id.introduction)
    TextView tvIntroduction;

    @BindView(R.id.tv_date)
    TextView tvDate;

    @BindView(R.id.favorite_logo)
    ImageView favoriteLogo;

    @BindView(R.id.play_button)
    TextView playButton;

    @BindView(R.id.favorite_button)
    TextView favoriteButton;
    /**
     * Null until setAction is called; clicks made before then are ignored.
     */
    private ActionListener actionListener;
    /**
     * Only the latest request is kept here, because each load overwrites it; onDetachedFromWindow
     * disposes just that one.
     */
    private Disposable disposable;

    /**
     * Receives the button clicks; it gets no data, so the caller must keep track of which title it
     * is showing.
     */
    public interface ActionListener {
        void onPlay();
        void onFavorite();
    }

    public VodMovieView(Context context) {
        this(context, null);
    }

    public VodMovieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodMovieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.vod_info_layout, VodMovieView.this);
        ButterKnife.bind(VodMovieView.this);
        // focusListener and errorConsumer are declared further down, but field initializers run
        // before the constructor body, so they are already set when initView uses them.
        playButton.setOnFocusChangeListener(focusListener);
        favoriteButton.setOnFocusChangeListener(focusListener);

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) actionListener.onPlay();
            }
        });

        favoriteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) actionListener.onFavorite();
            }
        });

        // Gives the play button focus when the view is built, so the D-pad handling below has a
        // starting point.
        getFocuse();
    }

    /**
     * Swaps the button background between the focused and normal shapes; any other view that uses
     * this listener is left unchanged.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (v == playButton) {
                    playButton.setBackgroundResource(R.drawable.play_button_focuse_shape);
                } else if (v == favoriteButton) {
                    favoriteButton.setBackgroundResource(R.drawable.play_button_focuse_shape);
                }
            } else {
                if (v == playButton) {
                    playButton.setBackgroundResource(R.drawable.play_button_normal_shape);
                } else if (v == favoriteButton) {
                    favoriteButton.setBackgroundResource(R.drawable.play_button_normal_shape);
                }
            }
        }
    };

    public void setChanData(final VodChan chan) {
        setFavoriteButton(chan.isFavorite);
        loadChanData(chan);
    }
    /**
     * The title comes from the list entry at once. The reply gets the same entry attached before
     * it is shown, so the result keeps the caller's VodChan data.
     */
    private void loadChanData(final VodChan chan){
        tvTitle.setText(chan.channelTitle);
        disposable = ApiClient.getVodInfo(DBManager.getUserInfo().activeCode, String.valueOf(chan.channelId))
                .subscribe(new Consumer<MovieInfo>() {
                    @Override
                    public void accept(MovieInfo movieInfo) throws Exception {
                        movieInfo.setVodChan(chan);
                        setVodChanData(movieInfo);
                    }
                }, errorConsumer);
    }

    public void setXtreamChanData(final VodChanIUD chan) {
        setFavoriteButton(chan.isFavorite);
        loadXtreamChanData(chan);
    }
    private void loadXtreamChanData(final VodChanIUD chan){
        LoginTypeEntry loginTypeEntry = LoginStore.getLoginEntry();
        tvTitle.setText(chan.channelTitle);
        // This source takes its credentials and base URL from LoginStore rather than DBManager,
        // and sends the channel id as is, without String.valueOf.
        disposable = ApiClient.getXtreamVodInfo(loginTypeEntry.getUrl(), loginTypeEntry.getUserName(), loginTypeEntry.getUserPwd(),"get_vod_info", chan.channelId)
             .subscribe(new Consumer<MovieInfo>() {
                 @Override
                 public void accept(MovieInfo info) throws Exception {
                     // The list entry is converted to a VodChan, so this reply can go through the
                     // same setVodChanData as the plain source.
                     info.setVodChan(PackageUtil.iudToVodChan(chan));
                     setVodChanData(info);
                 }
             }, errorConsumer);
    }

    /**
     * Each line is a label string followed by the value. A null field is concatenated as the text
     * "null", for example the director label followed by "null".
     */
    private void setVodChanData(final MovieInfo info) {
        Glide.with(getContext())
                .load(info.info.movie_image)
                .placeholder(R.drawable.default_vod_icon)
                .into(ivLogo);
        tvDirector.setText(getContext().getString(R.string.director) + info.info.director);
        tvLead.setText(getContext().getString(R.string.lead) + info.info.cast);
        tvDate.setText(getContext().getString(R.string.release_date) +  info.info.releasedate);
        tvIntroduction.setText(getContext().getString(R.string.introduction) + info.info.plot);
    }

    /**
     * Unlike the other two loaders, this one starts the request before setting the favorite state,
     * which has no effect on the result because the state is set synchronously.
     */
    public void setChanIUDData(final VodChanIUD chan) {
        loadChanIUDData(chan);
        setFavoriteButton(chan.isFavorite);
    }
    private void loadChanIUDData(final VodChanIUD chan){
        tvTitle.setText(chan.channelTitle);
        disposable = ApiClient.getVodInfoIUD(DBManager.getUserInfo().activeCode,String.valueOf(chan.channelId))
                .subscribe(new Consumer<MovieInfoIUD>() {
                    @Override
                    public void accept(MovieInfoIUD info) throws Exception {
                        info.setVodChan(chan);
                        setVodChanIUDData(info);
                    }
                }, errorConsumer);
    }
    // Load errors are ignored.
    Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
        }
    };

    /**
     * Only the first vodinfo entry is displayed; any further entries in the reply are not used.
     */
    private void setVodChanIUDData(final MovieInfoIUD info) {

        Glide.with(getContext())
                .load(info.vodinfo[0].movie_image)
                .placeholder(R.drawable.default_vod_icon)
                .into(ivLogo);
        tvDirector.setText(getContext().getString(R.string.director)  + info.vodinfo[0].director);
        tvLead.setText(getContext().getString(R.string.lead) + info.vodinfo[0].cast);
        tvDate.setText(getContext().getString(R.string.release_date) + info.vodinfo[0].releasedate);
        tvIntroduction.setText(getContext().getString(R.string.introduction) + info.vodinfo[0].plot);
    }
    public void setChannelData(final VodChannel channel) {
        String imgUrl = channel.getLogo();

        // Addresses without a .jpg or .png part get extra query parameters added before loading;
        // an empty one loads nothing, so the placeholder shows.
        if (!TextUtils.isEmpty(imgUrl) && !imgUrl.contains(".jpg") && !imgUrl.contains(".png")) {
            imgUrl = UrlBuilder.build(imgUrl, Constants.NO_SIZE, Constants.NO_SIZE);
        }
        Glide.with(getContext())
                .load(imgUrl)
                .placeholder(R.drawable.default_vod_icon)
                .into(ivLogo);

        tvTitle.setText(channel.name);
        // This source has no director value, so only the label is shown.
        tvDirector.setText(getContext().getString(R.string.director));
        tvLead.setText(getContext().getString(R.string.lead) + channel.actors);
        tvDate.setText(getContext().getString(R.string.release_date) + channel.date);
        tvIntroduction.setText(getContext().getString(R.string.introduction) + channel.desc);
        setFavoriteButton(channel.isFavorite);

    }

    /**
     * Sets the image, title, date and plot without labels or a placeholder. Director and cast keep
     * whatever text they held before.
     */
    public void setData(MovieInfo info) {
        Glide.with(getContext())
                .load(info.getInfo().getMovie_image())
                .into(ivLogo);
        tvTitle.setText(info.movieName);
        tvDate.setText(info.info.releasedate);
        tvIntroduction.setText(info.info.plot);
    }

    /**
     * The button's selected state and text switch together, and the star image is only shown for
     * favorites. For example, true shows the logo and the remove-from-favorites text.
     */
    public void setFavoriteButton(boolean isFavorite) {
        if (isFavorite) {
            if (favoriteLogo.getVisibility() == GONE) favoriteLogo.setVisibility(VISIBLE);
            favoriteButton.setSelected(true);
            favoriteButton.setText(R.string.remove_from_favorites);
        } else {
            if (favoriteLogo.getVisibility() == VISIBLE) favoriteLogo.setVisibility(GONE);
            favoriteButton.setSelected(false);
            favoriteButton.setText(R.string.add_favorite);
        }
    }

    /**
     * Makes the play button focusable before requesting focus, because requestFocus does nothing
     * on a view that is not focusable.
     */
    private void getFocuse() {
        playButton.setFocusable(true);
        playButton.requestFocus();
    }

    public void setAction(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Only key-down events are handled. In left-to-right layouts, right moves focus from play to
     * favorite and left moves it back; right-to-left layouts swap the two keys. Handled keys
     * return true, so the default focus search does not also move focus.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
                if(DeviceUtil.isLeftToRight(getContext())){
                    if(playButton.isFocused()){
                        favoriteButton.setFocusable(true);
                        favoriteButton.requestFocus();
                        return true;
                    }
                } else {
                    if(favoriteButton.isFocused()){
                        getFocuse();
                        return true;
                    }
                }
            } else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){
                if(DeviceUtil.isLeftToRight(getContext())){
                    if(favoriteButton.isFocused()){
                        getFocuse();
                        return true;
                    }
                } else {
                    if(playButton.isFocused()){
                        favoriteButton.setFocusable(true);
                        favoriteButton.requestFocus();
                        return true;
                    }
                }
            }
        }
        // Key-up events, other keys, and presses that would move past either button go to the
        // normal dispatch.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing the stored request keeps its callback from writing into views after the screen
        // is gone.
        if (disposable != null) disposable.dispose();
    }
}
