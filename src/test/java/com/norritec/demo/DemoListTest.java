/*
 * Tests the 41-row demo list. Free rows show no lock and open the full demo view, which can share
 * its zip. Paid rows show a lock, start nothing when tapped, and open a dialog with preview and
 * buy. openList advances the main looper one second so the list's price, purchase and refresh work
 * is done. locked() reads the lock image from a newly built row view, and setOnline fakes the
 * connectivity state. A billing test purchase unlocks one row, and the unlock holds for a new
 * list. CommonUtil.unzipFiles is also checked for flat and foldered extraction, and so is the
 * deep-link extra that opens a preview and finishes the list.
 */
package com.norritec.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.norritec.C8051_studio.Myapp;
import com.norritec.C8051_studio.R;
import com.norritec.Ui;
import com.norritec.common.Activity_webview;
import com.norritec.common.Activity_webview_demo;
import com.norritec.misc.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DemoListTest {
    /**
     * List positions of the rows the tests use.
     */
    static final int KEYPAD = 0, ROTARY = 2, LCM_PRO = 7, OLED = 8;

    static Activity_demo openList() {
        Activity_demo a = Robolectric.buildActivity(Activity_demo.class).setup().get();
        // idleFor moves the looper clock one second ahead and runs every task that becomes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // prices, purchases, refresh
        return a;
    }

    static boolean locked(Activity_demo a, int row) {
        // Asks the adapter for a new row view, so the result reflects the adapter's current data
        // rather than a view that may already be on screen.
        ImageView lock = a.listView.getAdapter().getView(row, null, a.listView).findViewById(R.id.iv_lock);
        Drawable d = lock.getDrawable();
        // A drawable with no bitmap means the lock was cleared. Otherwise the row counts as locked
        // only if the image came from icon_lock128.
        if (((BitmapDrawable) d).getBitmap() == null) return false;     // cleared: bought or free
        return shadowOf(d).getCreatedFromResId() == R.drawable.icon_lock128;
    }

    static Intent tapRow(Activity_demo a, int row) {
        Ui.tap(a.listView, row);
        // Returns null when the tap showed a dialog instead of starting a screen.
        return shadowOf(a).getNextStartedActivity();
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static void tapDialogButton(int id) {
        ShadowAlertDialog.getLatestAlertDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void freeDemoOpensFullViewThatSharesItsZip() throws Exception {
        // The share step goes through FileProvider, whose cached roots would still point at an
        // earlier test's files folder.
        Ui.forgetFileProviderRoots();
        Activity_demo a = openList();
        assertEquals(41, a.listView.getAdapter().getCount());
        assertFalse(locked(a, KEYPAD));
        assertTrue(locked(a, ROTARY));

        Intent full = tapRow(a, KEYPAD);
        assertEquals(Activity_webview_demo.class.getName(), full.getComponent().getClassName());
        Activity_webview_demo view = Robolectric.buildActivity(Activity_webview_demo.class, full).setup().get();
        view.findViewById(R.id.btn_share).performClick();

        // Sharing copies the demo archive into the share folder under this name; opening it as a
        // zip with main.c proves a real archive was written.
        File copy = new File(((Myapp) view.getApplication()).getShareFolder(), "demo_keypad_uv5.zip");
        try (ZipFile zip = new ZipFile(copy)) {
            assertNotNull(zip.getEntry("main.c"));
        }
        Intent chooser = shadowOf(view).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // A pro demo opens too, but its archive is not in the apk.
        Activity_webview_demo pro = Robolectric.buildActivity(Activity_webview_demo.class, tapRow(a, LCM_PRO)).setup().get();
        // The pro demo's view opens but reports its project as missing and disables sharing.
        assertEquals(pro.getString(R.string.DEMO_PROJECT_MISSING), ((TextView) pro.findViewById(R.id.tv_project)).getText().toString());
        assertFalse(pro.findViewById(R.id.btn_share).isEnabled());
    }

    @Test
    public void demoArchiveUnzipsFlatOrWithItsFolders() throws Exception {
        Myapp app = (Myapp) RuntimeEnvironment.getApplication();
        String zip = app.getShareFolder() + "/demo_keypad_uv5.zip";
        // copyAsset returns 0 here for a successful copy.
        assertEquals(0, CommonUtil.copyAsset(app, "demo/free/demo_keypad/demo_keypad_uv5.zip", zip));
        String out = app.getTempFolder() + "/keypad/";
        // With false the entry is written flat into the output folder; the result lists the paths
        // written.
        assertEquals(List.of(out + "main.c"), CommonUtil.unzipFiles(app, zip, out, new String[]{}, false));
        assertTrue(new File(out + "main.c").length() > 0);

        // An archive that lists no entry for a file's folder.
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            z.putNextEntry(new ZipEntry("src/main.c"));
            z.write("void main(void) {}\r\n".getBytes());
        }
        assertEquals(List.of(out + "src/main.c"), CommonUtil.unzipFiles(app, zip, out, new String[]{}, true));
        assertTrue(new File(out + "src/main.c").length() > 0);
    }

    @Test
    public void paidDemoPreviewsAndBuyingOfflineOrOnlineUnlocksNothing() {
        Activity_demo a = openList();
        // A locked row starts nothing and shows the preview and buy dialog instead.
        assertNull(tapRow(a, ROTARY));
        tapDialogButton(R.id.btn_preview);
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_webview.class.getName(), preview.getComponent().getClassName());
        assertEquals("demo/inapp/demo_rotary/html/51_rotary_encoder.html", preview.getStringExtra("html"));

        // Offline, buy shows the no-internet message and selectedIndex stays -1.
        setOnline(false);
        tapRow(a, ROTARY);
        tapDialogButton(R.id.btn_buy);
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.No_internet), shadowOf(message).getMessage().toString());
        assertEquals(-1, a.selectedIndex);

        setOnline(true);
        tapRow(a, ROTARY);
        tapDialogButton(R.id.btn_buy);
        // Online, buy records the row. With no purchase arriving, the row is still locked after a
        // second and a tap again only opens the dialog.
        assertEquals(ROTARY, a.selectedIndex);      // the flow was launched for this row
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(locked(a, ROTARY));
        assertNull(tapRow(a, ROTARY));
    }

    @Test
    public void purchaseAddedByTestUnlocksRowAndOpensFullView() {
        setOnline(true);
        Activity_demo a = openList();
        tapRow(a, ROTARY);
        tapDialogButton(R.id.btn_buy);
        // A test purchase for the rotary row's product id. Once the looper runs, only that row
        // unlocks, and OLED stays locked.
        BillingClient.addTestPurchase("sku_51_rotary");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(locked(a, ROTARY));
        assertTrue(locked(a, OLED));
        Intent full = tapRow(a, ROTARY);
        assertEquals(Activity_webview_demo.class.getName(), full.getComponent().getClassName());

        // Owned in later queries: a new list shows it unlocked.
        assertFalse(locked(openList(), ROTARY));
    }

    @Test
    public void deepLinkOpensThatDemosPreview() {
        // The listview_id extra makes the list open that demo's preview, with its html path and
        // title, and finish itself.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), Activity_demo.class)
                .putExtra("listview_id", Activity_demo.ITEM_SERVO);
        Activity_demo a = Robolectric.buildActivity(Activity_demo.class, link).setup().get();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_webview.class.getName(), preview.getComponent().getClassName());
        assertEquals("demo/inapp/demo_servo/html/51_servo.html", preview.getStringExtra("html"));
        assertEquals("Servo motor", preview.getStringExtra("Title"));
        assertTrue(a.isFinishing());
    }
}
