/*
 * Holds one help row's icon drawable resource id and title text.
 */
package com.norritec.C8051.basic;

public class HelpItem {
    int iconResId;
    String title;

    public HelpItem(int iconResId,String title)
    {
        this.title=title;
        this.iconResId=iconResId;
    }
}
