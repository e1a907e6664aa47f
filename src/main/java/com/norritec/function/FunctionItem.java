package com.norritec.function;

/**
 * One picker row. deviceType is the code sent back to the caller, not the row position.
 */
public class FunctionItem {
    public int iconRes;         //icon resource
    public String title;        //title of function
    public int deviceType;      //device type
    public boolean proOnly;     //Pro version only device

    public FunctionItem(int iconRes, String title, int deviceType, boolean proOnly) {
        this.iconRes = iconRes;
        this.title = title;
        this.deviceType = deviceType;
        this.proOnly = proOnly;
    }
}
