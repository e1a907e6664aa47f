/*
 * Exercises the project editor end to end: adding devices through the function picker, changing a
 * device's pins in the modify screen, the free-pin count, the unassign-all and assign-all buttons,
 * the pin summary, saving to the c51.db database and generating code. The count starts at 32 and
 * drops by each pin a device holds, so every asserted count follows from the devices added. add
 * takes the same steps each call: menu, picker, row tap, then the picker's result is handed back
 * to the editor.
 */
package com.norritec.new_project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.C8051_studio.Myapp;
import com.norritec.C8051_studio.R;
import com.norritec.Ui;
import com.norritec.common.Activity_webview;
import com.norritec.db.C8051Repository;
import com.norritec.db.DbHelper;
import com.norritec.function.Activity_function;
import com.norritec.modify.Activity_device_modify;
import com.norritec.source.viewer.Activity_source;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ProjectEditorTest {
    Activity_NewProject editor = Robolectric.buildActivity(Activity_NewProject.class).setup().get();
    ListView devices = editor.findViewById(R.id.lv);

    /** Add device through the picker: the row of that device type, result 1000. */
    void add(int row) {
        Ui.menu(editor, R.id.menu_addfunction);
        Activity_function picker = Ui.next(editor, Activity_function.class);
        Ui.tap(picker.findViewById(R.id.lv), row);
        Ui.giveBack(editor, picker);
    }

    /**
     * Reads the editor's free-pin label, which has the form "Available pin count : N".
     */
    String freePins() {
        return ((TextView) editor.findViewById(R.id.tv_remain_pin)).getText().toString();
    }

    /**
     * Builds a fresh row view from the adapter for position pos and reads the text of view id, so
     * the check sees what the adapter shows now.
     */
    String row(int pos, int id) {
        return ((TextView) devices.getAdapter().getView(pos, null, devices).findViewById(id)).getText().toString();
    }

    @Test
    public void addModifyAndDeleteADevice() {
        add(9);                                             // MAX7219: DIN, CS, CLK on P0.0-P0.2
        // The device on row 9 holds three pins, so 32 - 3 = 29.
        assertEquals("Available pin count : 29", freePins());

        Ui.tap(devices, 0);
        Activity_device_modify modify = Ui.next(editor, Activity_device_modify.class);
        EditText name = modify.findViewById(R.id.et_pin_name);
        name.setText("Disp");
        modify.findViewById(R.id.button1).performClick();   // DIN: unassign it
        Ui.dialog().findViewById(R.id.btn_unassign).performClick();
        Ui.yes();
        // The typed name survives the pin dialog, so that dialog does not reset other fields.
        assertEquals("Disp", name.getText().toString());
        modify.findViewById(R.id.button2).performClick();   // CS: try P0.7, then back to its own P0.1
        Ui.dialog().findViewById(R.id.button07).performClick();
        Ui.dialog().findViewById(R.id.button01).performClick();
        // CS ends on P0.1, its own pin, so only DIN changes, and the row text below still lists CS
        // on port 0 bit 1.
        Ui.yes();
        Ui.menu(modify, R.id.menu_done);
        Ui.giveBack(editor, modify);

        assertEquals("Disp", row(0, R.id.title));
        assertEquals("DIN = unassigned\r\nCS = port 0 bit 1\r\nCLK = port 0 bit 2\r\n", row(0, R.id.tv_property));
        // Unassigning DIN frees one pin: 29 + 1 = 30.
        assertEquals("Available pin count : 30", freePins());

        Ui.press(devices, 0);
        Ui.yes();
        assertEquals(0, devices.getAdapter().getCount());
        // Deleting the device frees its two remaining pins: 30 + 2 = 32.
        assertEquals("Available pin count : 32", freePins());
    }

    @Test
    public void unassignAndAutoAssignAllPins() {
        add(0);                                             // Led
        add(1);                                             // 8 Leds
        // One Led and eight Leds hold 1 + 8 = 9 pins, leaving 32 - 9 = 23.
        assertEquals("Available pin count : 23", freePins());
        editor.findViewById(R.id.btn_unassign).performClick();
        Ui.yes();
        assertEquals("Available pin count : 32", freePins());
        // After unassign all, the first device shows unassigned and all 32 pins are free.
        assertEquals("Led = unassigned\r\n", row(0, R.id.tv_property));
        editor.findViewById(R.id.btn_assign).performClick();
        Ui.yes();
        // Assign all takes back 9 pins, so the count returns to 23 and a success message appears.
        assertEquals("Available pin count : 23", freePins());
        assertEquals("Pins are assigned successfully", shadowOf(Ui.dialog()).getMessage().toString());
    }

    @Test
    public void summaryListsEveryPin() {
        add(0);
        editor.findViewById(R.id.btn_summary).performClick();
        Activity_summary summary = Ui.next(editor, Activity_summary.class);
        ListView lv = summary.findViewById(R.id.listView1);
        String report = ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.title_tv)).getText().toString();
        // The single Led holds AD0, the first bit of port 0, while the next bits stay available.
        assertTrue(report, report.contains("Led x 1") && report.contains("bit0, AD0  = used"));
        assertTrue(report, report.contains("bit1, AD1  = available\r\n    bit2, AD2  = available"));

        // A summary opened with only a project name and no device data reports AD0 as available,
        // so the used state comes from the editor's devices, not from the name.
        Intent noProject = new Intent(editor, Activity_summary.class).putExtra("projectName", "Project1");
        lv = Robolectric.buildActivity(Activity_summary.class, noProject).setup().get().findViewById(R.id.listView1);
        report = ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.title_tv)).getText().toString();
        assertTrue(report, report.contains("bit0, AD0  = available"));
    }

    @Test
    public void saveKeepsOneRecord() {
        // The tables are created first so that saving has somewhere to write.
        C8051Repository.createTables(editor);                  // as the project list does
        add(0);
        // Saving the same project twice must update its record, not add a second one.
        for (int i = 0; i < 2; i++) {
            editor.findViewById(R.id.btn_save).performClick();
            Ui.yes();
        }
        Ui.menu(editor, R.id.menu_done);
        assertTrue(editor.isFinishing());
        // The database is reopened by name and version 1, apart from the activity, to count the
        // summary and device rows directly.
        SQLiteDatabase db = new DbHelper(editor, "c51.db", null, 1).getReadableDatabase();
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "summary"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "device"));
        db.close();
    }

    @Test
    public void generatedCodeIsListedShownAndSent() throws Exception {
        Ui.forgetFileProviderRoots();
        Myapp app = (Myapp) RuntimeEnvironment.getApplication();
        // Code generation writes under the project folder, so that folder is set to the private
        // folder first.
        app.setProjectFolder(Myapp.getPrivateFolder(app));      // as Activity_main.onCreate does
        add(0);
        editor.findViewById(R.id.btn_gen_code).performClick();
        // peek leaves the Intent in the queue, so the source screen can still be started from it
        // after its zipfile extra is read here.
        Intent started = shadowOf(editor).peekNextStartedActivity();
        String zip = started.getStringExtra("zipfile");
        Activity_source source = Ui.next(editor, Activity_source.class);
        ListView files = source.findViewById(R.id.lv);
        int prj = -1;
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            String f = (String) files.getAdapter().getItem(i);
            // Every listed file is checked and none may be a .uvproj. The loop also finds the
            // index of prj.h, which stays -1 if no such file is listed.
            assertTrue(f, !f.endsWith(".uvproj"));
            if (f.endsWith("/prj.h")) prj = i;
        }
        String code = new String(Files.readAllBytes(new File((String) files.getAdapter().getItem(prj)).toPath()), "UTF-8");

        Ui.tap(files, prj);
        Activity_webview page = Ui.next(source, Activity_webview.class);
        assertEquals("prj.h", page.getTitle().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
        // The source page is shown by writing temp.html into the files folder and loading that
        // file by URL.
        assertEquals("file:///" + app.getFilesDir() + "/temp.html", url);
        String html = new String(Files.readAllBytes(new File(app.getFilesDir(), "temp.html").toPath()), "UTF-8");
        String include = code.lines().filter(l -> l.contains("<")).findFirst().get();   // #include <reg52.h>
        // The first prj.h line containing "<" must appear in the page only in escaped form, with
        // "<" written as "&lt" and ">" as "&gt".
        assertTrue(html, html.contains(include.replace(">", "&gt").replace("<", "&lt")) && !html.contains(include));

        Ui.menu(source, R.id.menu_email);
        Intent mail = shadowOf(source).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("8051 project : Project1", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail and share Intents are each wrapped in a chooser, and the stream they attach
        // must end with the generated zip's file name.
        assertEquals(new File(zip).getName(), ((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        Ui.menu(source, R.id.menu_share);
        Intent share = shadowOf(source).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(new File(zip).getName(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }
}
