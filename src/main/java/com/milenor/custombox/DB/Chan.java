package com.milenor.custombox.DB;

/**
 * An IUD (categories under 300) or Xtream (under 600) live channel; catId is its Cat.
 */
public class Chan implements ChannelCallback {
    /**
     * saveChannel finds the row by channelId and catId together, so both must be set before saving
     * the flags.
     */
    public Integer channelId;
    public String channelTitle;
    public String channelUrl;
    public String channelThumbnail;
    public Long catId;
    public boolean isLock;
    public boolean isFavorite;

    public String getChannelTitle() {
        return channelTitle;
    }

    public Long getCatId() {
        return catId;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setIsLock(boolean isLock) {
        this.isLock = isLock;
    }
}
