/*
 * Fills an inflated panel with a channel logo, a name and two programme lines. setEpg loads the
 * logo with Glide and picks the now and next entries from a listing whose times are in seconds.
 * setData resets the panel for a channel that has only a name. Both methods blank the two
 * programme lines first, so an entry missing from the guide shows as empty instead of keeping an
 * older title.
 */
package com.milenor.custombox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.g1001.g10launcher.R;
import com.milenor.custombox.DB.Channel;
import com.milenor.custombox.DB.Listings;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The EPG panel of the live screen: the channel's logo and name, and the programme on now and
 * the next one.
 */
public class LiveInfoView extends LinearLayout {

    private final ImageView logo;
    private final TextView name;
    private final TextView now;
    private final TextView next;

    public LiveInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.live_info_layout, this);
        logo = (ImageView) findViewById(R.id.epg_logo);
        name = (TextView) findViewById(R.id.epg_name);
        now = (TextView) findViewById(R.id.epg_now);
        next = (TextView) findViewById(R.id.epg_next);
    }

    /**
     * Now is the first listing not yet over, next the one after it. Xtream sends the titles in
     * base64.
     */
    public void setEpg(Listings listings, String channelThumbnail, boolean isXtream) {
        Glide.with(getContext()).load(channelThumbnail).placeholder(R.drawable.channel_logo).into(logo);
        now.setText("");
        next.setText("");
        // A null Listings or a null epgListings leaves both lines blank. The logo has already been
        // requested by this point.
        List<Listings.Listing> list = listings == null ? null : listings.epgListings;
        if (list == null) return;
        long time = System.currentTimeMillis() / 1000;
        int i = 0;
        // Skips the entries that are already over by comparing stop times, in seconds, with the
        // current time. Example: at time 1000, stop times 900, 1100 and 1300 give i = 1, so now is
        // the second entry and next is the third. The list must be in time order for this to pick
        // the right entries.
        while (i < list.size() && list.get(i).stopTimestamp <= time) {
            i++;
        }
        if (i < list.size()) now.setText(line(R.string.epg_now, list.get(i), isXtream));
        if (i + 1 < list.size()) next.setText(line(R.string.epg_next, list.get(i + 1), isXtream));
    }

    /** A QHD channel has no guide: its name only. */
    public void setData(Channel channel) {
        logo.setImageResource(R.drawable.channel_logo);
        name.setText(channel.name);
        now.setText("");
        next.setText("");
    }

    private String line(int label, Listings.Listing listing, boolean isXtream) {
        // The times are in seconds, so they are scaled to milliseconds for Date and shown as local
        // HH:mm. The result reads: label, start - stop, two spaces, title.
        String title = isXtream ? new String(Base64.decode(listing.title, Base64.DEFAULT), StandardCharsets.UTF_8) : listing.title;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return getContext().getString(label) + format.format(new Date(listing.startTimestamp * 1000))
                + " - " + format.format(new Date(listing.stopTimestamp * 1000)) + "  " + title;
    }
}
