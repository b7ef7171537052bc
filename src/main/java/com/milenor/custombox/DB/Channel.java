package com.milenor.custombox.DB;

/**
 * A QHD live channel. ch is its stream URL and names the row; packId is the Package it is listed in.
 */
public class Channel implements ChannelCallback {
    public String name;
    /**
     * saveChannel and saveChannels match rows on ch, so the flags survive a reload only if the URL
     * stays the same.
     */
    public String ch;
    public Long packId;
    public boolean isLock;
    public boolean isFavorite;

    public Long getPackId() {
        return packId;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setIsLock(boolean isLock) {
        this.isLock = isLock;
    }
}
