// Stand-in for ExoPlayer r2.9 (not served): a parser type only; no playlist is parsed.
package com.google.android.exoplayer2.source.hls.playlist;

public final class HlsPlaylistParser {
}
