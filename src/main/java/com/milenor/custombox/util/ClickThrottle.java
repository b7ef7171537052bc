package com.milenor.custombox.util;

import android.os.SystemClock;

/**
 * Tells whether a press comes within a given time of the previous one.
 */
public class ClickThrottle {

    private long last = -1;

    /** True when the previous call was less than ms ago; every call counts as the previous one. */
    public boolean isRapidClick(int ms) {
        long now = SystemClock.uptimeMillis();
        // A last of -1 means no previous press, so the first call after creation or reset is never
        // rapid.
        boolean rapid = last >= 0 && now - last < ms;
        last = now;
        return rapid;
    }

    /** Forgets the previous press. */
    public void reset() {
        last = -1;
    }
}
