/*
 * A live-screen channel list that turns Channel, Chan or ChanSUB records into numbered rows, shown
 * by an ArrayAdapter with a favourite icon and a lock icon on each row. Each setter rebuilds all
 * the rows and refreshes the list. A click stores its position, so getCircleFocus can return to
 * it, and then reports to the ChannelActionListener. A long press reports its position without
 * storing it.
 */
package com.milenor.custombox.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.g1001.g10launcher.R;
import com.milenor.custombox.DB.Chan;
import com.milenor.custombox.DB.ChanSUB;
import com.milenor.custombox.DB.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel list of the live screen: number and name on each row, with favourite and lock marks.
 * A click reports onItemClick; a long press reports onItemFocused (the favourite/lock dialog).
 */
public class ChannelListView extends FrameLayout {

    public ListView listView;
    /**
     * The adapter is built on this same list, so each change to the rows must be followed by
     * notifyDataSetChanged.
     */
    private final List<Row> rows = new ArrayList<Row>();
    private final ArrayAdapter<Row> adapter;
    private int position = 0;
    private ChannelActionListener actionListener;

    public ChannelListView(Context context) {
        super(context);
        // The width comes from the menu_width dimension and the height fills the parent.
        setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.menu_width),
                ViewGroup.LayoutParams.MATCH_PARENT));
        listView = new ListView(context);
        addView(listView);
        // The adapter writes each row's toString, its number and name, into item_name of the
        // channel_item layout.
        adapter = new ArrayAdapter<Row>(context, R.layout.channel_item, R.id.item_name, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView sets the text and may reuse convertView, so both icons are set on
                // every call; otherwise a reused row could keep another channel's marks.
                View view = super.getView(position, convertView, parent);
                Row row = rows.get(position);
                view.findViewById(R.id.item_favorite).setVisibility(row.favorite ? VISIBLE : GONE);
                view.findViewById(R.id.item_lock).setVisibility(row.lock ? VISIBLE : GONE);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored so that getCircleFocus reselects the row clicked last.
                ChannelListView.this.position = position;
                if (actionListener != null) actionListener.onItemClick(position);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (actionListener != null) actionListener.onItemFocused(position);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    public void setChannel(List<Channel> channels) {
        rows.clear();
        for (Channel channel : channels) {
            // Numbers start at 1 and follow list order: the third channel reads "3  Name".
            rows.add(new Row(rows.size() + 1, channel.name, channel.isFavorite, channel.isLock));
        }
        adapter.notifyDataSetChanged();
    }

    public void setChans(List<Chan> chans) {
        rows.clear();
        for (Chan chan : chans) {
            rows.add(new Row(rows.size() + 1, chan.channelTitle, chan.isFavorite, chan.isLock));
        }
        adapter.notifyDataSetChanged();
    }

    public void setChanSUBs(List<ChanSUB> chanSubs) {
        rows.clear();
        for (ChanSUB chan : chanSubs) {
            rows.add(new Row(rows.size() + 1, chan.channelTitle, chan.isFavorite, chan.isLock));
        }
        adapter.notifyDataSetChanged();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** Focuses the list on the row at the position. */
    public void getCircleFocus() {
        listView.setSelection(position);
        listView.requestFocus();
    }

    /** Gives focus back to the list, on the row it was on. */
    public void refocus() {
        // Unlike getCircleFocus, this does not move the selection to the stored position.
        listView.requestFocus();
    }

    public boolean canFocus() {
        // True once at least one row is loaded.
        return !rows.isEmpty();
    }

    public void setOnAction(ChannelActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface ChannelActionListener {
        void onItemClick(int position);

        void onItemFocused(int position);
    }

    /**
     * One row's ready-made display text and its two mark flags.
     */
    private static class Row {
        final String text;
        final boolean favorite;
        final boolean lock;

        Row(int number, String name, boolean favorite, boolean lock) {
            this.text = number + "  " + name;
            this.favorite = favorite;
            this.lock = lock;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
