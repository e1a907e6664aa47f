package com.norritec.misc;

import android.app.AlertDialog;
import android.content.Context;

import com.norritec.C8051_studio.R;

/**
 * A message box with one OK button. The context must be an Activity.
 */
public class DialogUtil {
    public static void showMessage(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setIcon(R.drawable.ic_launcher)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.OK), null)
                .show();
    }
}
