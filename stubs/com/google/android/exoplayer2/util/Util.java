// Stand-in for ExoPlayer r2.9 (not served): the content type of a Uri, from its extension.
package com.google.android.exoplayer2.util;

import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.util.Locale;

public final class Util {
    public static int inferContentType(Uri uri, String overrideExtension) {
        String path = overrideExtension == null || overrideExtension.isEmpty() ? uri.getPath() : "." + overrideExtension;
        path = path == null ? "" : path.toLowerCase(Locale.ROOT);
        if (path.endsWith(".mpd")) {
            return C.TYPE_DASH;
        }
        if (path.endsWith(".m3u8")) {
            return C.TYPE_HLS;
        }
        if (path.matches(".*\\.isml?(/manifest.*)?")) {
            return C.TYPE_SS;
        }
        return C.TYPE_OTHER;
    }
}
