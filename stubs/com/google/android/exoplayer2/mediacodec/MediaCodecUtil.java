// Stand-in for ExoPlayer r2.9 (not served): the decoder query error listeners inspect; never raised.
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecUtil {
    public static class DecoderQueryException extends Exception {
    }
}
