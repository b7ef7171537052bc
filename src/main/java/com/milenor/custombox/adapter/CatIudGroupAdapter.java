/*
 * Plugs CatIudGroup into GroupAdapter: group rows show the group's title, and child rows show each
 * CatIUD's categoryName, taken in order from that group's items list.
 */
package com.milenor.custombox.adapter;

import android.content.Context;

import com.milenor.custombox.DB.CatIUD;

import java.util.List;

public class CatIudGroupAdapter extends GroupAdapter<CatIudGroup, CatIUD> {

    public CatIudGroupAdapter(Context context, List<CatIudGroup> groups) {
        super(context, groups);
    }

    @Override
    String title(CatIudGroup group) {
        return group.title;
    }

    @Override
    List<CatIUD> items(CatIudGroup group) {
        return group.items;
    }

    @Override
    String name(CatIUD child) {
        return child.categoryName;
    }
}
