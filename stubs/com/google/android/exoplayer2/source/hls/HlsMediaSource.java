// Stand-in for ExoPlayer r2.9 (not served): an HLS media source for a playlist Uri.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Unlike ExoPlayer, factory inputs go unused; each source keeps only its Uri.
 */
public final class HlsMediaSource extends MediaSource {
    private HlsMediaSource(Uri uri) {
        super(uri);
    }

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public Factory setPlaylistParser(FilteringManifestParser<?> playlistParser) {
            return this;
        }

        public HlsMediaSource createMediaSource(Uri playlistUri) {
            return new HlsMediaSource(playlistUri);
        }
    }
}
