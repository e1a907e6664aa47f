package com.norritec.more_app;

import com.norritec.C8051_studio.R;

/**
 * The ads wall's view ids.
 */
public class AdsWallIds {
    public static final int ll_adswall = R.id.ll_adswall;
    public static final int ll_close = R.id.ll_close;
}
