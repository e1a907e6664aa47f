/*
 * Tests the datasheet list of 31 parts. Tapping a row opens a dialog titled with the part name,
 * and the dialog's buttons start VIEW intents for the product page and the PDF. tap() returns the
 * newest dialog; press() clicks one of its buttons and returns the URI of the intent that was
 * started, after checking that its action is VIEW.
 */
package com.norritec.datasheet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norritec.C8051_studio.R;
import com.norritec.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DatasheetTest {

    static AlertDialog tap(Activity_datasheet a, int pos) {
        ListView lv = a.findViewById(R.id.lv);
        Ui.tap(lv, pos);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String press(Activity_datasheet a, AlertDialog d, int button) {
        d.findViewById(button).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    @Test
    public void rowDialogOpensProductPageAndPdf() {
        Activity_datasheet a = Robolectric.buildActivity(Activity_datasheet.class).setup().get();
        assertEquals(31, ((ListView) a.findViewById(R.id.lv)).getCount());

        AlertDialog d = tap(a, 0);
        assertEquals("AT89S52", shadowOf(d).getTitle().toString());
        assertEquals("http://www.atmel.com/products/microcontrollers/8051architecture/default.aspx",
                press(a, d, R.id.btnGoogle));
        // Row 0 is tapped again so the PDF button is pressed on a newly opened dialog.
        assertEquals("http://www.atmel.com/Images/doc1919.pdf", press(a, tap(a, 0), R.id.btnDownloadPDF));

        // Row 11 has no product page, so its page button is hidden while the PDF button stays
        // shown.
        d = tap(a, 11);   // KS0108: no product page
        assertEquals("KS0108", shadowOf(d).getTitle().toString());
        assertEquals(View.GONE, d.findViewById(R.id.btnGoogle).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.btnDownloadPDF).getVisibility());
    }
}
