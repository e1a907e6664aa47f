/*
 * Tests Activity_main's menus and dialogs under Robolectric. setUp resets Ui's file-provider roots
 * and marks external storage mounted before each test. start optionally sets "WhatnewLevel" to 7
 * so the what's-new popup stays away, then builds the activity. The tests cover backup and restore
 * of c51.db through the share folder and a content picker, sharing a picked file through a
 * chooser, the three-way exit dialog on Back, the rate dialog tied to the launch count, and the
 * what's-new popup.
 */
package com.norritec.C8051_studio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.Ui;
import com.norritec.db.C8051Repository;
import com.norritec.db.C8051_Data;
import com.norritec.misc.PrefsHelper;
import com.norritec.more_app.Activity_moreapp;
import com.norritec.open_project.Activity_open_project;
import com.norritec.whatsnew.Activity_whatsnew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Myapp app;

    @Before
    public void setUp() throws Exception {
        Ui.forgetFileProviderRoots();
        app = (Myapp) RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    Activity_main start(boolean whatsNewSeen) {
        // Checking out what's new stores 7 under this key, so setting it here suppresses the
        // popup.
        if (whatsNewSeen) PrefsHelper.setPrefInt(app, "WhatnewLevel", 7);
        return Robolectric.buildActivity(Activity_main.class).setup().get();
    }

    @Test
    public void backupWritesTheDatabaseToShareAndSharesIt() throws Exception {
        Activity_main main = start(true);
        C8051_Data data = new C8051_Data();
        data.addDevice(0);
        // Saving a project gives c51.db real content to back up.
        C8051Repository.saveData(app, data);

        Ui.menu(main, R.id.menu_backup);
        ((EditText) Ui.dialog().findViewById(R.id.et_filename)).setText("mybackup");
        Ui.answer(DialogInterface.BUTTON_POSITIVE);
        File backup = new File(app.getShareFolder(), "mybackup.db");
        // The backup must be a byte-for-byte copy of the live database.
        assertArrayEquals(Files.readAllBytes(app.getDatabasePath("c51.db").toPath()), Files.readAllBytes(backup.toPath()));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());

        String[] before = new File(app.getShareFolder()).list();
        Ui.menu(main, R.id.menu_backup);
        ((EditText) Ui.dialog().findViewById(R.id.et_filename)).setText("");
        Ui.answer(DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(before, new File(app.getShareFolder()).list());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void restoreReplacesTheDatabaseOrReportsAnError() throws Exception {
        Activity_main main = start(true);
        C8051_Data data = new C8051_Data();
        data.projectName = "restored";
        data.summaryId = C8051Repository.saveData(app, data);
        File backup = new File(app.getCacheDir(), "backup.db");
        // The copy is taken while the project exists, and the project is then deleted. Only a
        // working restore brings it back.
        Files.copy(app.getDatabasePath("c51.db").toPath(), backup.toPath());
        C8051Repository.deleteData(app, data);

        Ui.menu(main, R.id.menu_restore);
        Ui.answer(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // The restore picker uses request code 1002, and the share picker uses 1001.
        assertEquals(1002, picker.requestCode);

        shadowOf(main).receiveResult(picker.intent, Activity_main.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
        assertEquals(app.getString(R.string.DATABASE_RESTORE_COMPLETE), shadowOf(Ui.dialog()).getMessage().toString());
        // A fresh Activity_open_project reads the database again, and one row means the saved
        // project was restored.
        ListView list = Robolectric.buildActivity(Activity_open_project.class).setup().get().findViewById(R.id.lv);
        assertEquals(1, list.getAdapter().getCount());

        File text = new File(app.getCacheDir(), "notes.txt");
        Files.write(text.toPath(), "not a database".getBytes());
        // A text file in place of a database must give the error message and leave the restored
        // database in place, still one project.
        shadowOf(main).receiveResult(picker.intent, Activity_main.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertEquals(app.getString(R.string.DATABASE_RESTORE_ERROR), shadowOf(Ui.dialog()).getMessage().toString());
        assertEquals(1, Robolectric.buildActivity(Activity_open_project.class).setup().get()
                .<ListView>findViewById(R.id.lv).getAdapter().getCount());
    }

    @Test
    public void sharePicksAFileAndSharesIt() throws Exception {
        Activity_main main = start(true);
        File file = new File(app.getShareFolder(), "notes.txt");
        Files.write(file.toPath(), "x".getBytes());
        main.OnBtnShare_Click(null);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1001, pick.requestCode);
        // The picked file's path comes back in the "FILENAME" extra.
        shadowOf(main).receiveResult(pick.intent, Activity_main.RESULT_OK, new Intent().putExtra("FILENAME", file.getPath()));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
    }

    @Test
    public void exitDialogOnBack() {
        Activity_main main = start(true);
        // Negative keeps the activity open, neutral opens Activity_moreapp and also keeps it open,
        // and only positive finishes it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Ui.answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Ui.answer(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Activity_moreapp.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Ui.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateDialogOnEveryThirdStart() {
        start(true);
        start(true);
        // No dialog appears on the first two starts.
        assertNull(Ui.dialog());
        Activity_main third = start(true);
        assertEquals(app.getString(R.string.RATE_DESC), shadowOf(Ui.dialog()).getMessage().toString());
        Ui.answer(DialogInterface.BUTTON_NEGATIVE);
        // After the third start's rate dialog is dismissed, the launch count reads 4.
        assertEquals(4, PrefsHelper.getLaunchCount(app));

        // Setting the count to 6 makes the next start show the rate dialog again.
        PrefsHelper.setLaunchCount(app, 6);
        Activity_main sixth = start(true);
        Ui.answer(DialogInterface.BUTTON_POSITIVE);
        // Positive opens the store page for this package and records that the app was rated.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(sixth).getNextStartedActivity().getData());
        assertTrue(PrefsHelper.getRateApp(app));
    }

    @Test
    public void whatsNewPopsUntilCheckedOut() {
        Activity_main main = start(false);
        AlertDialog popup = Ui.dialog();
        // The popup's message must mention DHT22.
        assertTrue(((TextView) popup.findViewById(android.R.id.message)).getText().toString().contains("DHT22"));
        Ui.answer(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Activity_whatsnew.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(7, PrefsHelper.getPrefInt(app, "WhatnewLevel", 0));
        // Clearing the dialogs shown so far means a null below can only mean the second start
        // showed no popup.
        ShadowAlertDialog.reset();
        start(false);
        assertNull(Ui.dialog());
    }
}
