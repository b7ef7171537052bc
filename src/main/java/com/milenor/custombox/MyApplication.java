package com.milenor.custombox;

import android.app.Application;

/**
 * The application object. It hands its context to the static helpers (Prefs and the others in
 * util), which take no Context of their own.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
