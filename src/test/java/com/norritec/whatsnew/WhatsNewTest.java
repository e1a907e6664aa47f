/*
 * Tests the what's-new list: tapping a row starts the screen it names, and rows that are deleted
 * or hidden stay hidden on newly built screens until the reset button restores them. Each test
 * builds screens with open(), and the state one screen saves is what the next one shows.
 */
package com.norritec.whatsnew;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.norritec.C8051_studio.R;
import com.norritec.Ui;
import com.norritec.demo.Activity_demo;
import com.norritec.tool.Activity_tool_main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WhatsNewTest {

    static Activity_whatsnew open() {
        return Robolectric.buildActivity(Activity_whatsnew.class).setup().get();
    }

    @Test
    public void rowsOpenTheirScreens() {
        Activity_whatsnew screen = open();
        ListView list = screen.findViewById(R.id.lv);
        Ui.tap(list, 0);                                   // 5110 LCM, the newest
        Intent demo = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_demo.class.getName(), demo.getComponent().getClassName());
        // The demo screen gets its item through the listview_id int extra; the -1 default shows up
        // only when the extra is missing.
        assertEquals(Activity_demo.ITEM_NOKIA_5110, demo.getIntExtra("listview_id", -1));

        Ui.tap(list, list.getAdapter().getCount() - 7);    // Graphics LCD tools
        assertEquals(Activity_tool_main.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletedRowsStayHiddenUntilReset() {
        Activity_whatsnew screen = open();
        ListView list = screen.findViewById(R.id.lv);
        int all = list.getAdapter().getCount();
        // The long press on row 0 starts selecting, and the tap on row 1 then adds that row
        // instead of opening a screen, so Delete removes two rows.
        Ui.press(list, 0);
        Ui.tap(list, 1);
        screen.OnBtnDelete_Click(null);
        assertEquals(all - 2, list.getAdapter().getCount());

        // A freshly built screen still shows all - 2 rows, so the deletions outlive the screen
        // that made them.
        screen = open();
        list = screen.findViewById(R.id.lv);
        assertEquals(all - 2, list.getAdapter().getCount());
        Ui.press(list, 0);
        screen.OnBtnSelectAll_Click(null);
        screen.OnBtnDelete_Click(null);
        assertEquals(0, list.getAdapter().getCount());
        screen.OnBtnResetPref_Click(null);
        assertEquals(all, list.getAdapter().getCount());
        assertEquals(all, open().<ListView>findViewById(R.id.lv).getAdapter().getCount());
    }

    @Test
    public void savedListKeepsAHiddenRowHidden() {
        Activity_whatsnew screen = open();
        int all = screen.items.size();
        // Hides row 0 by its visible flag rather than with the buttons; after savePrefs, a new
        // screen lists all - 1 rows.
        screen.items.get(0).visible = false;
        WhatsNewItem.savePrefs(screen, screen.items);
        assertEquals(all - 1, open().<ListView>findViewById(R.id.lv).getAdapter().getCount());
    }
}
