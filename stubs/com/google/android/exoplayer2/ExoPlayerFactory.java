// Stand-in for ExoPlayer r2.9 (not served): makes the stand-in player.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
    /**
     * Both arguments are ignored here; ExoPlayer builds the player from them.
     */
    public static SimpleExoPlayer newSimpleInstance(DefaultRenderersFactory renderersFactory,
            DefaultTrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }
}
