// Stand-in for ExoPlayer r2.9 (not served): no renderer is built, as nothing is decoded.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    public static final int EXTENSION_RENDERER_MODE_OFF = 0;
    public static final int EXTENSION_RENDERER_MODE_PREFER = 2;

    public @interface ExtensionRendererMode {
    }

    /**
     * All arguments are ignored here; ExoPlayer's factory keeps them for building renderers.
     */
    public DefaultRenderersFactory(Context context, Object drmSessionManager, int extensionRendererMode) {
    }
}
