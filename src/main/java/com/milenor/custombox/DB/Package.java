package com.milenor.custombox.DB;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A QHD package: a live channel group, or a VOD entry made from a PackageSeries or PackageFilm
 * (type "1": a list of VodChannel, "2": a series whose seasons are PackageSeries).
 */
public class Package implements ChannelCallback, Parcelable {
    /**
     * Pairs with Rows.write in writeToParcel; both sides must agree on the fields.
     */
    public static final Parcelable.Creator<Package> CREATOR = new Rows.Creator<Package>(Package.class);

    /**
     * savePackages keys the kept flags on id, so a favourite survives a reload only if its id
     * returns.
     */
    public Long id;
    public String name;
    public String logo;
    /**
     * Compared as text: getQhdFirstPackages("1") picks the first package of type "1".
     */
    public String type;
    public boolean isFavorite;

    public Package() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public String getType() {
        return type;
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
