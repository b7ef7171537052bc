package com.milenor.custombox.DB;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A SUB VOD item of the Cat catId: a film (type "movie") or an episode (series = season, sets =
 * episode number) of a series Cat under 201.
 */
public class VodChan implements ChannelCallback, Parcelable {
    /**
     * The creator and writeToParcel both go through Rows, so every public field is parcelled in
     * name order. A new public field needs no extra parcel code.
     */
    public static final Parcelable.Creator<VodChan> CREATOR = new Rows.Creator<VodChan>(VodChan.class);

    public Integer channelId;
    public String channelTitle;
    public String channelThumbnails;
    public String channelUrl;
    public Long catId;
    public String series;
    public String sets;
    public String type;
    public boolean isFavorite;

    public Integer getChannelId() {
        return channelId;
    }

    public String getSeries() {
        return series;
    }

    public String getSets() {
        return sets;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Rows.write(this, dest);
    }
}
