// Stand-in for ExoPlayer r2.9 (not served): wraps a manifest parser with stream keys; no manifest is parsed.
package com.google.android.exoplayer2.offline;

import java.util.List;

public final class FilteringManifestParser<T> {
    /**
     * Both arguments are dropped here; ExoPlayer's filters each parsed manifest down to these
     * keys.
     */
    public FilteringManifestParser(T parser, List<StreamKey> streamKeys) {
    }
}
