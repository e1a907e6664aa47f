/*
 * Shows a modal prompt built from a string resource, with two buttons: one opens this app's
 * details page in the system settings, the other only closes the prompt. con supplies the dialog
 * and its strings; act supplies the package name and starts the settings screen.
 */
package com.norritec.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.norritec.C8051_studio.R;

public class AppSettingsDialog  {
    static public void showSettingsDialog(final Context con, final Activity act, int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setMessage(con.getString(messageId));
        builder.setPositiveButton(con.getString(R.string.SETTING), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Open app settings in android setting
                Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", act.getPackageName(), null));
                // The package Uri points settings at this app's page; the flag starts that page in
                // a new task.
                myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                act.startActivity(myAppSettings);
            }
        });
        builder.setNegativeButton(con.getResources().getString(R.string.NOT_NOW), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Back and outside taps do nothing; only the two buttons close it.
        builder.setCancelable(false);
        builder.create().show();
    }
}
