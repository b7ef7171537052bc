/*
 * Caches the views of one list cell by id, so each one is searched for under the cell's root only
 * until it is found, with typed shortcuts for text, image and FlexLayout views.
 */
package com.milenor.custombox.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mmin18.widget.FlexLayout;

/**
 * The views of one ListAdapter cell, looked up once by id and kept.
 */
public class ViewHolder {
    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    /**
     * The caller's target type picks V without a check, so an id of another view type fails with
     * ClassCastException where the result is used; an id with no view stores null and is searched
     * again on the next call.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    public TextView findTextView(int id) {
        return findView(id);
    }

    public ImageView findImageView(int id) {
        return findView(id);
    }

    public FlexLayout findFlexLayout(int id) {
        return findView(id);
    }

    public void setImageResource(int viewId, int drawableRes) {
        findImageView(viewId).setImageResource(drawableRes);
    }
}
