/*
 * Tests the picture tool, opened with its purchase present. OnBtnBrow_Click starts a picker with
 * request 1003. Feeding back a picture's file URI loads it and shows a dithered copy. Convert
 * starts the file manager with TYPE 1, and its answer names the output: the tool writes a .png, .c
 * and .bin with that name into the share folder. Row 0 of the tool's list opens a scan-method
 * dialog, and a later answer carrying a FILENAME extra writes the files again in the chosen order.
 * The other tests cover a picked file that is not a picture, which only gets a toast on convert,
 * and the dither class alone on an immutable picture already at 128x64.
 */
package com.norritec.ee.lcdtool.Dither;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.norritec.C8051_studio.Myapp;
import com.norritec.C8051_studio.R;
import com.norritec.Ui;
import com.norritec.ee.lcdtool.LcdToolListTest;
import com.norritec.fm.fileManager_activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureToolTest {

    @Test
    public void pickedPictureIsDitheredAndSavedInTheChosenScanOrder() throws Exception {
        Activity_AtkinsonDitherEx tool = Robolectric.buildActivity(Activity_AtkinsonDitherEx.class,
                LcdToolListTest.withPurchase(Activity_AtkinsonDitherEx.class, true)).setup().get();
        Myapp app = (Myapp) tool.getApplication();
        ShadowActivity shadow = shadowOf(tool);

        // A white 128x64 picture with a black top row, picked through the system picker.
        Bitmap pic = Bitmap.createBitmap(128, 64, Bitmap.Config.ARGB_8888);
        pic.eraseColor(Color.WHITE);
        for (int x = 0; x < 128; x++) pic.setPixel(x, 0, Color.BLACK);
        File png = new File(app.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            pic.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tool.OnBtnBrow_Click(null);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(1003, picker.requestCode);
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        Bitmap dithered = ((BitmapDrawable) ((ImageView) tool.findViewById(R.id.iv_dither)).getDrawable()).getBitmap();
        assertEquals(128, dithered.getWidth());
        assertEquals(64, dithered.getHeight());
        // Pure black and pure white pixels stay as they are after dithering.
        assertEquals(Color.BLACK, dithered.getPixel(5, 0));
        assertEquals(Color.WHITE, dithered.getPixel(5, 1));

        // Convert asks the file manager for a name (TYPE 1).
        tool.findViewById(R.id.btn_convert).performClick();
        ShadowActivity.IntentForResult save = shadow.getNextStartedActivityForResult();
        assertEquals(1, save.intent.getIntExtra("TYPE", -1));
        // Runs the real file manager with the tool's own intent, types a name and presses OK, then
        // hands its result code and intent back to the tool.
        fileManager_activity fm = Robolectric.buildActivity(fileManager_activity.class, save.intent).setup().get();
        ((EditText) fm.findViewById(R.id.et_filename)).setText("logo");
        fm.findViewById(R.id.btn_ok).performClick();
        shadow.receiveResult(save.intent, shadowOf(fm).getResultCode(), shadowOf(fm).getResultIntent());

        String share = app.getShareFolder();
        assertTrue(new File(share, "logo.png").exists());
        String c = Files.readString(new File(share, "logo.c").toPath());
        // In vertical scan each byte holds 8 rows of one column, with the top row in b7. The first
        // band of each column has only y=0 black, which gives 0x80.
        assertTrue(c, c.startsWith("// Vertical scan, b7..b0\r\nchar BitmapData[] = {\r\n0x80,0x80,"));
        byte[] vertical = Files.readAllBytes(new File(share, "logo.bin").toPath());
        // 128 x 64 pixels at 8 per byte gives 1024 bytes.
        assertEquals(128 * 64 / 8, vertical.length);
        // The first band is 128 bytes, one per column, so byte 127 is the last column's top band
        // and byte 128 starts the all-white rows 8 to 15, giving 0.
        assertEquals((byte) 0x80, vertical[127]);      // top row, every column of the first band
        assertEquals(0, vertical[128]);

        // Scan method: horizontal packs the top row into the first 16 bytes.
        Ui.tap(tool.findViewById(R.id.lv), 0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) d.findViewById(R.id.rg_scan)).check(R.id.rad_horz);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Feeds the file manager's answer directly as a FILENAME extra without opening that
        // screen; the tool adds the .bin and .c extensions to the given path.
        shadow.receiveResult(save.intent, Activity.RESULT_OK, new Intent().putExtra("FILENAME", share + "/logo2"));
        byte[] horizontal = Files.readAllBytes(new File(share, "logo2.bin").toPath());
        assertEquals(1024, horizontal.length);
        // In horizontal scan a byte holds 8 adjacent pixels of one row, so the 128-pixel top row
        // fills bytes 0 to 15 with 0xFF, and byte 16 starts white row 1.
        assertEquals((byte) 0xFF, horizontal[15]);
        assertEquals(0, horizontal[16]);
        assertTrue(Files.readString(new File(share, "logo2.c").toPath()).startsWith("// Horizontal scan, b7..b0"));
    }

    @Test
    public void pickedFileThatIsNoPictureLeavesNothingToSave() throws Exception {
        Activity_AtkinsonDitherEx tool = Robolectric.buildActivity(Activity_AtkinsonDitherEx.class,
                LcdToolListTest.withPurchase(Activity_AtkinsonDitherEx.class, true)).setup().get();
        File txt = new File(tool.getCacheDir(), "notes.txt");
        Files.writeString(txt.toPath(), "not a picture");
        tool.OnBtnBrow_Click(null);
        ShadowActivity.IntentForResult picker = shadowOf(tool).getNextStartedActivityForResult();
        // The text file decodes to no bitmap, so convert has nothing to save and shows a toast
        // instead.
        shadowOf(tool).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(txt)));

        tool.findViewById(R.id.btn_convert).performClick();
        assertEquals("Please open a photo file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ditherTakesAnImmutablePictureAlreadyAtTheLcdSize() {
        int[] white = new int[128 * 64];
        Arrays.fill(white, Color.WHITE);
        // createBitmap from a pixel array returns an immutable RGB_565 bitmap already at 128x64,
        // so no scaling is needed; an all-white input must come out white.
        Bitmap pic = Bitmap.createBitmap(white, 128, 64, Bitmap.Config.RGB_565);
        Bitmap dithered = new AtkinsonDither(128, 64).ditherBitmap(pic);
        assertEquals(Color.WHITE, dithered.getPixel(5, 5));
    }
}
