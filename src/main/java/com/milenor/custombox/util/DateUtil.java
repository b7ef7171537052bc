package com.milenor.custombox.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows an expiry given as seconds since the epoch (as text) as a day.
 */
public class DateUtil {

    /** "yyyy-MM-dd" in local time; a missing or non-numeric value (no expiry) gives "". */
    public static String formatDate(String seconds) {
        try {
            // Seconds times 1000 gives the milliseconds Date expects; "86400" is 86,400,000 ms,
            // one day after the epoch.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(Long.parseLong(seconds.trim()) * 1000L));
        } catch (RuntimeException e) {
            // A null value throws at trim and lands here with parse failures.
            return "";
        }
    }
}
