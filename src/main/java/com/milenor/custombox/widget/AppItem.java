package com.milenor.custombox.widget;

import android.graphics.drawable.Drawable;

/**
 * One tile of the apps grid: a pinned app with the id of its AppEntry, an installed app, or the
 * trailing "add app" tile, which has no package.
 */
public class AppItem {

    /**
     * A Long so that tiles without an AppEntry can leave it null.
     */
    private Long id;
    private String label;
    private String packageName;
    private Drawable icon;

    public AppItem(Long id, String label, String packageName, Drawable icon) {
        this.id = id;
        this.label = label;
        this.packageName = packageName;
        this.icon = icon;
    }

    /**
     * For tiles with no AppEntry; getId returns null for them.
     */
    public AppItem(String label, String packageName, Drawable icon) {
        this(null, label, packageName, icon);
    }

    public Long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }
}
