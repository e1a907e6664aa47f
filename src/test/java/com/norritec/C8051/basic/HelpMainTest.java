/*
 * Drives the help screens through Robolectric by tapping list rows and checking the intents they
 * start. tap clicks a row and takes the next started intent. assertPage checks that the intent
 * targets Activity_webview with the expected "html" and "Title" extras, and opens the asset to
 * prove it exists. The test walks the help list's ten rows, where row 3 opens Activity_sfr_main
 * instead of a page, and then every one of the SFR list's 18 rows.
 */
package com.norritec.C8051.basic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.norritec.C8051.basic.sfr.Activity_sfr_main;
import com.norritec.C8051_studio.R;
import com.norritec.Ui;
import com.norritec.common.Activity_webview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpMainTest {

    /** Taps row pos of the activity's list; returns the intent it started. */
    static Intent tap(Activity a, int pos) {
        ListView lv = a.findViewById(R.id.lv);
        Ui.tap(lv, pos);
        // getNextStartedActivity removes the intent it returns, so each tap sees only its own
        // intent.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Asserts the intent opens the asset page with the title, and that the page is in the apk. */
    static void assertPage(Activity a, Intent i, String html, String title) throws Exception {
        assertEquals(Activity_webview.class.getName(), i.getComponent().getClassName());
        assertEquals(html, i.getStringExtra("html"));
        assertEquals(title, i.getStringExtra("Title"));
        // Opening a missing asset throws, which fails the test.
        a.getAssets().open(html).close();
    }

    @Test
    public void rowsOpenTheirPagesAndTheSfrRowOpensTheSfrPages() throws Exception {
        Activity help = Robolectric.buildActivity(Activity_help_main.class).setup().get();
        assertPage(help, tap(help, 0), "basic/help_pin.html", help.getString(R.string.PIN_ASSIGNMENT));
        assertPage(help, tap(help, 1), "basic/help_block.html", "Block diagram");
        // Indexed by row minus 2. The null at row 3 is never read, because that row is checked
        // separately.
        String[] pages = {"help_memory", null, "help_interrupt", "8051_timer", "8051_timer2", "8051_uart",
                "help_ext_rom", "help_ext_ram"};
        for (int pos = 2; pos < 10; pos++) {
            Intent i = tap(help, pos);
            if (pos == 3) {
                assertEquals(Activity_sfr_main.class.getName(), i.getComponent().getClassName());
                continue;
            }
            assertEquals("basic/" + pages[pos - 2] + ".html", i.getStringExtra("html"));
            help.getAssets().open(i.getStringExtra("html")).close();
        }

        Activity sfr = Robolectric.buildActivity(Activity_sfr_main.class).setup().get();
        assertPage(sfr, tap(sfr, 3), "basic/help_sfr_psw.html", sfr.getString(R.string.PSW));
        ListView lv = sfr.findViewById(R.id.lv);
        // The SFR list must have exactly 18 rows, and each one is checked below for its page.
        assertEquals(18, lv.getCount());
        for (int pos = 0; pos < lv.getCount(); pos++) {
            sfr.getAssets().open(tap(sfr, pos).getStringExtra("html")).close();
        }
    }
}
