package com.milenor.custombox.DB;

import java.util.List;
import java.util.Map;

/**
 * Xtream get_series_info: the episodes of a series, keyed by season.
 */
public class SeriesEpisodes {
    /**
     * Keyed by season number as text, e.g. "1". Each list holds that season's episodes.
     */
    public Map<String, List<SeriesEntry>> episodes;
}
