package com.milenor.custombox.DB;

/**
 * The newest app release: its version, release note and APK URL.
 */
public class VersionUpdateInfo {
    /**
     * An int, so a version that was never set reads as 0.
     */
    public int versionCode;
    public String versionName;
    public String releaseNote;
    public String url;
}
