// Stand-in for ExoPlayer r2.9 (not served): a stream key type only.
package com.google.android.exoplayer2.offline;

public final class StreamKey {
}
