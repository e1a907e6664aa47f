/*
 * Covers two promotion paths. The first picks a device reserved for the Pro version from the
 * editor's add-device picker and checks that the refusal message shows, the picker stays open and
 * nothing reaches the editor. The second opens the more-apps screen from the function screen and
 * checks its title and its two rows.
 */
package com.norritec.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.norritec.C8051_studio.R;
import com.norritec.Ui;
import com.norritec.more_app.Activity_moreapp;
import com.norritec.new_project.Activity_NewProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.promo.AppPromo;

@RunWith(RobolectricTestRunner.class)
public class ProPromoTest {

    @Test
    public void proOnlyDeviceShowsGoProAndAddsNothing() {
        Activity_NewProject editor = Robolectric.buildActivity(Activity_NewProject.class).setup().get();
        Ui.menu(editor, R.id.menu_addfunction);
        Activity_function picker = Ui.next(editor, Activity_function.class);
        Ui.tap(picker.findViewById(R.id.lv), 13);                 // 8x8 led matrix, pro only
        assertEquals("This device is available in Pro version only !", shadowOf(Ui.dialog()).getMessage().toString());
        // The picker does not finish on the refused row, so it sends no device back.
        assertFalse(picker.isFinishing());
        Ui.giveBack(editor, picker);                              // backing out: RESULT_CANCELED
        // An empty device list shows the refused device never reached the project.
        assertEquals(0, ((ListView) editor.findViewById(R.id.lv)).getAdapter().getCount());
    }

    @Test
    public void moreAppsListsTheMakersApps() {
        Activity_function screen = Robolectric.buildActivity(Activity_function.class).setup().get();
        AppPromo.openMoreApps(screen);
        Activity_moreapp more = Ui.next(screen, Activity_moreapp.class);
        assertEquals("More apps from the developer", more.getTitle().toString());
        assertEquals(2, ((ListView) more.findViewById(R.id.lv)).getAdapter().getCount());
    }
}
