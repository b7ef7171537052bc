package com.milenor.custombox.DB;

/**
 * A film's details from the IUD server: vodinfo[0] holds them.
 */
public class MovieInfoIUD {
    /**
     * Check the length before reading vodinfo[0]; Gson leaves a missing array null.
     */
    public MovieInfo.Info[] vodinfo;
    public transient VodChanIUD vodChan;

    public void setVodChan(VodChanIUD vodChan) {
        this.vodChan = vodChan;
    }
}
