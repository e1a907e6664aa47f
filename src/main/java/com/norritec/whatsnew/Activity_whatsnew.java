/*
 * Shows a list of feature entries that the user can open, hide or restore. onCreate builds a fixed
 * list and drops the entries whose saved preference marks them hidden. It then hands that same
 * ArrayList to a WhatsNewAdapter, so each later add, remove or flag change shows after
 * notifyDataSetChanged. A long press switches to selection mode, where taps toggle each entry's
 * selected flag and a toolbar appears. Back leaves that mode before it closes the screen, and the
 * toolbar buttons act on the selected flags or write every entry back to visible.
 */
package com.norritec.whatsnew;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.C8051_studio.R;
import com.norritec.demo.Activity_demo;
import com.norritec.tool.Activity_tool_main;

import java.util.ArrayList;

public class Activity_whatsnew extends AppCompatActivity {
    /**
     * The adapter holds this same list by reference, so it is cleared and refilled in place rather
     * than replaced.
     */
    ArrayList<WhatsNewItem> items = new ArrayList<WhatsNewItem>();
    WhatsNewAdapter adapter;
    /**
     * True while multi-selection is on; it is copied into the adapter with setSelectMode and shown
     * through updateToolbarVisibility.
     */
    boolean selectMode = false;
    Context context = this;
    ListView listView;
    LinearLayout toolbarLayout, debugLayout;
    Spinner spinner;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of the back key is intercepted and reported as handled; every other
        // event goes to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            handleBackPressed();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void handleBackPressed() {
        // In selection mode, back clears every selected flag and leaves the mode instead of
        // closing, so a second back press finishes the activity.
        if (selectMode) {
            selectMode = false;
            for (int i = 0; i < items.size(); i++) {
                WhatsNewItem item = items.get(i);
                item.selected = false;
            }
            // The adapter keeps its own selectMode copy, so it must be updated before the redraw
            // or the checkboxes stay visible.
            adapter.setSelectMode(selectMode);
            adapter.notifyDataSetChanged();
            updateToolbarVisibility();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsnew);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Order matters: views are bound before listView or spinner are used, and the full list
        // must exist before saved visibility can filter it.
        bindViews();
        populateItems();
        loadPrefsAndFilter();

        // Created after filtering, so the first draw already omits hidden entries; it starts
        // without checkboxes to match selectMode.
        adapter = new WhatsNewAdapter(context, items, false);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemLongClick(position);
                // Returning true consumes the long press so it is not also delivered as a normal
                // click.
                return true;
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                onCategoryChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    // ===== Initialization =====
    public void bindViews() {
        listView = findViewById(R.id.lv);
        toolbarLayout = findViewById(R.id.ll_toolbar);
        // Both panels start hidden; the toolbar is shown only while selection mode is on.
        toolbarLayout.setVisibility(View.GONE);
        debugLayout = findViewById(R.id.ll_debug);
        debugLayout.setVisibility(View.GONE);
        spinner = findViewById(R.id.spinner);
    }

    // ===== Selection Mode UI =====
    public void updateToolbarVisibility() {
        if (selectMode) {
            toolbarLayout.setVisibility(View.VISIBLE);
        } else {
            toolbarLayout.setVisibility(View.GONE);
        }
    }

    // ===== Click Handlers =====
    public void onListItemClick(int position) {
        Log.v("c51", "listview_handler:" + position + " sel_mode=" + (selectMode ? "yes" : "no"));
        // Outside selection mode a tap opens the entry's target activity with its listViewId under
        // the key listview_id; e.g. the Stepper motor entry starts Activity_demo with
        // ITEM_STEPPER.
        if (!selectMode) {
            WhatsNewItem item = items.get(position);
            Bundle bundle = new Bundle();
            bundle.putInt("listview_id", item.listViewId);
            Intent intent = new Intent(context, item.activityClass);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            // In selection mode a tap only flips the selected flag; the mode stays on even when
            // nothing is left selected.
            WhatsNewItem item = items.get(position);
            item.selected = !item.selected;
            adapter.notifyDataSetChanged();
        }
    }

