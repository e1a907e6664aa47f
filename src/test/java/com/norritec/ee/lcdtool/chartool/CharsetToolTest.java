/*
 * Drives the charset tool, set up as purchased, through its size spinner, two range fields, hex
 * box and Convert button. The tests then read the C file it writes into the share folder, or the
 * alert it raises instead. JUnit makes a new instance for each test, so every test starts from a
 * freshly built activity.
 */
package com.norritec.ee.lcdtool.chartool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;

import com.norritec.C8051_studio.Myapp;
import com.norritec.C8051_studio.R;
import com.norritec.ee.lcdtool.LcdToolListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CharsetToolTest {
    Activity_charset2 tool = Robolectric.buildActivity(Activity_charset2.class,
            LcdToolListTest.withPurchase(Activity_charset2.class, true)).setup().get();
    String share = ((Myapp) tool.getApplication()).getShareFolder();

    /**
     * Sets all three inputs before the click, since Convert reads them as they stand: size is the
     * spinner position, and from and to are the range ends as typed.
     */
    void convert(int size, String from, String to) {
        ((Spinner) tool.findViewById(R.id.spinner_size)).setSelection(size);
        ((EditText) tool.findViewById(R.id.et_input1)).setText(from);
        ((EditText) tool.findViewById(R.id.et_input2)).setText(to);
        tool.findViewById(R.id.btn_convert).performClick();
    }

    @Test
    public void rangeAt8x16WritesItsArrayAndHexIsReadAsHex() throws Exception {
        convert(1, "65", "66");
        String c = Files.readString(new File(share, "charset001.c").toPath());
        assertTrue(c, c.startsWith("// Vertical scan, b7..b0\r\nchar charset8x16[] = {\r\n"));
        assertTrue(c, c.contains("/* A */") && c.contains("/* B */") && !c.contains("/* C */"));
        // Counts "0x" tokens: split with limit -1 keeps trailing empty pieces, so the piece count
        // minus one is the token count. Two characters at 16 bytes each give 32.
        assertEquals(32, c.split("0x", -1).length - 1);

        tool.findViewById(R.id.cb_hex).performClick();
        // With the hex box clicked, "41" and "42" read as 65 and 66, so the second file, numbered
        // 002, must match the first character for character.
        convert(1, "41", "42");
        assertEquals(c, Files.readString(new File(share, "charset002.c").toPath()));
    }

    @Test
    public void rangeOutside32To127At8WideIsRefused() {
        convert(0, "20", "127");
        assertEquals("Please enter char with ASCII 32~127",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(new File(share, "charset001.c").exists());
    }

    @Test
    public void codeAboveTheLastCodePointAt16x16IsRefused() {
        tool.findViewById(R.id.cb_hex).performClick();
        // 0x110000 is one past U+10FFFF, the last Unicode code point, so the range is refused and
        // no file is written.
        convert(2, "10FFFF", "110000");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(new File(share, "charset001.c").exists());
    }
}
