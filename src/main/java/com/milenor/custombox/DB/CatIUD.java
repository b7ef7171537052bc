package com.milenor.custombox.DB;

/**
 * A VOD category: IUD 301 (series) / 302 (films), Xtream 601 / 602. Its items are VodChanIUD rows.
 */
public class CatIUD {
    public Long categoryId;
    public String categoryName;
    /**
     * One of 301, 302, 601 or 602; saveCatIUDs replaces all the rows of that section.
     */
    public Long parentId;

    public Long getParentId() {
        return parentId;
    }
}