    public void onListItemLongClick(int position) {
        Log.v("c51", "onItemLongClick:" + position + " sel_mode=" + (selectMode ? "yes" : "no"));
        // A long press outside selection mode enters it with the pressed entry already selected
        // and shows the toolbar; inside the mode it toggles like a tap.
        if (!selectMode) {
            selectMode = true;
            WhatsNewItem item = items.get(position);
            item.selected = true;
            adapter.setSelectMode(selectMode);
            adapter.notifyDataSetChanged();
            updateToolbarVisibility();
        } else {
            WhatsNewItem item = items.get(position);
            item.selected = !item.selected;
            adapter.notifyDataSetChanged();
        }
    }

    public void onCategoryChanged() {
    }

    // ===== Data Setup =====
    public void loadPrefsAndFilter() {
        WhatsNewItem.loadPrefs(context, items);
        // Walks from the end so that removing index i does not shift entries still to be checked;
        // e.g. removing index 5 leaves 0 to 4 in place.
        for (int i = items.size() - 1; i >= 0; i--) {
            WhatsNewItem item = items.get(i);
            if (!item.visible) {
                // Writes false again under the entry's key, so it stays hidden on the next start.
                item.hide(context);
                items.remove(i);
                Log.v("c51", "Remove " + i);
            }
        }
    }

    public void populateItems() {
        // Clears in place to keep the adapter's reference valid; on reset this also brings back
        // entries removed earlier.
        items.clear();
        // Add new items at top
        items.add(0, new WhatsNewItem(0, 1, "MPU6050 (gyro + accel) sensor", R.drawable.icon_sensor, Activity_demo.class, Activity_demo.ITEM_MPU6050));
        items.add(0, new WhatsNewItem(1, 1, "2.2\" TFT (176x220)", R.drawable.icon_tft, Activity_demo.class, Activity_demo.ITEM_TFT));
        items.add(0, new WhatsNewItem(2, 1, "0.96\" OLED (128x64)", R.drawable.icon_oled, Activity_demo.class, Activity_demo.ITEM_OLED_SPI));
        items.add(0, new WhatsNewItem(3, 1, "Decode infrared NEC protocol", R.drawable.icon_ir_rx, Activity_demo.class, Activity_demo.ITEM_IR_DECODE));
        items.add(0, new WhatsNewItem(4, 1, "18B20 temperature sensor", R.drawable.icon_18b20, Activity_demo.class, Activity_demo.ITEM_18B20));
        items.add(0, new WhatsNewItem(5, 1, "7-segment (clock) display", R.drawable.icon_7seg_clock, Activity_demo.class, Activity_demo.ITEM_7SEG_CLOCK));
        items.add(0, new WhatsNewItem(6, 1, "Graphics LCD tools", R.drawable.icon_lcdtool, Activity_tool_main.class, 0));
        items.add(0, new WhatsNewItem(9, 2, "Stepper motor", R.drawable.icon_stepper, Activity_demo.class, Activity_demo.ITEM_STEPPER));
        items.add(0, new WhatsNewItem(8, 2, "DFPlayer MP3 module", R.drawable.icon_dfplayer, Activity_demo.class, Activity_demo.ITEM_DFPLAYER));
        items.add(0, new WhatsNewItem(7, 2, "Infrared transmit (NEC protocol)", R.drawable.icon_remote, Activity_demo.class, Activity_demo.ITEM_IR_TRANSMIT));
        items.add(0, new WhatsNewItem(14, 3, "Ultrasonic module", R.drawable.icon_ultrasound, Activity_demo.class, Activity_demo.ITEM_ULTRASONIC));
        items.add(0, new WhatsNewItem(13, 3, "Home automation (bluetooth)", R.drawable.icon_home_automation, Activity_demo.class, Activity_demo.ITEM_HOME_AUTOMATION));
        items.add(0, new WhatsNewItem(12, 3, "2.4GHz wireless communication", R.drawable.icon_nrf24l01, Activity_demo.class, Activity_demo.ITEM_24L01));
        items.add(0, new WhatsNewItem(11, 3, "Servo motor", R.drawable.icon_servo128, Activity_demo.class, Activity_demo.ITEM_SERVO));
        items.add(0, new WhatsNewItem(10, 3, "Touch sensing key", R.drawable.icon_touchkey128, Activity_demo.class, Activity_demo.ITEM_TOUCHKEY));
        items.add(0, new WhatsNewItem(18, 4, "ADC PCF8591", R.drawable.icon_pcf8591_128, Activity_demo.class, Activity_demo.ITEM_PCF8591));
        items.add(0, new WhatsNewItem(17, 4, "DC motor (PWM)", R.drawable.icon_dc_motor128, Activity_demo.class, Activity_demo.ITEM_DC_MOTOR));
        items.add(0, new WhatsNewItem(16, 4, "DHT11 sensor", R.drawable.icon_dht11_128, Activity_demo.class, Activity_demo.ITEM_DHT11));
        items.add(0, new WhatsNewItem(15, 4, "BMP180 sensor", R.drawable.icon_bmp180, Activity_demo.class, Activity_demo.ITEM_BMP180));
        items.add(0, new WhatsNewItem(23, 5, "Wifi home automation", R.drawable.icon_automation_wifi128, Activity_demo.class, Activity_demo.ITEM_WIFI_AUTOMATION));
        items.add(0, new WhatsNewItem(22, 5, "Bluetooth robot car", R.drawable.icon_robotcar128, Activity_demo.class, Activity_demo.ITEM_ROBOT_CAR));
        items.add(0, new WhatsNewItem(21, 5, "Rotary encoder", R.drawable.icon_rotary_encoder128, Activity_demo.class, Activity_demo.ITEM_ROTARY_ENCODER));
        items.add(0, new WhatsNewItem(20, 5, "Current measurement", R.drawable.icon_current_meter128, Activity_demo.class, Activity_demo.ITEM_CURRENT_METER));
        items.add(0, new WhatsNewItem(19, 5, "RPM measurement", R.drawable.icon_rpm128, Activity_demo.class, Activity_demo.ITEM_RPM));
        items.add(0, new WhatsNewItem(25, 6, "OLED (I2C)", R.drawable.icon_oled, Activity_demo.class, Activity_demo.ITEM_OLED_I2C));
        items.add(0, new WhatsNewItem(24, 6, "Robotic arm", R.drawable.icon_robot_arm128, Activity_demo.class, Activity_demo.ITEM_ROBOTIC_ARM));
        items.add(0, new WhatsNewItem(29, 7, "BMP280 sensor", R.drawable.bmp280_128, Activity_demo.class, Activity_demo.ITEM_BMP280));
        items.add(0, new WhatsNewItem(28, 7, "DHT22 sensor", R.drawable.icon_dht22, Activity_demo.class, Activity_demo.ITEM_DHT22));
        items.add(0, new WhatsNewItem(27, 7, "I2C 16x2 LCM", R.drawable.icon_lcm_i2c, Activity_demo.class, Activity_demo.ITEM_I2C_LCM));
        items.add(0, new WhatsNewItem(26, 7, "5110 LCM", R.drawable.icon_lcm_5110, Activity_demo.class, Activity_demo.ITEM_NOKIA_5110));
    }

