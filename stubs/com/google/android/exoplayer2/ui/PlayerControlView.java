// Stand-in for ExoPlayer r2.9 (not served): only the visibility listener the activities implement.
package com.google.android.exoplayer2.ui;

public class PlayerControlView {
    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }
}
