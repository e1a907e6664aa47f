/*
 * Checks the LCD tool list against a purchase flag. withPurchase builds the launch Intent carrying
 * an IAPData parcel. checkRows opens the list with that Intent and, for each of the three rows,
 * checks the title, taps the row and starts the tool from the very Intent the list sent. The two
 * tests run the same walk with the flag on and off, so the flag must travel from list to tool and
 * decide whether Convert is enabled.
 */
package com.norritec.ee.lcdtool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.C8051_studio.R;
import com.norritec.Ui;
import com.norritec.ee.lcdtool.Dither.Activity_AtkinsonDitherEx;
import com.norritec.ee.lcdtool.chartool.Activity_charset2;
import com.norritec.ee.lcdtool.chartool.Activity_font2bmp;
import com.norritec.my_iap_helper.IAPData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LcdToolListTest {

    /** As Activity_tool_main.openTool hands it on. */
    public static Intent withPurchase(Class<?> activity, boolean purchased) {
        // The parcel goes in a Bundle added with putExtras, so readers find it under the key
        // "IAPData". The last constructor argument is the purchased flag the tests compare.
        Bundle bundle = new Bundle();
        bundle.putParcelable("IAPData", new IAPData("Graphics LCD Tool", "sku_glcd_tool",
                "Thank you for buying graphics LCD tool", purchased));
        return new Intent(RuntimeEnvironment.getApplication(), activity).putExtras(bundle);
    }

    /** Opens each row and starts the tool from the Intent the list sent; returns its Convert state. */
    static void checkRows(boolean purchased) {
        Activity_lcdtool list = Robolectric.buildActivity(Activity_lcdtool.class,
                withPurchase(Activity_lcdtool.class, purchased)).setup().get();
        ListView lv = list.findViewById(R.id.lv);
        String[] titles = {"String tool", "Charset tool", "Picture tool"};
        Class<?>[] tools = {Activity_font2bmp.class, Activity_charset2.class, Activity_AtkinsonDitherEx.class};
        // titles and tools are read in step by index, and the bound 3 matches both arrays, so a
        // new row needs an entry in each.
        for (int i = 0; i < 3; i++) {
            TextView name = lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_name);
            // Without the purchase every title gains the suffix; for example, row 0 reads "String
            // tool (Preview)".
            assertEquals(purchased ? titles[i] : titles[i] + " (Preview)", name.getText().toString());
            Ui.tap(lv, i);
            Intent sent = shadowOf(list).getNextStartedActivity();
            assertEquals(tools[i].getName(), sent.getComponent().getClassName());
            assertEquals(purchased, ((IAPData) sent.getParcelableExtra("IAPData")).purchased);
            @SuppressWarnings("unchecked")
            Activity tool = Robolectric.buildActivity((Class<Activity>) tools[i], sent).setup().get();
            assertEquals(purchased, tool.findViewById(R.id.btn_convert).isEnabled());
        }
    }

    @Test
    public void rowsOpenTheToolsWithThePurchase() {
        checkRows(true);
    }

    @Test
    public void unpurchasedTitlesArePreviewAndConvertIsDisabled() {
        checkRows(false);
    }
}
