package com.milenor.custombox.adapter;

import com.milenor.custombox.DB.CatIUD;

import java.util.List;

/**
 * A titled group of the VOD menu and its CatIUD entries.
 */
public class CatIudGroup {
    /**
     * Stores the caller's list itself, so later edits to it reach the adapter.
     */
    public String title;
    public List<CatIUD> items;

    public CatIudGroup(String title, List<CatIUD> items) {
        this.title = title;
        this.items = items;
    }
}
