// Stand-in for ExoPlayer r2.9 (not served): no tracks are read, so none are ever mapped.
package com.google.android.exoplayer2.trackselection;

public abstract class MappingTrackSelector {
    /**
     * Always null here; ExoPlayer's is null only while no track selection is active.
     */
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return null;
    }

    public abstract static class MappedTrackInfo {
        public static final int RENDERER_SUPPORT_UNSUPPORTED_TRACKS = 1;

        public abstract int getTrackTypeRendererSupport(int trackType);
    }
}
