/*
 * Exercises the TTL and CMOS part lookup screen under Robolectric: each test builds Activity_ttl
 * for one table, reads rows through the list's adapter, searches through the menu's dialog and
 * taps rows to capture the ACTION_VIEW intent started. The @Before step installs both databases
 * first, so the row counts asserted below rest on the bundled raw resources.
 */
package com.norritec.resource.ttlcmos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.C8051_studio.R;
import com.norritec.Ui;
import com.norritec.db.CmosDatabase;
import com.norritec.db.DatabaseFileManager;
import com.norritec.db.TtlDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TtlLookupTest {

    /** Installs the databases as the main screen's onResume does. */
    @Before
    public void installDatabases() {
        // init runs before each isEmpty check, and the copy happens only for an empty database, so
        // data already installed is left as it is.
        Application app = RuntimeEnvironment.getApplication();
        TtlDatabase.init(app);
        CmosDatabase.init(app);
        if (TtlDatabase.isEmpty(app)) DatabaseFileManager.copyRawResource(app, R.raw.ttl, "ttl.db");
        if (CmosDatabase.isEmpty(app)) DatabaseFileManager.copyRawResource(app, R.raw.cmos_4000, "cmos.db");
    }

    static Activity_ttl open(int table) {
        Intent i = new Intent().putExtra("Title", "t").putExtra("TableIndex", table);
        return Robolectric.buildActivity(Activity_ttl.class, i).setup().get();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Searches as a user would: the menu item opens a dialog, the text goes into its field and OK
     * is pressed. Idling the main looper then runs anything the click posted, so the caller's row
     * counts see the result.
     */
    static void search(Activity_ttl a, String s) {
        shadowOf(a).clickMenuItem(R.id.menu_search);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.editText1)).setText(s);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps row pos and, when it offers a choice, the given button; returns the URL opened. */
    static String tap(Activity_ttl a, int pos, int button) {
        ListView lv = a.findViewById(R.id.lv);
        Ui.tap(lv, pos);
        if (button != 0) ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
        // A tap that starts nothing gives null here, and getAction then throws
        // NullPointerException, failing the test.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    @Test
    public void ttlListSearchesAndOpensLinks() {
        Activity_ttl a = open(Activity_ttl.TTL_TABLE_INDEX);
        ListView lv = a.findViewById(R.id.lv);
        // The unfiltered TTL list has 48 rows; row 0 (74LS00) shows the datasheet icon and row 1
        // hides it.
        assertEquals(48, lv.getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("74LS00", text(row, R.id.tv_partnum));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_pdf).getVisibility());
        assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv_pdf).getVisibility());

        search(a, "nand");
        assertEquals(5, lv.getCount());
        for (int pos = 0; pos < 5; pos++) {
            assertTrue(text(lv.getAdapter().getView(pos, null, lv), R.id.tv_desc).contains("NAND"));
        }
        // Row 0 offers both links: its datasheet URL, or a Google search whose query is the part
        // number (74LS00 gives #q=74LS00). Row 1 (74LS10) is tapped with button 0, so its search
        // link opens with no dialog.
        assertEquals("http://www.ti.com/lit/ds/symlink/sn74ls00.pdf", tap(a, 0, R.id.btnDownloadPDF));
        assertEquals("http://www.google.com/#q=74LS00", tap(a, 0, R.id.btnGoogle));
        assertEquals("http://www.google.com/#q=74LS10", tap(a, 1, 0));

        search(a, "595");
        assertEquals("https://assets.nexperia.com/documents/data_sheet/74HC_HCT595.pdf", tap(a, 0, R.id.btnDownloadPDF));

        // A query with no match empties the list, and a tap at position 0 of the empty list starts
        // no activity.
        search(a, "no such part");
        assertEquals(0, lv.getCount());
        Ui.tap(lv, 0);
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void cmosPdfLinkIsBuiltFromThePartNumber() {
        Activity_ttl a = open(Activity_ttl.CMOS_TABLE_INDEX);
        ListView lv = a.findViewById(R.id.lv);
        // The CMOS table lists 40 rows; its datasheet link is a catalog search URL with CD put
        // before the part number, so row 1, part 4001, gives .../key/CD4001.
        assertEquals(40, lv.getCount());
        assertEquals("4001", text(lv.getAdapter().getView(1, null, lv), R.id.tv_partnum));
        assertEquals("http://search.datasheetcatalog.net/key/CD4001", tap(a, 1, R.id.btnDownloadPDF));
    }
}
