/*
 * Plugs PackageGroup into GroupAdapter: group rows show the group's title, and child rows show
 * each Package's name, taken in order from that group's items list.
 */
package com.milenor.custombox.adapter;

import android.content.Context;

import com.milenor.custombox.DB.Package;

import java.util.List;

public class PackageGroupAdapter extends GroupAdapter<PackageGroup, Package> {

    public PackageGroupAdapter(Context context, List<PackageGroup> groups) {
        super(context, groups);
    }

    @Override
    String title(PackageGroup group) {
        return group.title;
    }

    @Override
    List<Package> items(PackageGroup group) {
        return group.items;
    }

    @Override
    String name(Package child) {
        return child.name;
    }
}
