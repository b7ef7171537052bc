package com.milenor.custombox.DB;

import java.util.List;

/**
 * The episodes of one SUB series, as VodSeriesSUBView.setData takes them.
 */
public class VodChans {
    /**
     * Null until assigned. SeriesDetailSUBActivity fills it from DBManager.getVodChan.
     */
    public List<VodChan> channels;
}
