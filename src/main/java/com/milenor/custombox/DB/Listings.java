package com.milenor.custombox.DB;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A channel's programme guide, as Xtream get_short_epg gives it (titles are base64).
 */
public class Listings {
    /**
     * Gson leaves this null when the answer has no epg_listings key.
     */
    @SerializedName("epg_listings")
    public List<Listing> epgListings;

    public static class Listing {
        public String title;
        @SerializedName("start_timestamp")
        public long startTimestamp;
        @SerializedName("stop_timestamp")
        public long stopTimestamp;
    }
}
