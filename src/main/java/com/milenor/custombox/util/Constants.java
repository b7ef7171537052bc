package com.milenor.custombox.util;

/**
 * Sizes handed to UrlBuilder.build as width and height. 0 asks for no size: the URL only gets
 * ready for a following parameter (the stream calls append "code=...").
 */
public class Constants {

    /**
     * build appends only a separator for 0, since both sizes must exceed 0.
     */
    public static final int NO_SIZE = 0;
    public static final int IMAGE_SIZE = 400;
    public static final int LOGO_SIZE = 200;
}
