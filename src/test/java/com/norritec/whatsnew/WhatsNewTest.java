package com.norritec.whatsnew;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.norritec.C8051_studio.R;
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

    static void tap(ListView list, int row, boolean longPress) {
        if (longPress) list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        else list.performItemClick(null, row, row);
    }

    @Test
    public void rowsOpenTheirScreens() {
        Activity_whatsnew screen = open();
        ListView list = screen.findViewById(R.id.lv);
        tap(list, 0, false);                                   // 5110 LCM, the newest
        Intent demo = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_demo.class.getName(), demo.getComponent().getClassName());
        assertEquals(Activity_demo.ITEM_NOKIA_5110, demo.getIntExtra("listview_id", -1));

        tap(list, list.getAdapter().getCount() - 7, false);    // Graphics LCD tools
        assertEquals(Activity_tool_main.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletedRowsStayHiddenUntilReset() {
        Activity_whatsnew screen = open();
        ListView list = screen.findViewById(R.id.lv);
        int all = list.getAdapter().getCount();
        tap(list, 0, true);
        tap(list, 1, false);
        screen.OnBtnDelete_Click(null);
        assertEquals(all - 2, list.getAdapter().getCount());

        screen = open();
        list = screen.findViewById(R.id.lv);
        assertEquals(all - 2, list.getAdapter().getCount());
        tap(list, 0, true);
        screen.OnBtnSelectAll_Click(null);
        screen.OnBtnDelete_Click(null);
        assertEquals(0, list.getAdapter().getCount());
        screen.OnBtnResetPref_Click(null);
        assertEquals(all, list.getAdapter().getCount());
        assertEquals(all, open().<ListView>findViewById(R.id.lv).getAdapter().getCount());
    }
}
