// Stand-in for ExoPlayer r2.9 (not served): the flags the app sets.
package com.google.android.exoplayer2.extractor.ts;

public final class DefaultTsPayloadReaderFactory {
    public static final int FLAG_ALLOW_NON_IDR_KEYFRAMES = 1;
    public static final int FLAG_DETECT_ACCESS_UNITS = 8;
}
