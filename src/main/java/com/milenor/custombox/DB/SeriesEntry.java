package com.milenor.custombox.DB;

import com.google.gson.annotations.SerializedName;

/**
 * One episode of Xtream get_series_info; its stream is series/user/password/id.extension.
 */
public class SeriesEntry {
    public Integer id;
    public String title;
    public Integer season;
    /**
     * "episode_num" and "container_extension" are the JSON keys. The Java names differ, so the
     * annotations must stay.
     */
    @SerializedName("episode_num")
    public String episodeNum;
    @SerializedName("container_extension")
    public String containerExtension;
    public MovieInfo.Info info;
}
