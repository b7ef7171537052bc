/*
 * Backs an AdapterView with a list of items that all use one layout, and leaves bindView to fill
 * each cell. A ViewHolder is made once per inflated cell and travels on its tag, so a recycled
 * cell skips new id lookups.
 */
package com.milenor.custombox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list: each cell is the given layout, filled by bindView through its ViewHolder.
 */
public abstract class ListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected int layoutRes;
    protected List<T> items;

    public ListAdapter(Context context, int layoutRes, List<T> items) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.items = items;
    }

    public abstract void bindView(ViewHolder holder, T item);

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows and getView is never asked for
        // one.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            // The holder rides on the view's tag, so a recycled convertView brings its cached
            // lookups back to bindView.
            convertView.setTag(new ViewHolder(convertView));
        }
        bindView((ViewHolder) convertView.getTag(), items.get(position));
        return convertView;
    }
}
