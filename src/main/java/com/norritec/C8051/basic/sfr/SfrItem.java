/*
 * Holds one help topic: the list label, the HTML page path and the viewer title.
 */
package com.norritec.C8051.basic.sfr;

public class SfrItem {
    public String label;
    public String htmlPath;
    public String pageTitle;

    public SfrItem(String label, String htmlPath, String pageTitle) {
        this.label = label;
        this.htmlPath = htmlPath;
        this.pageTitle = pageTitle;
    }
}
