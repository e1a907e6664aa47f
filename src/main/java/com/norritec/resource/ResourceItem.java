/*
 * Pairs a drawable resource id with a display name for one ResourceAdapter row.
 */
package com.norritec.resource;

public class ResourceItem {
    int icon;
    String name;

    public ResourceItem(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }
}
