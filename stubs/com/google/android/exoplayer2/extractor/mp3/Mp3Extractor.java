// Stand-in for ExoPlayer r2.9 (not served): the flag the app sets.
package com.google.android.exoplayer2.extractor.mp3;

public final class Mp3Extractor {
    public static final int FLAG_ENABLE_CONSTANT_BITRATE_SEEKING = 1;
}
