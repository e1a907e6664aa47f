package com.norritec.misc;

import android.util.Log;

/**
 * Trace log: each line names the calling class and method, followed by the message.
 */
public class Logout {
    public static void e(String tag, String msg) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.e(tag, caller.getClassName() + "." + caller.getMethodName() + " " + msg);
    }
}
