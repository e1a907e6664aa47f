/*
 * Shows a modal question dialog built from a title and message stored at construction, with the
 * app icon and localized YES/NO labels; each call to show builds a fresh dialog and takes its own
 * callback.
 */
package com.norritec.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norritec.C8051_studio.R;

/**
 * A YES/NO question. The callback runs only when YES is pressed; NO just closes the dialog.
 */
public class ConfirmDialog {
    Context context;
    String title;
    String message;

    public interface ConfirmCallback {
        /**
         * The title is handed back so one callback can tell dialogs apart; which is the clicked
         * button's identifier, here the positive button.
         */
        void onConfirm(String title, int which);
    }

    public ConfirmDialog(Context context, Activity activity, String title, String message) {
        this.context = context;
        this.title = title;
        this.message = message;
    }

    /**
     * A null callback fails only when YES is clicked.
     */
    public void show(final ConfirmCallback callback) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setIcon(R.drawable.ic_launcher)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes before the callback runs.
                        dialog.dismiss();
                        callback.onConfirm(title, which);
                    }
                })
                .setNegativeButton(context.getString(R.string.NO), null)
                .show();
    }
}
