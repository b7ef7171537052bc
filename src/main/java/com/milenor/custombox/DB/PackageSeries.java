package com.milenor.custombox.DB;

/**
 * A node of the QHD series tree (root "101"): a series group, a series (type "2", its seasons are
 * its children) or a season or package of VodChannel rows (type "1").
 */
public class PackageSeries {
    public Long id;
    /**
     * The parent node's id; getPackageSeriesByParentId accepts several parents at once.
     */
    public Long parentId;
    public String name;
    public String logo;
    public String type;
    public boolean isFavorite;

    public Long getId() {
        return id;
    }
}
