package com.norritec.more_app;

import com.norritec.C8051_studio.R;

/**
 * The ads wall's layout.
 */
public class LayoutRes {
    public static final int activity_adswall = R.layout.activity_adswall;
}
