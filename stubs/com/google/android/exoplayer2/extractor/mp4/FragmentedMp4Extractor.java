// Stand-in for ExoPlayer r2.9 (not served): the flag the app sets.
package com.google.android.exoplayer2.extractor.mp4;

public final class FragmentedMp4Extractor {
    public static final int FLAG_WORKAROUND_IGNORE_EDIT_LISTS = 16;
}
