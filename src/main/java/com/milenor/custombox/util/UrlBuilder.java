package com.milenor.custombox.util;

/**
 * Appends query parameters so that the result always ends where another parameter can follow.
 */
public class UrlBuilder {

    /** Adds "width" and "height" when they are above 0, then leaves a trailing separator. */
    public static String build(String url, int width, int height) {
        StringBuilder sb = new StringBuilder(url);
        // "a?x=1" gets "&", "a" gets "?", and "a?" or "a&" stay as they are.
        if (!url.endsWith("?") && !url.endsWith("&")) {
            sb.append(url.contains("?") ? '&' : '?');
        }
        // Both must be positive; 400 and 400 append "width=400&height=400&".
        if (width > 0 && height > 0) {
            sb.append("width=").append(width).append("&height=").append(height).append('&');
        }
        return sb.toString();
    }
}
