package com.milenor.custombox.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.g1001.g10launcher.R;
import com.milenor.custombox.DB.Chan;
import com.milenor.custombox.DB.ChanSUB;
import com.milenor.custombox.DB.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of favourite live channels, by name. uninstallIconState is 1 while the channel at
 * uninstallPosition shows the remove icon (after a long press), 0 otherwise.
 */
public class ChannelGridView extends FrameLayout {

    public interface OnChannelAction {
        void onItemLongPress(int position);

        void onItemClick(int position);
    }

    private final GridView gridView;
    private final List<String> names = new ArrayList<>();
    private int uninstallIconState = 0;
    private int uninstallPosition = -1;
    private int selectedPosition = 0;
    private OnChannelAction action;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView cell = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.item_grid_cell, parent, false));
            cell.setText(names.get(position));
            boolean marked = uninstallIconState == 1 && position == uninstallPosition;
            cell.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, marked ? R.drawable.uninstall_icon : 0, 0);
            return cell;
        }
    };

    public ChannelGridView(Context context) {
        super(context);
        gridView = new GridView(context);
        gridView.setNumColumns(6);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (action != null) {
                    action.onItemClick(position);
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (action != null) {
                    action.onItemLongPress(position);
                }
                return true;
            }
        });
        addView(gridView);
    }

    private void setNames(List<String> list) {
        names.clear();
        names.addAll(list);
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
        uninstallPosition = position;
        uninstallIconState = 1;
        adapter.notifyDataSetChanged();
    }

    public int getUninstallIconState() {
        return uninstallIconState;
    }

    public void clearUninstallIcon() {
        uninstallIconState = 0;
        adapter.notifyDataSetChanged();
    }

    public void setPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Focuses the grid on the stored position, if the grid has that many channels.
     */
    public void getCircleFocus() {
        if (selectedPosition < names.size()) {
            gridView.setSelection(selectedPosition);
            gridView.requestFocus();
        }
    }
}
