// Stand-in for ExoPlayer r2.9 (not served): a data source factory type only; nothing is read.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
