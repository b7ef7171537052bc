package com.milenor.custombox.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.g1001.g10launcher.R;
import com.milenor.custombox.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of AppItems, each its icon over its label. The mark (getShowUninstallView 1) sits on the
 * item at setUninstallPosition after a long press; new data clears it.
 */
public class AppInnerGridView extends MarkedGridView {

    public interface ItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    /**
     * Every element must be an AppItem, since bindCell casts to it.
     */
    private List items = new ArrayList();
    private ItemClickListener listener;

    public AppInnerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridView.setAdapter(adapter);
    }

    @Override
    int itemCount() {
        return items.size();
    }

    @Override
    Object itemAt(int position) {
        return items.get(position);
    }

    @Override
    void bindCell(TextView cell, int position, boolean marked) {
        // Throws ClassCastException if setData was given anything other than AppItems.
        AppItem item = (AppItem) items.get(position);
        Drawable icon = item.getIcon();
        // The icon is 64dp and the mark half that: at density 1.5, 96px and 48px.
        int size = DensityUtils.dpToPx(64f);
        // setCompoundDrawablesRelative uses the drawables' existing bounds, so they are set here
        // first.
        icon.setBounds(0, 0, size, size);
        Drawable mark = null;
        if (marked) {
            mark = getContext().getDrawable(R.drawable.uninstall_icon);
            mark.setBounds(0, 0, size / 2, size / 2);
        }
        cell.setCompoundDrawablesRelative(null, icon, mark, null);
        cell.setText(item.getLabel());
    }

    @Override
    void onItemClick(int position, boolean longClick) {
        // A long press reaches only onItemLongClick, never onItemClick as well.
        if (listener != null && longClick) {
            listener.onItemLongClick(position);
        } else if (listener != null) {
            listener.onItemClick(position);
        }
    }

    /**
     * mode (2 the pinned apps with the "add app" item last, 1 the picker, 0 the uninstall list)
     * does not change how the items are drawn.
     */
    public void setData(List items, int mode) {
        // The list is kept as passed, not copied; later changes to it show on the next refresh.
        this.items = items;
        // New data drops the mark, because the old position may now name another item.
        markState = 0;
        markPosition = -1;
        refresh();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public int getShowUninstallView() {
        return markState;
    }

    public void setShowUninstallView(int showUninstall) {
        // Does not redraw; call refresh to show the change.
        markState = showUninstall;
    }

    public void setUninstallPosition(int position) {
        markPosition = position;
        // Setting a position also turns the mark on; nothing redraws until refresh.
        markState = 1;
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
