/*
 * Checks the resource screens. On the resource list, each of the nine rows must start the right
 * screen. On the SFR list, the radio buttons must filter the entries, and tapping an entry must
 * show its record in a dialog.
 */
package com.norritec.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.norritec.C8051_studio.R;
import com.norritec.Ui;
import com.norritec.common.Activity_webview;
import com.norritec.resource.ttlcmos.Activity_ttl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ResourceTest {

    @Test
    public void pageRowsOpenTheirPagesAndTableRowsTheirTables() throws Exception {
        Activity_resource a = Robolectric.buildActivity(Activity_resource.class).setup().get();
        ListView lv = a.findViewById(R.id.listView1);
        // Holds the HTML asset for each row that opens a page, and null for rows 1 to 3, which
        // open other screens.
        String[] pages = {"basic/help_pin.html", null, null, null, "ASCII_Table.htm", "res_segment_x1.html",
                "res_segment_x4.html", "res_8x8_led_matrix.html", "res_piano_freq.html"};
        for (int pos = 0; pos < 9; pos++) {
            Ui.tap(lv, pos);
            Intent i = shadowOf(a).getNextStartedActivity();
            if (pages[pos] != null) {
                assertEquals(Activity_webview.class.getName(), i.getComponent().getClassName());
                assertEquals(pages[pos], i.getStringExtra("html"));
                // AssetManager.open throws when the asset is absent, so opening and closing each
                // page proves the file is bundled.
                a.getAssets().open(pages[pos]).close();
            } else if (pos > 1) {
                assertEquals(Activity_ttl.class.getName(), i.getComponent().getClassName());
                assertEquals(pos == 2 ? 0 : 1, i.getIntExtra("TableIndex", -1));
            } else {
                assertEquals(Activity_sfr_list.class.getName(), i.getComponent().getClassName());
            }
        }
    }

    /**
     * Finds the row whose item equals name, taps it, checks that the dialog's title is that name
     * and returns its message. A name not listed fails the test.
     */
    static String tapRow(Activity_sfr_list a, String name) {
        ListView lv = a.findViewById(R.id.listView1);
        for (int pos = 0; pos < lv.getCount(); pos++) {
            if (lv.getItemAtPosition(pos).equals(name)) {
                Ui.tap(lv, pos);
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals(name, shadowOf(d).getTitle().toString());
                return shadowOf(d).getMessage().toString();
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void sfrListFiltersAndShowsEachRecord() {
        Activity_sfr_list a = Robolectric.buildActivity(Activity_sfr_list.class).setup().get();
        ListView lv = a.findViewById(R.id.listView1);
        // All 80 entries show at first, which matches the filters below: 44 bits plus 10 pins plus
        // 26 registers.
        assertEquals(80, lv.getCount());
        assertTrue(tapRow(a, "AC").startsWith("Program status word PSW (0xD0) bit 6"));

        a.findViewById(R.id.rad_bit).performClick();
        assertEquals(44, lv.getCount());
        // In bit mode AC comes first.
        assertEquals("AC", lv.getItemAtPosition(0));
        a.findViewById(R.id.rad_pin).performClick();
        assertEquals(10, lv.getCount());
        assertEquals("Port 3.2 pin\r\n\r\nExternal interrupt 0 pin", tapRow(a, "INT0"));
        a.findViewById(R.id.rad_sfr).performClick();
        assertEquals(26, lv.getCount());
        assertTrue(tapRow(a, "IE").startsWith("Interrupt enable register IE (0xa8)"));
        assertTrue(tapRow(a, "SBUF").startsWith("Serial buffer SBUF (0x99)"));
        a.findViewById(R.id.rad_all).performClick();
        // Going back to all restores the full 80, so the filters change only what is shown.
        assertEquals(80, lv.getCount());
    }
}
