package com.milenor.custombox.util;

/**
 * The login type prefixes stored before the "@" of LoginTypeEntry.type (ServerSettingsActivity
 * writes them). Several names stand for one value; an Xtream login is always the literal "600".
 */
public class LoginTypes {

    /**
     * Types compare as text, so "004" and "0040" are distinct despite the shared digits.
     */
    public static final String TYPE_001 = "001";
    public static final String TYPE_004 = "004";
    public static final String TYPE_0010 = "0010";
    public static final String TYPE_0040 = "0040";
    public static final String TYPE_002 = "002";
    public static final String TYPE_003 = "003";

    // "004" and "0040" load the plain packages, "001" and "0010" the code packages.
    public static final String TYPE_A = TYPE_004;
    public static final String TYPE_B = TYPE_0040;
    public static final String TYPE_C = TYPE_001;
    public static final String TYPE_D = TYPE_0010;
    /**
     * The QHD names reuse the same four values as TYPE_A to TYPE_D.
     */
    public static final String QHD_SOURCE = TYPE_004;
    public static final String QHD_DEVICE = TYPE_0040;
    public static final String QHD_STREAM = TYPE_001;
    public static final String QHD_REMOTE = TYPE_0010;

    /**
     * Four names for "002" and four for "003"; changing a base value changes every alias along
     * with it.
     */
    public static final String TYPE_F = TYPE_002;
    public static final String CHAN = TYPE_002;
    public static final String TYPE_CHAN = TYPE_002;
    public static final String CHAN_LOGIN_TYPE = TYPE_002;

    public static final String TYPE_E = TYPE_003;
    public static final String CHAN_SUB = TYPE_003;
    public static final String TYPE_CHAN_SUB = TYPE_003;
    public static final String CHAN_SUB_LOGIN_TYPE = TYPE_003;
}
