package com.milenor.custombox;

import android.app.Application;
import android.net.Uri;

import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.util.Collections;
import java.util.List;

/**
 * The application object. It hands its context to the static helpers (Prefs and the others in
 * util), which take no Context of their own, and builds what the players share.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate. It stays null until the application object has been created.
     */
    private static MyApplication instance;
    private final DownloadTracker downloadTracker = new DownloadTracker();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** The data source the players read through; the bandwidth meter, when given, hears of its transfers. */
    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter listener) {
        // The package name serves as the HTTP user agent. A null listener means no bandwidth
        // reporting.
        return new DefaultDataSourceFactory(this, getPackageName(), listener);
    }

    /** No extension renderers (ffmpeg, opus...) are built into the app. */
    public boolean isExtensionsEnabled() {
        return false;
    }

    public DownloadTracker getDownloadTracker() {
        return downloadTracker;
    }

    /** The tracks kept offline per stream; the app downloads nothing, so there are none. */
    public static class DownloadTracker {
        /**
         * Always an empty list, whatever the URI.
         */
        public List<StreamKey> getOfflineStreamKeys(Uri uri) {
            return Collections.emptyList();
        }
    }
}