    // ===== Button Handlers =====
    public void OnBtnDelete_Click(View v) {
        // Iterates backward for the same index-shift reason as loadPrefsAndFilter; each selected
        // entry is stored as hidden and removed, while selection mode and the toolbar stay on.
        for (int i = items.size() - 1; i >= 0; i--) {
            WhatsNewItem item = items.get(i);
            if (item.selected) {
                item.hide(context);
                items.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void OnBtnResetPref_Click(View v) {
        // Rebuilds the full list, marks every entry visible and saves it, so each Item key holds
        // true and earlier hides are undone; selected flags restart false because the entries are
        // new objects.
        populateItems();
        for (int i = items.size() - 1; i >= 0; i--) {
            WhatsNewItem item = items.get(i);
            item.visible = true;
        }
        WhatsNewItem.savePrefs(context, items);
        adapter.notifyDataSetChanged();
    }

    public void OnBtnSelectAll_Click(View v) {
        // Only the flags change; selection mode and the toolbar are left as they are, so outside
        // selection mode the checkboxes stay hidden.
        for (int i = 0; i < items.size(); i++) {
            WhatsNewItem item = items.get(i);
            item.selected = true;
        }
        adapter.notifyDataSetChanged();
    }

    public void OnBtnSelectNone_Click(View v) {
        for (int i = 0; i < items.size(); i++) {
            WhatsNewItem item = items.get(i);
            item.selected = false;
        }
        adapter.notifyDataSetChanged();
    }
}
