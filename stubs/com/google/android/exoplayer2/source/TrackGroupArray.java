// Stand-in for ExoPlayer r2.9 (not served): a listener parameter type only.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
