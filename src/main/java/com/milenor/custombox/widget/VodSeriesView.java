/*
 * A TV detail view for a series. bindData fills a header from the first episode of the first
 * season and from the package: logo, title, cast, date, description and the favorite button. It
 * then builds two grids, season tabs in rvMenu and episode numbers in gvItem. Selecting a season
 * swaps the list inside the single EpisodeAdapter. A click or a center press on an episode hands
 * its VodChannel to the listener set by setAction. The indices selectedSeason and selectedPosition
 * are shared state: the adapters read them to paint the highlighted cell, and dispatchKeyEvent,
 * getFocus, setSeason and setPositions move them as D-pad focus travels between the favorite
 * button, the seasons and the episodes.
 */
package com.milenor.custombox.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.g1001.g10launcher.R;
import com.milenor.custombox.DB.VodChannel;
import com.milenor.custombox.util.Constants;
import com.milenor.custombox.util.Logger;
import com.milenor.custombox.util.UrlBuilder;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 节目详情页面
 */
public class VodSeriesView extends FrameLayout {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_director)
    TextView tvDirector;
    @BindView(R.id.tv_lead)
    TextView lead;
    @BindView(R.id.tv_release_date)
    TextView releaseDate;
    @BindView(R.id.tv_info)
    TextView tvDesc;
    @BindView(R.id.info_scroll)
    ScrollView sTV;
    @BindView(R.id.series_logo)
    ImageView seriesLoge;
    @BindView(R.id.favorite_log)
    ImageView favoriteLog;
    @BindView(R.id.favorite_button)
    TextView favoriteTv;
    @BindView(R.id.rv_menu)
    GridView rvMenu;
    @BindView(R.id.gv_item)
    GridView gvItem;

    /**
     * Created by setDataVodChannel and kept for every later season switch; while it is null,
     * updateEpisodes and scheduleRefresh do nothing.
     */
    private EpisodeAdapter episodeAdapter;
    /**
     * Set through setAction and may stay null; each call site checks it before use.
     */
    private OnSeriesActionListener listener;
    /**
     * Shared by favoriteTv and sTV, which it tells apart by identity. For the scroll view the
     * highlight goes on tvDesc inside it, not on sTV itself, and losing focus removes tvDesc's
     * background entirely.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (v == favoriteTv) {
                    favoriteTv.setBackgroundResource(R.drawable.play_button_focuse_shape);
                } else if (v == sTV) {
                    tvDesc.setBackgroundResource(R.color.item_chan_bound_tran);
                }
            } else {
                if (v == favoriteTv) {
                    favoriteTv.setBackgroundResource(R.drawable.play_button_normal_shape);
                } else if (v == sTV) {
                    ViewCompat.setBackground(tvDesc, null);
                }
            }
        }
    };

    /**
     * RxJava error Consumer that only logs the Throwable through Logger.logError with an empty
     * message.
     */
    Consumer<Throwable> errorHandler = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            Logger.logError(throwable, "");
        }
    };
    /**
     * 0-based index into the seasons list, which SeasonAdapter highlights. setSeason(0) makes it
     * -1, and setDataVodChannel and the UP/DOWN handlers turn that back into 0; an index past the
     * end is reset only by setDataVodChannel.
     */
    private int selectedSeason = 0;//代表Season
    /**
     * 0-based index within the current season's episodes, -1 for none; EpisodeAdapter highlights
     * it, getFocus turns -1 into 0, and moving up to the seasons sets it back to -1.
     */
    private int selectedPosition = -1;//代表剧集

    public VodSeriesView(Context context) {
        this(context, null);
    }

    public VodSeriesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodSeriesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The shorter constructors chain into this one, so the layout is inflated and the fields
        // are bound exactly once per instance.
        initView();
    }

    /**
     * 切换当前季度的剧集列表
     */
    private void updateEpisodes(List<VodChannel> vodChannels, int mode) {
        // Before setDataVodChannel has run the adapter is null, and a season change is dropped.
        if (episodeAdapter != null)
            episodeAdapter.updateChannels(vodChannels, mode);
    }

    private void initView() {
        // Inflating with this as root attaches the layout's views as children, so
        // ButterKnife.bind(this) can find them by id; the focus listeners need those bound fields,
        // so they are set after it.
        LayoutInflater.from(getContext()).inflate(R.layout.vod_series_layout, this);
        ButterKnife.bind(this);
        favoriteTv.setOnFocusChangeListener(focusListener);
        sTV.setOnFocusChangeListener(focusListener);

    }

    /**
     * gvItem 显示剧集
     * rvMenu 显示季度
     */
    private void setDataVodChannel(List<List<VodChannel>> seasons) {
        //适配器
        final SeasonAdapter seasonAdapter = new SeasonAdapter(rvMenu, seasons, 0);

        //显示的样式
        rvMenu.setNumColumns(8);
        //添加键盘监听
        rvMenu.setOnKeyListener(new OnKeyListener() {
            // Returning false leaves every key to rvMenu's default handling; UP and DOWN are
            // already taken earlier by this view's dispatchKeyEvent, which runs before the child's
            // key listener.
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                return false;
            }
        });

        //添加点击事件
        rvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            }
        });

        //添加选中事件
        rvMenu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // The season switch follows the selection, so moving across the tabs with the D-pad
            // swaps gvItem's list without a click. Example: selecting the second tab sets
            // selectedSeason to 1, redraws the tabs and loads seasons.get(1) into the episode
            // adapter; selectedPosition keeps its value.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logger.debug("vodSeriesView on gridView select position " + position);
                selectedSeason = position;
                seasonAdapter.notifyDataSetChanged();

                //切换剧集列表
                updateEpisodes(seasons.get(selectedSeason), selectedSeason);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Logger.debug("vodSeriesView nothing select position");
            }
        });
        //焦点监听
        rvMenu.setOnFocusChangeListener(new OnFocusChangeListener() {

            // Redraws the tabs so that the selected season switches between its focused look and
            // its unfocused color as rvMenu gains or loses focus.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.debug("gvItem onFocusChange: " + hasFocus);
                seasonAdapter.notifyDataSetChanged();
            }
        });

        rvMenu.setAdapter(seasonAdapter);


        //剧集
        if (selectedSeason < 0 || selectedSeason >= seasons.size()) selectedSeason = 0;
        // Example: after setSeason(5) with three seasons selectedSeason is 4, fails the range
        // check and becomes 0, so the first season's episodes are shown.
        episodeAdapter = new EpisodeAdapter(gvItem, seasons.get(selectedSeason), 0);
        //显示的样式
        gvItem.setNumColumns(10);
        //添加键盘监听
        gvItem.setOnKeyListener(new OnKeyListener() {
            // Only a DPAD_CENTER key-down is consumed here; its key-up and all other keys return
            // false and go on to the grid's default handling. The episode sent is read from the
            // adapter's current list at the grid's selected position, not from selectedPosition.
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //只处理点击事件
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                    Logger.info("onItemChoose " + (selectedSeason * 20 + (gvItem.getSelectedItemPosition())));
                    // getSelectedItemPosition is INVALID_POSITION (-1) when nothing is selected, and
                    // then nothing is sent.
                    if (listener != null && gvItem.getSelectedItemPosition() != AdapterView.INVALID_POSITION) {
                        List<VodChannel> vodChannels = episodeAdapter.getChannels();
                        listener.onChannelClick(vodChannels.get(gvItem.getSelectedItemPosition()));
                    }
                    return true;
                }
                return false;
            }
        });
        //添加点击事件
        gvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // A click selects the episode, keeps focus on the grid and schedules a redraw before
            // reporting the episode; position indexes the current season's list held by the
            // adapter.
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Logger.debug("vodSeriesView item Click ");
                selectedPosition = position;
                getFocus();
                scheduleRefresh();

                if (listener != null) {
                    List<VodChannel> vodChannels = episodeAdapter.getChannels();
                    listener.onChannelClick(vodChannels.get(position));
                }

            }
        });
        //添加选中事件
        gvItem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Keeps selectedPosition in step with D-pad moves through the episodes, which
            // isInTopRow and the cell highlight both read.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logger.debug("vodSeriesView on gridView select position " + position);
                selectedPosition = position;
                scheduleRefresh();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Logger.debug("vodSeriesView nothing select position");
            }
        });
        //焦点监听
        gvItem.setOnFocusChangeListener(new OnFocusChangeListener() {

            // Redraws after a focus change so the selected cell switches between tv_series_bg_s
            // and tv_series_bg_n.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.debug("gvItem onFocusChange: " + hasFocus);
                scheduleRefresh();
            }
        });
        gvItem.setAdapter(episodeAdapter);

        // Ends with focus on the episode grid at selectedPosition, or on the first episode when it
        // is -1.
        getFocus();
    }

    /**
     * Debounces redraws: any pending refresh is cancelled and a new one is posted 50 ms later, so
     * several selection and focus events in quick succession produce one notifyDataSetChanged.
     */
    public void scheduleRefresh() {
        if (episodeAdapter != null) {
            removeCallbacks(refreshRunnable);
            postDelayed(refreshRunnable, 50);
        }
    }

    /**
     * Posted only by scheduleRefresh, which checks episodeAdapter first, so it runs only after the
     * adapter has been set.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            episodeAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Returns without touching any view when the list, the first season or its first episode is
     * null or empty, or when that episode has no logo; in those cases neither the text nor the
     * grids are set.
     */
    public void bindData(List<List<VodChannel>> seasons, com.milenor.custombox.DB.Package pkg) {
        if (seasons == null)
            return;
        if (seasons.size() <= 0)
            return;

        List<VodChannel> firstSeason = seasons.get(0);
        if (firstSeason == null) {
            return;
        }
        if (firstSeason.size() <= 0) {
            return;
        }

        VodChannel channel = firstSeason.get(0);
        if (channel == null) {
            return;
        }

        String logo = channel.getLogo();
        if (TextUtils.isEmpty(logo))
            return;
        // Logos without a .jpg or .png part are rebuilt through UrlBuilder at IMAGE_SIZE.
        if (!logo.contains(".jpg") && !logo.contains(".png")) {
            logo = UrlBuilder.build(logo, Constants.IMAGE_SIZE, Constants.IMAGE_SIZE);
        }
        // Glide shows default_vod_icon in seriesLoge until the image has loaded.
        Glide.with(getContext()).load(logo).placeholder(R.drawable.default_vod_icon).into(seriesLoge);


        tvTitle.setText(pkg.getName());
        // The director line gets only its label; no value from the channel is appended.
        tvDirector.setText(getContext().getString(R.string.director));
        lead.setText(getContext().getString(R.string.lead) + channel.actors);
        releaseDate.setText(getContext().getString(R.string.release_date) + channel.date);
        tvDesc.setText(getContext().getString(R.string.introduction) + channel.desc);
        // The click only reports to onFavoriteClick; the button's look changes only through
        // setFavoriteState, here from pkg.isFavorite.
        favoriteTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onFavoriteClick();
            }
        });
        setFavoriteState(pkg.isFavorite);

        //绑定电视剧季度和剧集
        setDataVodChannel(seasons);
    }

    /**
     * Adapter for the season tabs, where each item is one season's episode list. It reads the
     * outer view's selectedSeason to choose the highlighted tab and asks the grid passed in
     * whether it has focus.
     */
    public class SeasonAdapter extends BaseAdapter {

        List<List<VodChannel>> seasons;
        private int mode;
        private GridView gridView;

        public SeasonAdapter(GridView gridView, List<List<VodChannel>> seasons, int mode) {
            super();
            this.seasons = seasons;
            this.mode = mode;
            this.gridView = gridView;
        }

        @Override
        public int getCount() {
            return seasons.size();
        }

        @Override
        public Object getItem(int index) {
            return seasons.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new cell is inflated on every call and the recycled view is ignored. Because
            // inflate always returns a view, the tv_range TextView found in it is what the grid
            // receives.
            View itemView = LayoutInflater.from(gvItem.getContext()).inflate(R.layout.item_rv, gvItem, false);
            TextView sTvChannelNum = (TextView) (itemView != null ? itemView.findViewById(R.id.tv_range) : view);

            // A season that is empty or starts with a null episode keeps the layout's default
            // text. Example: position 0 gets the label Season1.
            if (seasons != null && seasons.get(position) != null && seasons.get(position).size() > 0 && seasons.get(position).get(0) != null) {
                sTvChannelNum.setText("Season" + (position + 1));
            }
            // There are three looks: the selected tab with focus gets item_rv_bg_s and white text,
            // the selected tab without focus gets no background and item_chan_bound text, and any
            // other tab gets no background and white text.
            int color;
            if (position == selectedSeason && gridView.hasFocus()) {
                Logger.debug("vodSeriesView item hasFocus");
                sTvChannelNum.setBackgroundResource(R.drawable.item_rv_bg_s);
                color = getResources().getColor(R.color.white);

            } else if (position == selectedSeason && !gridView.hasFocus()) {
                ViewCompat.setBackground(sTvChannelNum, null);
                color = getResources().getColor(R.color.item_chan_bound);

            } else {
                ViewCompat.setBackground(sTvChannelNum, null);
                color = getResources().getColor(R.color.white);
            }
            sTvChannelNum.setTextColor(color);

            return sTvChannelNum;
        }


    }

    /**
     * Adapter for the episode numbers of one season; updateChannels replaces its list in place, so
     * the same adapter serves every season.
     */
    public class EpisodeAdapter extends BaseAdapter {

        List<VodChannel> channels;
        private int mode;
        private GridView gridView;

        public EpisodeAdapter(GridView gridView, List<VodChannel> channels, int mode) {
            super();
            this.channels = channels;
            this.mode = mode;
            this.gridView = gridView;
        }

        /**
         * Called from the outer view on a season change and redraws at once.
         */
        private void updateChannels(List<VodChannel> channels, int mode) {
            this.channels = channels;
            this.mode = mode;
            notifyDataSetChanged();
        }

        public List<VodChannel> getChannels() {
            return channels;
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public Object getItem(int index) {
            return channels.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses the recycled cell when there is one; the cast shows that item_series inflates
            // to a single TextView.
            TextView sTvChannelNum = (TextView) view;
            if (sTvChannelNum == null) {
                sTvChannelNum = (TextView) LayoutInflater.from(gridView.getContext()).inflate(R.layout.item_series, gridView, false);
            }
            // Episodes are numbered from 1, so position 0 shows 1.
            sTvChannelNum.setText(String.valueOf(position + 1));
            // Only the selected episode while the grid has focus gets tv_series_bg_s; every other
            // case, including the selected episode without focus, gets tv_series_bg_n.
            if (position == selectedPosition && gridView.hasFocus()) {
                sTvChannelNum.setBackgroundResource(R.drawable.tv_series_bg_s);

            } else if (position == selectedPosition && !gridView.hasFocus()) {

                sTvChannelNum.setBackgroundResource(R.drawable.tv_series_bg_n);
            } else {
                sTvChannelNum.setBackgroundResource(R.drawable.tv_series_bg_n);

            }

            return sTvChannelNum;
        }


    }

    /**
     * Moves focus by hand between episodes, season tabs and the favorite button. UP from episodes
     * reaches the seasons only when isInTopRow is true; UP from seasons goes to favorite; DOWN
     * reverses these. Other keys go to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // This runs before the focused child sees the key, so each return of true here stops the
        // grid's own D-pad move in that case.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                Logger.debug("vodSeriesView up");
                if (gvItem.isFocused() && isInTopRow()) {
                    if (selectedSeason == -1) {
                        selectedSeason = 0;
                    }
                    rvMenu.setSelection(selectedSeason);
                    rvMenu.setFocusable(true);
                    rvMenu.requestFocus();

                    // Leaving the episodes clears the episode index, so the next DOWN lands on the
                    // first episode through getFocus.
                    selectedPosition = -1;
                    return true;//最上面的时候焦点在selected item
                } else if (rvMenu.isFocused()) {
                    favoriteTv.setFocusable(true);
                    favoriteTv.requestFocus();
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                Logger.debug("vodSeriesView down");
                if (rvMenu.isFocused()) {
                    //选中的集数
                    getFocus();
                    return true;
                } else if (favoriteTv.isFocused()) {
                    // Coming down from favorite also clears the episode index, in the same way as
                    // UP from the top row.
                    if (selectedSeason == -1) {
                        selectedSeason = 0;
                    }
                    selectedPosition = -1;
                    rvMenu.setSelection(selectedSeason);
                    rvMenu.setFocusable(true);
                    rvMenu.requestFocus();
                    return true;//最上面的时候焦点在selected item
                }
            }
        }
        return super.dispatchKeyEvent(event);

    }

    /**
     * True for episode indexes up to 9 (and for -1): the top row of gvItem's 10 columns, for the
     * UP move.
     */
    private boolean isInTopRow() {
        return (selectedPosition <= 9);
    }

    /**
     * Selects selectedPosition, first turning -1 into 0, then focuses gvItem; setFocusable(true)
     * comes first because requestFocus does not give focus to a view that is not focusable.
     */
    public void getFocus() {
        Logger.debug("vodSeriesView getFocus :" + selectedPosition);
        if (selectedPosition == -1)
            selectedPosition = 0;
        gvItem.setSelection(selectedPosition);
        gvItem.setFocusable(true);
        gvItem.requestFocus();
    }

    /**
     * The 0-based index of the selected episode, or -1 when there is none.
     */
    public int getGvPosition() {
        return selectedPosition;
    }

    /**
     * Returns the season index only while rvMenu itself holds focus, and -1 otherwise.
     */
    public int getRvFocusedPos() {
        if (rvMenu.isFocused())
            return selectedSeason;
        return -1;
    }

    public void setAction(OnSeriesActionListener listener) {
        this.listener = listener;
    }

    /**
     * favoriteTv's selected state mirrors isFavorite. Its text and the favoriteLog icon switch
     * with it: the icon is shown for favorites and gone otherwise.
     */
    public void setFavoriteState(boolean isFavorite) {
        if (!isFavorite) {
            favoriteTv.setSelected(isFavorite);
            favoriteTv.setText(R.string.add_favorite);
            if (favoriteLog.getVisibility() == View.VISIBLE) {
                favoriteLog.setVisibility(View.GONE);
            }
        } else {
            favoriteTv.setSelected(isFavorite);
            favoriteTv.setText(R.string.remove_from_favorites);
            if (favoriteLog.getVisibility() == View.GONE)
                favoriteLog.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 1-based, like setSeason: setPositions(3) selects and focuses the third episode (index 2),
     * and setPositions(0) gives -1, which getFocus turns into the first episode.
     */
    public void setPositions(int position) {
        Logger.debug("vodseriesView setPosition :" + position);
        selectedPosition = position - 1;
        getFocus();
    }

    /**
     * 1-based, so setSeason(2) gives index 1. It takes effect at the next bindData or UP/DOWN
     * move; a season out of range (setSeason(0) gives -1) is reset to 0 there.
     */
    public void setSeason(int season) {
        selectedSeason = season - 1;
    }

    /**
     * onChannelClick receives the episode chosen by a click or the center key; onFavoriteClick
     * receives each press of the favorite button.
     */
    public interface OnSeriesActionListener {
        void onFavoriteClick();

        void onChannelClick(VodChannel channel);
    }
}
