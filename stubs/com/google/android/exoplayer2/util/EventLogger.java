// Stand-in for ExoPlayer r2.9 (not served): the analytics listener the app adds; the player reports no analytics to it.
package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

public class EventLogger {
    public EventLogger(MappingTrackSelector trackSelector) {
    }
}
