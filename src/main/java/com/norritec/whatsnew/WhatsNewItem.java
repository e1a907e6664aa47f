/*
 * Holds one list entry and persists its visibility as a boolean preference whose key is Item plus
 * the id, e.g. Item12 for id 12. loadPrefs and savePrefs read and write that key for a whole list,
 * and hide writes false for one entry.
 */
package com.norritec.whatsnew;

import android.content.Context;
import android.util.Log;

import com.norritec.misc.PrefsHelper;

import java.util.ArrayList;

public class WhatsNewItem {
    public int id;
    public String title;

    /**
     * visible mirrors the stored preference; selected is in-memory state used only by selection
     * mode.
     */
    public boolean visible;
    public boolean selected;
    public int iconRes;
    Class<?> activityClass;
    public int listViewId;

    public WhatsNewItem(int id, int category, String title, int iconRes, Class<?> activityClass, int listViewId) {
        this.id = id;
        this.title = title;
        // Every new entry starts visible and unselected until loadPrefs overwrites visible.
        this.visible = true;
        this.selected = false;
        this.iconRes = iconRes;
        this.activityClass = activityClass;
        this.listViewId = listViewId;
    }

    public static void loadPrefs(Context ctx,ArrayList<WhatsNewItem> items)
    {
        for (int i = 0; i < items.size(); i++) {
            WhatsNewItem item = items.get(i);
            // The key is built from the id, not the list position, so reordering or removing
            // entries does not mix up their stored flags.
            item.visible = PrefsHelper.getPrefBoolean(ctx, String.format("Item%d", item.id), true);
            Log.v("c51", "load_pref : idx=%d" +
                    item.id + ", show=" + (item.visible?"yes":"no"));
        }
    }

    public static void savePrefs(Context ctx,ArrayList<WhatsNewItem> items)
    {
        for (int i = 0; i < items.size(); i++) {
            WhatsNewItem item = items.get(i);
            // Writes the flag for every entry in the list, hidden or not.
            PrefsHelper.setPrefBoolean(ctx, String.format("Item%d", item.id), item.visible);
            Log.v("c51", "Save_pref : idx=%d" +
                    item.id + ", show=" + (item.visible?"yes":"no"));
        }
    }

    public int getIconRes() {
        return iconRes;
    }

    public void hide(Context ctx)
    {
        // Only persists the flag; it changes neither visible nor the list, so callers remove the
        // entry themselves.
        PrefsHelper.setPrefBoolean(ctx, String.format("Item%d", id ), false);
    }
}
