// Stand-in for ExoPlayer r2.9 (not served): the error type listeners take; the stand-in player never fails.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    /**
     * Returns the cause for any type, whereas ExoPlayer throws IllegalStateException unless the
     * type is TYPE_RENDERER.
     */
    public Exception getRendererException() {
        return (Exception) getCause();
    }
}
