/*
 * Tests the about screen. next() takes the last intent the screen started, unwraps a chooser, and
 * turns the result into a class name or an "action data" string, so screens and store, share and
 * mail intents can all be compared as plain strings. The first test drives every action both
 * through the button handlers and through the toolbar menu. The second long-presses the version
 * line to open a password dialog: a wrong value starts nothing, while the current time starts the
 * developer page, whose button opens the file manager.
 */
package com.norritec.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.norritec.C8051_studio.R;
import com.norritec.Ui;
import com.norritec.fm.fileManager_activity;
import com.norritec.more_app.Activity_moreapp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    static String next(Activity_about about) {
        Intent i = shadowOf(about).getNextStartedActivity();
        // Share goes through a chooser, and the intent that is actually sent sits in its
        // EXTRA_INTENT.
        if (Intent.ACTION_CHOOSER.equals(i.getAction())) i = i.getParcelableExtra(Intent.EXTRA_INTENT);
        // Implicit intents have no component. A send intent with no data gives
        // "android.intent.action.SEND null", and a mail intent gives "android.intent.action.SENDTO
        // mailto:".
        return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData();
    }

    @Test
    public void versionLineAndActions() {
        Activity_about about = Robolectric.buildActivity(Activity_about.class).setup().get();
        assertEquals("8051 Studio v1.0 Build 1", ((TextView) about.findViewById(R.id.tv_appver)).getText().toString());

        // The handlers are called with a null view and must not depend on it.
        about.OnBtnRate_Click(null);
        assertEquals("android.intent.action.VIEW market://details?id=com.norritec.C8051_studio", next(about));
        about.OnBtnShare_Click(null);
        assertEquals("android.intent.action.SEND null", next(about));
        about.OnBtnMoreApp_Click(null);
        assertEquals(Activity_moreapp.class.getName(), next(about));
        about.OnBtnSupport_Click(null);
        assertEquals("android.intent.action.SENDTO mailto:", next(about));

        // Ui.menu idles the looper before and after, so the toolbar menu is built and the action
        // has run.
        Ui.menu(about, R.id.menu_share);
        assertEquals("android.intent.action.SEND null", next(about));
        Ui.menu(about, R.id.menu_rate);
        assertEquals("android.intent.action.VIEW market://details?id=com.norritec.C8051_studio", next(about));
        Ui.menu(about, R.id.menu_moreapp);
        assertEquals(Activity_moreapp.class.getName(), next(about));
        Ui.menu(about, R.id.menu_pro);
        assertEquals("android.intent.action.VIEW market://details?id=com.example.C8051_studiopro", next(about));
    }

    /**
     * A long press on the version line opens the password dialog; the value goes into its field,
     * then the positive button is pressed.
     */
    static void enterPassword(Activity_about about, String password) {
        about.findViewById(R.id.tv_appver).performLongClick();
        ((EditText) Ui.dialog().findViewById(R.id.et_password)).setText(password);
        Ui.yes();
    }

    @Test
    public void passwordOpensTheDeveloperPage() {
        Activity_about about = Robolectric.buildActivity(Activity_about.class).setup().get();
        // "99" has two digits while the accepted value is a four-digit HHmm time, so nothing is
        // started.
        enterPassword(about, "99");
        assertNull(shadowOf(about).getNextStartedActivity());

        // The current local time as hours and minutes, for example 14:05 gives "1405".
        enterPassword(about, new SimpleDateFormat("HHmm").format(new Date()));
        Intent dev = shadowOf(about).getNextStartedActivity();
        assertEquals(Activity_developer_main.class.getName(), dev.getComponent().getClassName());

        Activity_developer_main page = Robolectric.buildActivity(Activity_developer_main.class, dev).setup().get();
        page.findViewById(R.id.btn_fm_int).performClick();
        Intent fm = shadowOf(page).getNextStartedActivity();
        assertEquals(fileManager_activity.class.getName(), fm.getComponent().getClassName());
        // The developer page opens the file manager with hidden folders shown and TYPE 0.
        assertTrue(fm.getBooleanExtra("show_hidden_up_folder", false));
        assertEquals(0, fm.getIntExtra("TYPE", -1));
    }
}
