package com.norritec.more_app;

/**
 * One app of the maker's list: icon, title, description, its store page and its package.
 */
public class AdItem {
    public int iconId;
    public String title;
    public String description;
    public String url;
    public String packageName;

    public AdItem(int iconId, String title, String description, String packageName) {
        this.iconId = iconId;
        this.title = title;
        this.description = description;
        this.packageName = packageName;
        this.url = "market://details?id=" + packageName;
    }
}
