/*
 * Tests the ads wall started with DelayCloseButton set to 1. It checks that the rows show each
 * title of MoreAppList(true) exactly once, that the close control stays hidden until the delay has
 * passed, and that the close button sets RESULT_OK and finishes the activity.
 */
package com.norritec.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norritec.C8051_studio.R;
import com.norritec.ads.moreapp.MoreAppList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsWallTest {
    @Test
    public void showsEntriesThenCloseControlAndClosesWithOk() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Activity_ads_wall.class)
                .putExtra("DelayCloseButton", 1);
        ActivityController<Activity_ads_wall> c = Robolectric.buildActivity(Activity_ads_wall.class, start).setup();
        Activity_ads_wall a = c.get();

        // More rows fit than the stand-in has entries: each entry shows once.
        List<String> titles = new ArrayList<>();
        for (TextView title : a.titleViews) {
            titles.add(title.getText().toString());
        }
        List<String> expected = new ArrayList<>();
        // Both lists are sorted before comparing, so row order does not matter, but a duplicated
        // or dropped title still fails.
        new MoreAppList(true).apps.forEach(app -> expected.add(app.title));
        titles.sort(null);
        expected.sort(null);
        assertEquals(expected, titles);

        View close = a.findViewById(R.id.ll_close);
        assertEquals(View.GONE, close.getVisibility());
        // Sleeps in real time and then runs the due main-looper tasks, so the visibility change is
        // applied before the check.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, close.getVisibility());

        ((ViewGroup) close).getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        // Destroys the activity so that nothing it posted outlives the test.
        c.destroy();
    }
}
