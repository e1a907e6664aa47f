/*
 * Drives the string tool, set up as purchased, which renders typed text glyph by glyph into a C
 * array and, when chosen, a binary file in the share folder. outputFile changes the output options
 * through the list's second row and its dialog. convert then types the text and clicks Convert.
 * The tests check the written bytes against the rendered preview, that an existing file survives
 * with overwrite off, and that non-ASCII input is refused.
 */
package com.norritec.ee.lcdtool.chartool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.norritec.C8051_studio.Myapp;
import com.norritec.C8051_studio.R;
import com.norritec.Ui;
import com.norritec.ee.lcdtool.LcdToolListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StringToolTest {
    Activity_font2bmp tool = Robolectric.buildActivity(Activity_font2bmp.class,
            LcdToolListTest.withPurchase(Activity_font2bmp.class, true)).setup().get();
    String share = ((Myapp) tool.getApplication()).getShareFolder();

    /** Through the "Output file" row and its dialog. */
    static void outputFile(Activity_font2bmp tool, int box, boolean checked) {
        ListView lv = tool.findViewById(R.id.lv);
        Ui.tap(lv, 1);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) d.findViewById(box)).setChecked(checked);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void convert(String text) {
        ((EditText) tool.findViewById(R.id.et_input)).setText(text);
        tool.findViewById(R.id.btn_convert).performClick();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void abAt8x8WritesTheGlyphBytes() throws Exception {
        outputFile(tool, R.id.cb_genbin, true);
        convert("AB");

        String c = Files.readString(new File(share, "string001.c").toPath());
        assertTrue(c, c.startsWith("// Vertical scan, b7..b0\r\nchar font8x8[] = {\r\n"));
        assertTrue(c, c.contains("/* A */") && c.contains("/* B */"));
        byte[] bin = Files.readAllBytes(new File(share, "string001.bin").toPath());
        // Two glyphs at 8x8 take 8 bytes each: "A" fills bytes 0 to 7 and "B" bytes 8 to 15.
        assertEquals(16, bin.length);

        // The preview holds the last glyph drawn, "B"; scan 0 puts its top row in b7.
        Bitmap b = ((BitmapDrawable) ((ImageView) tool.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
        int ink = 0;
        for (int x = 0; x < 8; x++) {
            int expected = 0;
            for (int y = 0; y < 8; y++) {
                int p = b.getPixel(x, y);
                // A pixel counts as ink when its brightest channel is under 128. Row y sets bit
                // 0x80 >> y, so y 0 gives 0x80 and y 7 gives 0x01, making one byte per column x.
                if (Math.max(Color.red(p), Math.max(Color.green(p), Color.blue(p))) < 128) {
                    expected |= 0x80 >> y;
                }
            }
            assertEquals(expected, bin[8 + x] & 0xff);
            ink |= expected;
        }
        // Guards against a blank glyph, where every expected byte would be 0 and would match an
        // all-zero file.
        assertNotEquals(0, ink);
        // The C text must carry the same bytes; this checks one of them in its 0x%02X form.
        assertTrue(c.contains(String.format("0x%02X", bin[9] & 0xff)));
        // The A bytes differ from the B bytes, which shows each character was rendered and not the
        // same glyph twice.
        assertFalse(Arrays.equals(Arrays.copyOf(bin, 8), Arrays.copyOfRange(bin, 8, 16)));
    }

    @Test
    public void existingFileStaysWhenOverwriteIsOff() throws Exception {
        outputFile(tool, R.id.cb_overwrite, false);
        File c = new File(share, "string001.c");
        // The file is written before Convert, so with overwrite unchecked the tool must find it
        // and leave "mine" in place.
        Files.writeString(c.toPath(), "mine");
        convert("AB");
        assertEquals("mine", Files.readString(c.toPath()));
        assertEquals("string001.c file exist error !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nonAsciiAt8x8IsRefused() {
        // "é" lies outside ASCII 32 to 127, the range the default size accepts, so an alert
        // appears and string001.c is never made.
        convert("Aé");
        assertEquals("Please enter char with ASCII 32~127",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(new File(share, "string001.c").exists());
    }
}
