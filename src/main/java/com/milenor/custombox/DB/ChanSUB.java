/*
 * Holds one row of the ChanSUB table, which DBManager reads by catId and writes the two flags back
 * to.
 */
package com.milenor.custombox.DB;

/**
 * A SUB live channel (categories under 200); catId is its Cat.
 */
public class ChanSUB implements ChannelCallback {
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

    /**
     * Changes only this object; DBManager.saveChannel(ChanSUB) stores both flags for the row's
     * channelId and catId.
     */
    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setIsLock(boolean isLock) {
        this.isLock = isLock;
    }
}
