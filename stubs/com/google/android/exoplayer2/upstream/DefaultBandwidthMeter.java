// Stand-in for ExoPlayer r2.9 (not served): nothing is downloaded, so no bandwidth is measured.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
