/*
 * Feeds CatGroup lists to the shared two-level GroupAdapter: each group row shows that group's
 * title, and each child row shows a Cat's categoryName from the group's items.
 */
package com.milenor.custombox.adapter;

import android.content.Context;

import com.milenor.custombox.DB.Cat;

import java.util.List;

public class CatGroupAdapter extends GroupAdapter<CatGroup, Cat> {

    public CatGroupAdapter(Context context, List<CatGroup> groups) {
        super(context, groups);
    }

    @Override
    String title(CatGroup group) {
        return group.title;
    }

    @Override
    List<Cat> items(CatGroup group) {
        return group.items;
    }

    @Override
    String name(Cat child) {
        return child.categoryName;
    }
}
