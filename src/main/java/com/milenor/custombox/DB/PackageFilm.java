package com.milenor.custombox.DB;

/**
 * A QHD film package; its films are the VodChannel rows whose packageId is this id.
 */
public class PackageFilm {
    /**
     * Matches VodChannel.packageId; savePackageFilms replaces every film package at once.
     */
    public Long id;
    public String name;
    public String logo;
    public String type;

    public Long getId() {
        return id;
    }
}
