package com.milenor.custombox.adapter;

import com.milenor.custombox.DB.Cat;

import java.util.List;

/**
 * A titled group of the VOD menu and its Cat entries.
 */
public class CatGroup {
    /**
     * Stores the caller's list itself, so later edits to it reach the adapter.
     */
    public String title;
    public List<Cat> items;

    public CatGroup(String title, List<Cat> items) {
        this.title = title;
        this.items = items;
    }
}
