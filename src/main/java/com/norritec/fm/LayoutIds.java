package com.norritec.fm;

import com.norritec.C8051_studio.R;

/**
 * The row layout of FileListAdapter.
 */
public class LayoutIds {
    public static final int listfile_detail = R.layout.listfile_detail;
}
