/*
 * Gives static access to the app's default SharedPreferences. Each call looks the preferences up
 * again through the application instance, so no Context is passed in.
 */
package com.milenor.custombox.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.milenor.custombox.MyApplication;

/**
 * The app's default SharedPreferences, reached without a Context.
 */
public class Prefs {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance());
    }

    /** A missing key gives "". */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    /**
     * A missing key gives def.
     */
    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    /**
     * apply updates the in-memory values at once and writes them to disk in the background, so a
     * read straight after already sees the new value.
     */
    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
