package com.milenor.custombox.adapter;

import com.milenor.custombox.DB.Package;

import java.util.List;

/**
 * A titled group of the VOD menu and its Package entries.
 */
public class PackageGroup {
    public String title;
    public List<Package> items;

    public PackageGroup(String title, List<Package> items) {
        this.title = title;
        this.items = items;
    }
}
