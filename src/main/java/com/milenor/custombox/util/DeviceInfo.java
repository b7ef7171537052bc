/*
 * Reads the device's Android id from secure settings, through the application instance's content
 * resolver, so callers need no Context.
 */
package com.milenor.custombox.util;

import android.provider.Settings;

import com.milenor.custombox.MyApplication;

public class DeviceInfo {

    /** The device's Android id. */
    public static String getDeviceId() {
        return Settings.Secure.getString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
