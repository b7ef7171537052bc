// Stand-in for ExoPlayer r2.9 (not served): a media source is the Uri it was made for; nothing is loaded.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public abstract class MediaSource {
    private final Uri uri;

    protected MediaSource(Uri uri) {
        this.uri = uri;
    }

    /**
     * ExoPlayer's MediaSource is an interface with no such getter.
     */
    public Uri getUri() {
        return uri;
    }
}
