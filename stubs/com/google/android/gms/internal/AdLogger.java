// Stand-in for the Google Mobile Ads logger: writes to the Android log.
package com.google.android.gms.internal;

import android.util.Log;

public final class AdLogger {
    private static final String TAG = "Ads";

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
