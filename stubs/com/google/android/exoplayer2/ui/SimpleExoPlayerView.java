// Stand-in for ExoPlayer r2.9 (not served): the older name of PlayerView.
package com.google.android.exoplayer2.ui;

import android.content.Context;

public class SimpleExoPlayerView extends PlayerView {
    public SimpleExoPlayerView(Context context) {
        super(context);
    }
}
