package com.milenor.custombox;

/**
 * EventBus message asking the VOD screen to reload; code 1 means the VOD content changed.
 */
public class RefreshEvent {
    /**
     * Final, so every subscriber sees the same code for one event.
     */
    private final int code;

    public RefreshEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
