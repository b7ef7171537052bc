// Stand-in for ExoPlayer r2.9 (not served): the decoder error listeners inspect; nothing is decoded, so it is never raised.
package com.google.android.exoplayer2.mediacodec;

public abstract class MediaCodecRenderer {
    public static class DecoderInitializationException extends Exception {
        public final String mimeType;
        public final boolean secureDecoderRequired;
        public final String decoderName;

        /**
         * Private here and never called, so no instance is ever made; ExoPlayer's constructors are
         * public.
         */
        private DecoderInitializationException(String mimeType, boolean secureDecoderRequired, String decoderName,
                Throwable cause) {
            super(cause);
            this.mimeType = mimeType;
            this.secureDecoderRequired = secureDecoderRequired;
            this.decoderName = decoderName;
        }
    }
}
