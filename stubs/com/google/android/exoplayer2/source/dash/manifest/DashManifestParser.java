// Stand-in for ExoPlayer r2.9 (not served): a parser type only; no manifest is parsed.
package com.google.android.exoplayer2.source.dash.manifest;

public class DashManifestParser {
}
