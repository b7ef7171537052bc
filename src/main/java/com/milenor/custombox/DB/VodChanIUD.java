/*
 * Holds one IUD or Xtream movie or series item. It travels between screens as a Parcelable: Rows
 * writes its public fields in name order, and the shared CREATOR rebuilds them in that same order.
 */
package com.milenor.custombox.DB;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An IUD or Xtream VOD item of the CatIUD catId; channelType is "movie" or "series".
 */
public class VodChanIUD implements ChannelCallback, Parcelable {
    /**
     * Rows.Creator builds the object through the implicit no-argument constructor before filling
     * its fields.
     */
    public static final Parcelable.Creator<VodChanIUD> CREATOR = new Rows.Creator<VodChanIUD>(VodChanIUD.class);

    public Integer channelId;
    public String channelTitle;
    public String channelThumbnails;
    public String channelType;
    public String channelUrl;
    public Long catId;
    public boolean isFavorite;

    public String getChannelType() {
        return channelType;
    }

    public String getChannelTitle() {
        return channelTitle;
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
