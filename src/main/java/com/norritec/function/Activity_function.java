/*
 * Lists peripheral devices for the user to pick and returns the chosen one's numeric type to the
 * calling activity. onCreate finds the ListView, fills items through addDevices, and gives that
 * same list to a FunctionAdapter, so a clicked row position indexes items directly. Picking a free
 * device sets RESULT_OK with a "DeviceType" extra and finishes; picking a Pro-only device shows an
 * upgrade dialog and leaves the screen open.
 */
package com.norritec.function;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.C8051_studio.R;

import app.promo.AppPromo;

import java.util.ArrayList;

public class Activity_function extends AppCompatActivity {
    Context context=this;
    FunctionAdapter adapter;
    ListView listView;
    /**
     * Shared with the adapter by reference; row order is the order of the addDevice calls.
     */
    ArrayList<FunctionItem> items=new ArrayList<>();

    /**
     * Call once: each call appends a full second set of rows. Type codes do not follow list order;
     * the segment LCD is eleventh in the list (position 10) but sends 21.
     */
    public void addDevices()
    {
        addDevice(R.drawable.icon_dev_led,"LED",0,false);
        addDevice(R.drawable.icon_dev_led_x8,"8 LEDs",1,false);
        addDevice(R.drawable.icon_dev_buzzer,"Buzzer",2,false);
        addDevice(R.drawable.icon_dev_relay,"Relay",3,false);
        addDevice(R.drawable.icon_dev_key,"Key",4,false);
        addDevice(R.drawable.icon_dev_keypad,"Keypad 4x4",5,false);
        addDevice(R.drawable.icon_dev_human_sensor,"Human sensor",6,false);
        addDevice(R.drawable.icon_dev_7segment_x1,"7-segment",7,false);
        addDevice(R.drawable.icon_dev_7segment_x2,"7-segment (2 digits)",8,false);
        addDevice(R.drawable.icon_dev_7segment_x4,"7-segment (4 digits) - MAX7219",9,false);
        addDevice(R.drawable.icon_segment_lcd,"Segment LCD (HT1621)",21,false);
        addDevice(R.drawable.icon_dev_lcm_4b,"Character LCM 16x2 (4 bit)",11,false);
        addDevice(R.drawable.icon_dev_lcm_8b,"Character LCM 16x2 (8 bit)",12,false);
        // From here on every item is Pro-only: it stays listed with a badge but can never be
        // returned.
        addDevice(R.drawable.icon_dev_8x8,"8x8 led matrix",10,true);
        addDevice(R.drawable.icon_dev_lcm_128064,"Graphical LCM 128x64 - KS0108",17,true);
        addDevice(R.drawable.icon_dev_adc08,"8-bit ADC - ADC0832 (Microwire)",18,true);
        addDevice(R.drawable.icon_dev_adc16,"16-bit ADC - LTC1864",19,true);
        addDevice(R.drawable.icon_dev_eeprom_3wire,"EEPROM 93C46 (Microwire)",14,true);
        addDevice(R.drawable.icon_dev_eeprom_i2c,"EEPROM 24Cxx (I2C)",13,true);
        addDevice(R.drawable.icon_dev_eeprom_spi,"EEPROM 25xxx (SPI)",15,true);
        addDevice(R.drawable.icon_dev_rtc,"Real time clock DS1307",20,true);

    }

    public void addDevice(int iconRes, String title, int deviceType, boolean proOnly) {
        FunctionItem item=new FunctionItem(iconRes ,title,deviceType, proOnly);
        items.add(item);
    }


    public void findViews() {
        listView=findViewById(R.id.lv);
    }

    /**
     * position is the clicked row index and must lie within items; the chosen type code goes back
     * in the result Intent's extras under "DeviceType".
     */
    public void onDeviceSelected(int position)
    {
        FunctionItem item=items.get(position);
        // Returning early keeps the result at the RESULT_CANCELED set in onCreate.
        if (item.proOnly)
        {
            AppPromo.showGoProDialog(context,"This device is available in Pro version only !");
            return;
        }

        Bundle bundle=new Bundle();
        bundle.putInt("DeviceType", item.deviceType);

        Intent resultIntent=new Intent();
        resultIntent.putExtras(bundle);
        setResult(Activity.RESULT_OK,resultIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Default result, so leaving with Back reports RESULT_CANCELED and no device.
        setResult(Activity.RESULT_CANCELED);
        // Must run before listView is used below, or setAdapter is called on a null field.
        findViews();
        addDevices();

        adapter=new FunctionAdapter(context,items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onDeviceSelected(position);
            }
        });
    }
}
