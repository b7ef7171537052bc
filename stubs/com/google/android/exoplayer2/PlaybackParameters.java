// Stand-in for ExoPlayer r2.9 (not served): the playback speed listeners read.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
    public final float speed;

    public PlaybackParameters(float speed) {
        this.speed = speed;
    }
}
