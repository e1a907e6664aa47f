/*
 * Builds and shows a two-button alert whose message is the url itself. The positive handler hands
 * the url to whichever activity can view it, and falls back to a message box when none can.
 */
package com.norritec.ads;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.norritec.C8051_studio.R;
import com.norritec.misc.DialogUtil;

/**
 * The ads wall's dialog for a tapped app: GOPRO opens the app's page at url, CANCEL closes.
 */
public class AdsDialog {
    public static void showGoProDialog(final Context context, final String url) {
        // setCancelable(false) means Back or a tap outside does not close the dialog, so only one
        // of the two buttons can.
        new AlertDialog.Builder(context).setTitle(context.getString(R.string.app_name)).setIcon(R.drawable.ic_launcher).setMessage(url).setPositiveButton(context.getString(R.string.GOPRO), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The dialog is closed before the launch, so it is gone whether or not the launch
                // succeeds.
                dialog.cancel();
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // Thrown when no installed app can view the uri; it is reported in a message
                    // box instead of escaping the click handler.
                    DialogUtil.showMessage(context, context.getString(R.string.app_name), context.getString(R.string.CANNOT_LAUNCH_GOOGLE_PLAY));
                }
            }
        }).setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        }).setCancelable(false).show();
    }
}
