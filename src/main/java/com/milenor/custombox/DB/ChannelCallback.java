package com.milenor.custombox.DB;

/**
 * Marks the rows the channel lists and VOD grids hand to their listeners; the receiver casts back
 * by instanceof or by the type string sent with it.
 */
public interface ChannelCallback {
}
