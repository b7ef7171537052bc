/*
 * Hosts one preview tile: the video_pager_item layout is inflated into this view, and its children
 * are bound to fields. Callers put a player view into the play container, and can clear it, toggle
 * the channel name and number lines, hide the large icon and show a focus frame. The loading
 * overlay is handed out through getLoadingView so callers can drive it directly. The child lookups
 * only work after initView has run, and every constructor reaches it through the three-argument
 * one.
 */
package com.milenor.custombox.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.g1001.g10launcher.R;
import com.github.mmin18.widget.FlexLayout;

/**
 * A support LinearLayoutCompat; this view inflates video_pager_item into itself, so the layout's
 * children become direct children of this view.
 */
public class VideoItemView extends LinearLayoutCompat {

    /**
     * Inner FlexLayout from the inflated layout; setBackground(int) paints this child, not the
     * VideoItemView itself.
     */
    @BindView(R.id.vide_item_layout)
    FlexLayout videoItemView;

    /**
     * Container that holds the player's view; setPlayer adds to it and clearPlayer empties it.
     */
    @BindView(R.id.play_view)
    FrameLayout playView;

    @BindView(R.id.chan_name)
    TextView chanName;

    @BindView(R.id.loading_view)
    VideoLoadingView loadingView;

    @BindView(R.id.big_icon)
    ImageView bigIcon;

    @BindView(R.id.channel_num)
    TextView chanNum;

    /**
     * Frame shown while the tile has focus; setVideoItemViewBackground only toggles its visibility
     * and changes no background.
     */
    @BindView(R.id.video_view_focus)
    View videoStroke;

    public VideoItemView(Context context) {
        this(context, null);
    }

    public VideoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Passing this view as root attaches the inflated children here, and binding must come
        // after, because ButterKnife resolves the ids among those children.
        LayoutInflater.from(getContext()).inflate(R.layout.video_pager_item, VideoItemView.this);
        ButterKnife.bind(this);
    }

    /**
     * Removes every child of the play container, so the next setPlayer starts from an empty
     * container.
     */
    public void clearPlayer() {
        playView.removeAllViews();
    }

    /**
     * Nothing to preview: the player goes and the name line, which then holds the message, shows.
     */
    public void showNoChannel() {
        clearPlayer();
        setChanNameVisible(true);
    }

    public void setChanNameVisible(boolean isShow) {
        if (isShow) {
            chanName.setVisibility(VISIBLE);
        } else {
            chanName.setVisibility(GONE);
        }
    }

    /**
     * Nothing in this class makes the icon visible again; only the layout's initial state can show
     * it.
     */
    public void hideBigIcon() {
        if (bigIcon.getVisibility() == VISIBLE){
            bigIcon.setVisibility(GONE);
        }
    }

    public VideoLoadingView getLoadingView() {
        return loadingView;
    }

    public FrameLayout getPlayView() {
        return playView;
    }

    /**
     * An int overload beside View.setBackground(Drawable); it takes a drawable resource id and
     * applies it to the inner FlexLayout.
     */
    public void setBackground(int resId) {
        videoItemView.setBackgroundResource(resId);
    }

    public void setChanName(String chanName) {
        this.chanName.setText(chanName);
    }

    public void setChanNum(String num) {
        chanNum.setText(num);
    }
    public void setChanNumVisiable(boolean isshow) {
        if (isshow) {
            chanNum.setVisibility(VISIBLE);
        } else {
            chanNum.setVisibility(GONE);
        }
    }

    /**
     * FrameLayout stacks children, so two calls without clearPlayer between them leave both views
     * in place. Android rejects a view that already has a parent.
     */
    public void setPlayer(View view) {
        playView.addView(view);
    }

    public void setVideoItemViewBackground(boolean isFocus){
        if(isFocus){
            videoStroke.setVisibility(VISIBLE);
        } else {
            videoStroke.setVisibility(GONE);
        }
    }

}
