/*
 * One row of the tool list: the shown title and description, and the activity class to start.
 */
package com.norritec.ee.lcdtool;

public class ToolEntry {
    String title = "";
    String description = "";
    Class<?> activityClass = null;

    public ToolEntry(String title, String description, Class<?> activityClass) {
        this.title = title;
        this.description = description;
        this.activityClass = activityClass;
    }
}
