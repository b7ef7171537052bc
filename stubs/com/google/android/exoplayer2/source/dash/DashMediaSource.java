// Stand-in for ExoPlayer r2.9 (not served): a DASH media source for a manifest Uri.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Unlike ExoPlayer, factory inputs are ignored; each source keeps only its manifest Uri.
 */
public final class DashMediaSource extends MediaSource {
    private DashMediaSource(Uri uri) {
        super(uri);
    }

    public static final class Factory {
        public Factory(DefaultDashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
        }

        public Factory setManifestParser(FilteringManifestParser<?> manifestParser) {
            return this;
        }

        public DashMediaSource createMediaSource(Uri manifestUri) {
            return new DashMediaSource(manifestUri);
        }
    }
}
