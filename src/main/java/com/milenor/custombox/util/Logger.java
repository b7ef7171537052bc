/*
 * Sends the app's messages to logcat under the single tag "custombox". log and debug both write at
 * debug level, and logError adds the throwable's stack trace to the line.
 */
package com.milenor.custombox.util;

import android.util.Log;

/**
 * Writes the app's log lines under one tag.
 */
public class Logger {

    private static final String TAG = "custombox";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void logWarn(String msg) {
        Log.w(TAG, msg);
    }

    public static void logError(Throwable t, String msg) {
        Log.e(TAG, msg, t);
    }

    /**
     * String.format uses the default locale and throws when the format does not match the
     * arguments.
     */
    public static void logFormat(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
