package com.milenor.custombox.DB;

/**
 * Answer of the code check: the login type of the code ("001", "004", "003", "002", "0010", "0040").
 */
public class IPEntry {
    /**
     * Kept as text, so leading zeros, as in "001", survive.
     */
    public String type;
}
