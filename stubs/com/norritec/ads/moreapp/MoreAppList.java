package com.norritec.ads.moreapp;

import com.norritec.C8051_studio.R;
import com.norritec.more_app.AdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stub of the maker's cross-promotion list (an ad service). It holds two entries only: this app
 * and its pro version.
 */
public class MoreAppList {
    public List<AdItem> apps = new ArrayList<>();

    public MoreAppList(boolean englishOnly) {
        apps.add(new AdItem(R.drawable.ic_launcher, "8051 Studio", "8051 projects, demos and tools",
                "com.norritec.C8051_studio"));
        apps.add(new AdItem(R.drawable.icon_pro, "8051 Studio Pro", "Every device type, with the pro demos",
                "com.example.C8051_studiopro"));
    }
}
