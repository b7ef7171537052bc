/*
 * Shows favourite channel names in a MarkedGridView, turning each of three channel record types
 * into a plain list of names. Loading names clears the remove mark, which also refreshes the
 * adapter. setUninstallIcon marks one position and redraws the grid. Clicks and long presses come
 * in through the base class's onItemClick and go on to the OnChannelAction listener. setPosition
 * stores an index that getCircleFocus later selects and focuses.
 */
package com.milenor.custombox.widget;

import android.content.Context;
import android.widget.TextView;

import com.g1001.g10launcher.R;
import com.milenor.custombox.DB.Chan;
import com.milenor.custombox.DB.ChanSUB;
import com.milenor.custombox.DB.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of favourite live channels, by name. The remove icon (getUninstallIconState 1) sits on
 * the channel at setUninstallIcon after a long press.
 */
public class ChannelGridView extends MarkedGridView {

    public interface OnChannelAction {
        void onItemLongPress(int position);

        void onItemClick(int position);
    }

    /**
     * Filled by setNames with a copy of the caller's list, so later changes to that list do not
     * reach the grid.
     */
    private final List<String> names = new ArrayList<>();
    /**
     * The index that getCircleFocus selects; clicks do not change it.
     */
    private int selectedPosition = 0;
    private OnChannelAction action;

    public ChannelGridView(Context context) {
        super(context, null);
        gridView.setAdapter(adapter);
    }

    @Override
    int itemCount() {
        return names.size();
    }

    @Override
    Object itemAt(int position) {
        return names.get(position);
    }

    @Override
    void bindCell(TextView cell, int position, boolean marked) {
        cell.setText(names.get(position));
        // Resource id 0 means no drawable, so an unmarked cell shows only its name; the mark is
        // drawn at its intrinsic size.
        cell.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, marked ? R.drawable.uninstall_icon : 0, 0);
    }

    @Override
    void onItemClick(int position, boolean longClick) {
        // A long press goes only to onItemLongPress; with no listener set, clicks of both kinds
        // are dropped.
        if (action != null && longClick) {
            action.onItemLongPress(position);
        } else if (action != null) {
            action.onItemClick(position);
        }
    }

    private void setNames(List<String> list) {
        names.clear();
        names.addAll(list);
        // Clearing the mark also calls notifyDataSetChanged, and that call is what makes the grid
        // show the new names.
        clearUninstallIcon();
    }

    public void setChans(List<Chan> chans) {
        List<String> list = new ArrayList<>();
        for (Chan chan : chans) {
            list.add(chan.channelTitle);
        }
        setNames(list);
    }

    public void setChanSUBs(List<ChanSUB> chans) {
        List<String> list = new ArrayList<>();
        for (ChanSUB chan : chans) {
            list.add(chan.channelTitle);
        }
        setNames(list);
    }

    public void setChannel(List<Channel> channels) {
        List<String> list = new ArrayList<>();
        for (Channel channel : channels) {
            list.add(channel.name);
        }
        setNames(list);
    }

    public void setOnAction(OnChannelAction action) {
        this.action = action;
    }

    public void setUninstallIcon(int position) {
        markPosition = position;
        markState = 1;
        adapter.notifyDataSetChanged();
    }

    public int getUninstallIconState() {
        return markState;
    }

    public void clearUninstallIcon() {
        // Only markState is reset; markPosition keeps its last value.
        markState = 0;
        adapter.notifyDataSetChanged();
    }

    public void setPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Focuses the grid on the stored position, if the grid has that many channels.
     */
    public void getCircleFocus() {
        // A stored position past the end, such as 5 with 3 names, leaves both the selection and
        // the focus unchanged.
        if (selectedPosition < names.size()) {
            gridView.setSelection(selectedPosition);
            gridView.requestFocus();
        }
    }
}
