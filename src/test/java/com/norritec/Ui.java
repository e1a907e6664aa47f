package com.norritec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Map;

/** What a user does on these screens: tap rows, menu items and dialog buttons. */
public class Ui {
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(ListView lv, int pos) {
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        idle();
    }

    public static void press(ListView lv, int pos) {
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, pos, pos);
        idle();
    }

    public static void menu(Activity a, int id) {
        idle();
        Toolbar bar = a.findViewById(androidx.appcompat.R.id.action_bar);
        bar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    public static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button (BUTTON_POSITIVE, ...) of the latest dialog. */
    public static void answer(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    public static void yes() {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** Starts the activity that a's last startActivity named. */
    public static <T extends Activity> T next(Activity a, Class<T> type) {
        Intent i = shadowOf(a).getNextStartedActivity();
        if (!i.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + i.getComponent());
        }
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** Hands the result of a sub-screen back to the screen that asked for it. */
    public static void giveBack(Activity caller, Activity sub) {
        shadowOf(caller).receiveResult(sub.getIntent(), shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        idle();
    }

    /**
     * FileProvider keeps each authority's roots in a static cache, while every test gets its own
     * files folder: tests that share a file call this first.
     */
    public static void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
