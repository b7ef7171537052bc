/*
 * Holds a six-column GridView and an adapter built here that draws its data from four abstract
 * hooks, so a subclass supplies the count, the items, the cell text and the click handling.
 * getView inflates item_grid_cell when there is no convertView and reuses convertView otherwise.
 * It also tells bindCell whether the cell is the marked one. Plain and long clicks both end in the
 * single onItemClick hook, told apart by its flag.
 */
package com.milenor.custombox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.g1001.g10launcher.R;

/**
 * A grid of text cells in which one cell can carry the remove mark (after a long press): markState
 * is 1 while the cell at markPosition shows it, 0 otherwise. Clicks and long clicks are handed to
 * onItemClick. A subclass sets the adapter once its own fields are ready.
 */
abstract class MarkedGridView extends FrameLayout {

    protected final GridView gridView;
    protected int markState = 0;
    protected int markPosition = -1;

    protected final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return itemCount();
        }

        @Override
        public Object getItem(int position) {
            return itemAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change when items move and are not stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView cell = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.item_grid_cell, parent, false));
            // The mark is recomputed on every bind. After markState or markPosition changes,
            // notifyDataSetChanged is needed for the mark to appear or disappear.
            bindCell(cell, position, markState == 1 && position == markPosition);
            return cell;
        }
    };

    MarkedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The grid is built in code and added as this view's only child.
        gridView = new GridView(context);
        gridView.setNumColumns(6);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MarkedGridView.this.onItemClick(position, false);
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                MarkedGridView.this.onItemClick(position, true);
                // Returning true consumes the long press, so no plain click follows it.
                return true;
            }
        });
        addView(gridView);
    }

    abstract int itemCount();

    abstract Object itemAt(int position);

    abstract void bindCell(TextView cell, int position, boolean marked);

    abstract void onItemClick(int position, boolean longClick);
}
