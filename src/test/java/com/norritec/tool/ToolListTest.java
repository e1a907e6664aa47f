/*
 * Checks that the tools screen lists one row and that tapping it starts Activity_lcdtool carrying
 * an IAPData extra for sku_glcd_tool marked purchased. Billing answers are posted to the main
 * looper, so the screen is idled for a second before the list is read.
 */
package com.norritec.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.norritec.C8051_studio.R;
import com.norritec.Ui;
import com.norritec.ee.lcdtool.Activity_lcdtool;
import com.norritec.my_iap_helper.IAPData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ToolListTest {

    @Test
    public void lcdToolsRowOpensTheToolsWithTheirIapData() {
        Activity_tool_main tools = Robolectric.buildActivity(Activity_tool_main.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // prices, purchases, refresh
        ListView list = tools.findViewById(R.id.lv);
        assertEquals(1, list.getAdapter().getCount());

        Ui.tap(list, 0);
        // getNextStartedActivity returns the intent the tap started, or null, which would fail at
        // getComponent.
        Intent next = shadowOf(tools).getNextStartedActivity();
        assertEquals(Activity_lcdtool.class.getName(), next.getComponent().getClassName());
        IAPData iapData = next.getParcelableExtra("IAPData");
        assertEquals("sku_glcd_tool", iapData.name);
        assertTrue(iapData.purchased);
    }
}
