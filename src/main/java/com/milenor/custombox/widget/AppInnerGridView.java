package com.milenor.custombox.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.milenor.custombox.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of AppItems, each its icon over its label. showUninstall is 1 while the item at
 * uninstallPosition carries the uninstall mark (after a long press), 0 otherwise; new data clears
 * it.
 */
public class AppInnerGridView extends FrameLayout {

    public interface ItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    private List items = new ArrayList();
    private int showUninstall = 0;
    private int uninstallPosition = -1;
    private ItemClickListener listener;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView cell = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.item_grid_cell, parent, false));
            AppItem item = (AppItem) items.get(position);
            Drawable icon = item.getIcon();
            int size = DensityUtils.dpToPx(64f);
            icon.setBounds(0, 0, size, size);
            Drawable mark = null;
            if (showUninstall == 1 && position == uninstallPosition) {
                mark = getContext().getDrawable(R.drawable.uninstall_icon);
                mark.setBounds(0, 0, size / 2, size / 2);
            }
            cell.setCompoundDrawablesRelative(null, icon, mark, null);
            cell.setText(item.getLabel());
            return cell;
        }
    };

    public AppInnerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GridView gridView = new GridView(context);
        gridView.setNumColumns(6);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemLongClick(position);
                }
                return true;
            }
        });
        addView(gridView);
    }

    /**
     * mode (2 the pinned apps with the "add app" item last, 1 the picker, 0 the uninstall list)
     * does not change how the items are drawn.
     */
    public void setData(List items, int mode) {
        this.items = items;
        showUninstall = 0;
        uninstallPosition = -1;
        refresh();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public int getShowUninstallView() {
        return showUninstall;
    }

    public void setArge(int showUninstall) {
        this.showUninstall = showUninstall;
    }

    public void setUninstallPosition(int position) {
        uninstallPosition = position;
        showUninstall = 1;
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
