// Stand-in for ExoPlayer r2.9 (not served): takes the extractor flags; nothing is extracted.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
    public DefaultExtractorsFactory setTsExtractorFlags(int flags) {
        return this;
    }

    public DefaultExtractorsFactory setMp3ExtractorFlags(int flags) {
        return this;
    }

    public DefaultExtractorsFactory setMp4ExtractorFlags(int flags) {
        return this;
    }

    public DefaultExtractorsFactory setFragmentedMp4ExtractorFlags(int flags) {
        return this;
    }
}
