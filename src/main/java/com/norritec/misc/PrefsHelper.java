/*
 * Reads and writes values in the app-private preferences file "pref". The named and the generic
 * getters and setters all use that one file, so generic keys share a namespace with "RateApp" and
 * "LaunchCount".
 */
package com.norritec.misc;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    static public boolean getRateApp(Context con) {
        SharedPreferences prefs;
        prefs = con.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return prefs.getBoolean("RateApp", false);
    }

    static public boolean getPrefBoolean(Context con,String key, boolean default_val) {
        SharedPreferences prefs;
        prefs = con.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, default_val);
    }


    /**
     * Reading a key stored under another type throws ClassCastException.
     */
    static public int getPrefInt(Context con,String key, int default_val) {
        SharedPreferences prefs;
        prefs = con.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return prefs.getInt(key, default_val);
    }

    static public int getLaunchCount(Context con) {
        SharedPreferences prefs;
        prefs = con.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Defaults to 1 when never stored; AppUtils.shouldShowRateDialog builds its three-step
        // cycle on that start.
        return prefs.getInt("LaunchCount", 1);
    }

    static public void setRateApp(Context con, boolean bRateApp) {
        SharedPreferences prefs;
        prefs = con.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // commit() writes synchronously before returning.
        prefs.edit().putBoolean("RateApp", bRateApp).commit();
    }

    static public void setLaunchCount(Context con, int count) {
        SharedPreferences prefs;
        prefs = con.getSharedPreferences("pref", Context.MODE_PRIVATE);
        prefs.edit().putInt("LaunchCount", count).commit();
    }

    static public void setPrefBoolean(Context con,String key,boolean value) {
        SharedPreferences prefs;
        prefs = con.getSharedPreferences("pref", Context.MODE_PRIVATE);
        prefs.edit().putBoolean(key, value).commit();
    }

    static public void setPrefInt(Context con,String key,int value) {
        SharedPreferences prefs;
        prefs = con.getSharedPreferences("pref", Context.MODE_PRIVATE);
        prefs.edit().putInt(key, value).commit();
    }
}
