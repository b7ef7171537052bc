// Stand-in for ExoPlayer r2.9 (not served): a SmoothStreaming media source for a manifest Uri.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;

import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Unlike ExoPlayer, factory inputs are ignored; a source keeps only its manifest Uri.
 */
public final class SsMediaSource extends MediaSource {
    private SsMediaSource(Uri uri) {
        super(uri);
    }

    public static final class Factory {
        public Factory(DefaultSsChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
        }

        public Factory setManifestParser(FilteringManifestParser<?> manifestParser) {
            return this;
        }

        public SsMediaSource createMediaSource(Uri manifestUri) {
            return new SsMediaSource(manifestUri);
        }
    }
}
