/*
 * Builds the home screen from home_view_layout and tracks which of its seven tiles was last
 * focused or clicked. The constructor looks up each tile by the ids in TILE_IDS and gives every
 * tile the same click and focus listeners, so a tile's index in tiles is also the index reported
 * to OnItemClickListener. position is shared state: focus gains, clicks and selectItem all write
 * it, and getPosition reads it back. The preview tile also switches the background of the embedded
 * VideoItemView as its focus comes and goes.
 */
package com.milenor.custombox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.g1001.g10launcher.R;

/**
 * The home tiles: 0 the preview tile (channel preview, with the start-up ad over it), 1 live,
 * 2 VOD, 3 favourites in the top row; 4 Netflix, 5 apps, 6 settings below. position follows the
 * focused tile.
 */
public class HomeView extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(int selectedItem);
    }

    /**
     * The order of these ids fixes each tile's index: tiles[i] is looked up from TILE_IDS[i], and
     * indexOf returns that same i.
     */
    private static final int[] TILE_IDS = {R.id.home_preview, R.id.home_live, R.id.home_vod,
            R.id.home_favorite, R.id.home_netflix, R.id.home_apps, R.id.home_settings};

    private final View[] tiles = new View[TILE_IDS.length];
    private VideoItemView videoView;
    private VideoView adView;
    private int position = 0;
    private OnItemClickListener listener;

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            position = indexOf(v);
            if (listener != null) {
                listener.onItemClick(position);
            }
        }
    };

    private final OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only a gain updates position, so when focus leaves for a view outside the tiles, the
            // last tile's index is kept.
            if (hasFocus) {
                position = indexOf(v);
            }
            // This runs on both gain and loss, so the preview background follows the preview
            // tile's focus state in both directions.
            if (v == tiles[0]) {
                videoView.setVideoItemViewBackground(hasFocus);
            }
        }
    };

    public HomeView(Context context) {
        this(context, null);
    }

    public HomeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.home_view_layout, this);
        videoView = (VideoItemView) findViewById(R.id.home_video);
        adView = (VideoView) findViewById(R.id.home_ad);
        for (int i = 0; i < TILE_IDS.length; i++) {
            tiles[i] = findViewById(TILE_IDS[i]);
            tiles[i].setOnClickListener(clickListener);
            tiles[i].setOnFocusChangeListener(focusListener);
        }
    }

    /**
     * This is an identity search over tiles that returns -1 for a view that is not a tile. The
     * listeners are attached only to tiles, so they always get a real index.
     */
    private int indexOf(View tile) {
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] == tile) {
                return i;
            }
        }
        return -1;
    }

    /**
     * item must be 0 to 6, or tiles[item] throws. position is set before the focus request, and
     * the focus listener then writes the same index again.
     */
    public void selectItem(int item) {
        position = item;
        tiles[item].setFocusable(true);
        tiles[item].requestFocus();
    }

    public int getPosition() {
        return position;
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.listener = listener;
    }

    public VideoItemView getVideoView() {
        return videoView;
    }

    public VideoView getAdView() {
        return adView;
    }
}
