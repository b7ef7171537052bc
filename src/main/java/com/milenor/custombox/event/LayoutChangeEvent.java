package com.milenor.custombox.event;

/**
 * The screen layout (0-3) chosen for the video. LiveActivity receives it on the EventBus, stores
 * it as "screen_type" and applies it to the playing video.
 */
public class LayoutChangeEvent {
    /**
     * Any int is kept as given, and keeping it within 0-3 is up to the sender.
     */
    private final int layoutType;

    public LayoutChangeEvent(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getLayoutType() {
        return layoutType;
    }
}
