/*
 * Stateless helpers for splitting path strings, parsing numbers with a fallback, checking network
 * state, and pacing the rate-app prompt with a launch counter stored through PrefsHelper.
 */
package com.norritec.misc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class AppUtils {
    /*
     * =================================== get file extension ===================
     */
    public static String getFileExtension(String fname) {
        String ext = "";
        // The last dot wins: "a.tar.gz" gives "gz", "noext" gives "", ".profile" gives "profile".
        int index = fname.lastIndexOf(".");
        if (index != -1) {
            ext = fname.substring(index + 1);
        }

        return ext;
    }

    /*
     * =================================== remove extension ===================
     */
    public static String removeExtension(String fname) {
        // "a.tar.gz" becomes "a.tar"; a name without a dot comes back unchanged.
        int i = fname.lastIndexOf(".");
        String new_name = fname;
        if (i != -1) {
            new_name = fname.substring(0, i);
        }

        return new_name;
    }

    public static String getFileName(String fullpathname) {
        String name = fullpathname;
        // "/sdcard/p/main.c" gives "main.c", a trailing slash gives "", and a name with no slash
        // comes back whole.
        int i = name.lastIndexOf("/");
        if (i != -1) {
            name = fullpathname.substring(i + 1, fullpathname.length());
        }
        return name;
    }

    public static String getParentPath(String fullpathname) {
        String parent_path = "";
        // "/sdcard/p/main.c" gives "/sdcard/p"; both "/a" and a slash-free name give "".
        int i = fullpathname.lastIndexOf("/");
        if (i != -1) {
            parent_path = fullpathname.substring(0, i);
        }
        return parent_path;
    }

    /**
     * Determine whether the Android device is connected to the internet.
     *
     * @param context The application's environment.
     * @return True if the device is connected to the internet, false otherwise.
     */
    public static boolean isNetworkConnected(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null with no default network, which counts as not
        // connected.
        final NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * The counter starts at 1. Calls at 1 and 2 store 2 and 3 and return false; at 3 it is left
     * alone and the network state decides, so later calls keep asking until
     * incrementRateCancelCount moves it to 4 and two more calls reach 6.
     */
    public static boolean shouldShowRateDialog(Context con) {

        boolean bHasNetwork = isNetworkConnected(con);
        boolean bRate = PrefsHelper.getRateApp(con);
        int launchCnt = PrefsHelper.getLaunchCount(con);
        Log.v("Util:", "bRate=" + bRate + " launchCnt=" + launchCnt);

        // rate app already
        if (bRate) {
            return false;
        }

        // show every 3 launch
        if (launchCnt % 3 != 0) {
            // Each call that does not show writes the counter, so extra calls per launch shorten
            // the wait.
            launchCnt++;
            PrefsHelper.setLaunchCount(con, launchCnt);
            return false;
        }

        // only with a network connection
        return bHasNetwork;
    }


    public static void incrementRateCancelCount(Context con) {
        int launchCnt = PrefsHelper.getLaunchCount(con);
        PrefsHelper.setLaunchCount(con, ++launchCnt);

        Log.v("Util:", "rate dialog cancel , launchCnt=" + launchCnt);
    }

    public static int parseIntOrDefault(String input, int default_val) {
        int val;
        try {
            // Bad text, null included, throws NumberFormatException and yields the default; "12a"
            // gives default_val.
            val = Integer.parseInt(input);
        } catch (NumberFormatException ex) {
            val = default_val;
        }
        return val;
    }

    public static int parseHexOrDefault(String sHex, int iDefault) {
        int val;
        try {
            // "1F" gives 31 and "-1F" gives -31, but "0x1F" fails and yields iDefault.
            val = Integer.parseInt(sHex, 16);
        } catch (NumberFormatException ex) {
            val = iDefault;
        }
        return val;
    }
}
