/*
 * Holds rows of the Cat table, and is also Parcelable so that one category can travel between
 * screens. Parcels are written by Rows.write and read back by a Rows.Creator built for this class,
 * so both directions go through Rows.
 */
package com.milenor.custombox.DB;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category under a parent id: live 200 (SUB), 300 (IUD), 600 (Xtream); SUB VOD 201 (each child
 * is one series, its episodes are VodChan rows) and 202 (film categories).
 */
public class Cat implements ChannelCallback, Parcelable {
    /**
     * Android finds this static field by its name, CREATOR, and uses it to rebuild a Cat from a
     * parcel.
     */
    public static final Parcelable.Creator<Cat> CREATOR = new Rows.Creator<Cat>(Cat.class);

    public Long categoryId;
    public String categoryName;
    public Long parentId;
    public String cover;
    public boolean isFavorite;
    public boolean isLock;

    public Cat() {
    }

    /**
     * Fills every column except cover, which stays null.
     */
    public Cat(String categoryName, long categoryId, long parentId, boolean isFavorite, boolean isLock) {
        this.categoryName = categoryName;
        this.categoryId = categoryId;
        this.parentId = parentId;
        this.isFavorite = isFavorite;
        this.isLock = isLock;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Long getParentId() {
        return parentId;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Rows.write(this, dest);
    }
}
