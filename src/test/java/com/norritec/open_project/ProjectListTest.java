/*
 * Checks the saved-project list against the database. A project "clock" with one device is saved
 * through C8051Repository. The list must then show it and open it in the editor with that device.
 * It must also create a blank Project1 that appears on the list after saving. Finally it must
 * delete clock, leaving only Project1.
 */
package com.norritec.open_project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.C8051_studio.R;
import com.norritec.Ui;
import com.norritec.db.C8051Repository;
import com.norritec.db.C8051_Data;
import com.norritec.new_project.Activity_NewProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProjectListTest {

    @Test
    public void savedProjectsShowOpenAndDelete() {
        Application app = RuntimeEnvironment.getApplication();
        // The tables must exist before saveData writes the record the list reads.
        C8051Repository.createTables(app);
        C8051_Data data = new C8051_Data();
        data.projectName = "clock";
        // The one device added here is the single row the editor shows later.
        data.addDevice(0);
        C8051Repository.saveData(app, data);

        ActivityController<Activity_open_project> screen = Robolectric.buildActivity(Activity_open_project.class).setup();
        Activity_open_project list = screen.get();
        ListView lv = list.findViewById(R.id.lv);
        assertEquals(1, lv.getAdapter().getCount());
        TextView title = lv.getAdapter().getView(0, null, lv).findViewById(R.id.title);
        assertEquals("clock", title.getText().toString());

        Ui.tap(lv, 0);
        Activity_NewProject editor = Ui.next(list, Activity_NewProject.class);
        assertTrue(((TextView) editor.findViewById(R.id.tv_prj_setting)).getText().toString().startsWith("clock"));
        assertEquals(1, ((ListView) editor.findViewById(R.id.lv)).getAdapter().getCount());

        Ui.menu(list, R.id.menu_new);
        Activity_NewProject blank = Ui.next(list, Activity_NewProject.class);
        assertTrue(((TextView) blank.findViewById(R.id.tv_prj_setting)).getText().toString().startsWith("Project1"));
        assertEquals(0, ((ListView) blank.findViewById(R.id.lv)).getAdapter().getCount());
        blank.findViewById(R.id.btn_save).performClick();
        Ui.yes();
        // Pausing and resuming brings the list back to the front, where it reloads, so the saved
        // Project1 raises the count from 1 to 2.
        screen.pause().resume();                    // back on the list: it is read again
        assertEquals(2, lv.getAdapter().getCount());

        // The order of the two rows is not assumed; clock's position is found by its name.
        int clock = ((C8051_Data) lv.getAdapter().getItem(0)).projectName.equals("clock") ? 0 : 1;
        Ui.press(lv, clock);
        Ui.yes();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Project1", ((C8051_Data) lv.getAdapter().getItem(0)).projectName);
    }
}
