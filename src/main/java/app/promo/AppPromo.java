/*
 * Static helpers that promote the app through Android intents and dialogs. They open a store page,
 * show an upgrade prompt, open the in-app list of other apps, mark and launch a rating, or share a
 * store link through the system chooser. Store launches use the market: scheme and show a message
 * dialog when no activity can handle it.
 */
package app.promo;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norritec.C8051_studio.R;
import com.norritec.misc.DialogUtil;
import com.norritec.misc.PrefsHelper;
import com.norritec.more_app.Activity_moreapp;

public class AppPromo {
    // Open the url page of google play
    public static void openInPlayStore(Context context) {
        // This is a fixed package id, unlike rateApp, which uses context.getPackageName().
        final String appPackageName = "com.example.C8051_studiopro";
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // A market: URI opens only if some installed app handles it; otherwise
        // ActivityNotFoundException is caught and a message is shown instead.
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            DialogUtil.showMessage(context, context.getString(R.string.app_name), context.getString(R.string.CANNOT_LAUNCH_GOOGLE_PLAY));
        }
    }

    public static void showGoProDialog(final Context context, String message) {
        // setCancelable(false) stops back presses and outside taps from dismissing the dialog, so
        // only the two buttons close it. The positive button closes the dialog first and then
        // opens the store.
        new AlertDialog.Builder(context).setTitle(context.getString(R.string.app_name)).setIcon(R.drawable.ic_launcher).setMessage(message).setPositiveButton(context.getString(R.string.GOPRO), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                openInPlayStore(context);
            }
        }).setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        }).setCancelable(false).show();
    }

    public static void openMoreApps(Context context) {
        Intent intent = new Intent(context, Activity_moreapp.class);
        Bundle bundle = new Bundle();

        // The launched activity must read these extras by these exact key strings.
        bundle.putBoolean("EN_APP", true);
        bundle.putString("TITLE", context.getString(R.string.MORE_APP_FROM_DEVELOPER));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void rateApp(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // The rate flag is set before the launch attempt, so it stays true even when the
            // launch fails and the catch branch runs.
            PrefsHelper.setRateApp(context, true);
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            DialogUtil.showMessage(context, context.getString(R.string.app_name), context.getString(R.string.CANNOT_LAUNCH_GOOGLE_PLAY));
        }
    }

    public static void shareApp(Context context) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "I would like to recommend you an application \"" +
                context.getString(R.string.app_name) +
                "\"\r\n https://play.google.com/store/apps/details?id="
                + context.getPackageName());
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        sendIntent.setType("text/plain");
        // The chooser lets the user pick a target and uses "Share" as its title; unlike the store
        // launches, this call is not wrapped in a try block.
        context.startActivity(Intent.createChooser(sendIntent, "Share"));
    }
}
