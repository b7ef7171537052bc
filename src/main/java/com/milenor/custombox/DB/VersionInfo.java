package com.milenor.custombox.DB;

/**
 * The current start-up ad: its version code and the file to download.
 */
public class VersionInfo {
    /**
     * Private with getters only, so outside code cannot change a value once it is set.
     */
    private int adCode;
    private String url;

    public int getAdCode() {
        return adCode;
    }

    public String getUrl() {
        return url;
    }
}
