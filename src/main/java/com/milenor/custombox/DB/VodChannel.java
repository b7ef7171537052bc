package com.milenor.custombox.DB;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A QHD VOD item of the package packageId; ch is its stream URL. id and type carry a Package
 * through the grid (PackageUtil.changeToVodChannel / vodChannelToPackage).
 */
public class VodChannel implements ChannelCallback, Parcelable {
    /**
     * Parcelled through Rows in name order, like the other VOD rows.
     */
    public static final Parcelable.Creator<VodChannel> CREATOR = new Rows.Creator<VodChannel>(VodChannel.class);

    public Long id;
    public String name;
    public String ch;
    public String logo;
    public String actors;
    public String date;
    /**
     * desc is an SQL keyword, which is why Rows quotes every column name.
     */
    public String desc;
    public String type;
    public Long packageId;
    public boolean isFavorite;

    public String getLogo() {
        return logo;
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
