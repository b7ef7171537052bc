package com.milenor.custombox.DB;

/**
 * An app pinned to the apps screen in group groupId; id is given by the database.
 */
public class AppEntry {
    public Long id;
    public String appPackage;
    public String label;
    public Long groupId;

    /**
     * Package-private no-argument constructor, for building a row field by field.
     */
    AppEntry() {
    }

    /**
     * A null id leaves the id to the AUTOINCREMENT id column when the entry is first saved.
     */
    public AppEntry(String appPackage, String label, Long groupId) {
        this(null, appPackage, label, groupId);
    }

    public AppEntry(Long id, String appPackage, String label, Long groupId) {
        this.id = id;
        this.appPackage = appPackage;
        this.label = label;
        this.groupId = groupId;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public Long getId() {
        return id;
    }
}
