package com.norritec.fm;

import com.norritec.C8051_studio.R;

/**
 * The views of one listfile_detail row.
 */
public class ViewIds {
    public static final int imageView1 = R.id.imageView1;
    public static final int tv_filename2 = R.id.tv_filename2;
    public static final int tv_filedate = R.id.tv_filedate;
    public static final int cb_selected = R.id.cb_selected;
}
