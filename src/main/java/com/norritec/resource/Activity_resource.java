/*
 * Shows a portrait list of reference topics, each with an icon, and opens a matching screen when a
 * row is tapped. loadItems fills items in display order, ResourceAdapter renders them, and the
 * click handler dispatches on row position. Most rows start Activity_webview with a title and a
 * page path, one starts Activity_sfr_list, and two start Activity_ttl with a table index. Because
 * dispatch goes by position, the order in loadItems and the cases of the switch must stay aligned.
 */
package com.norritec.resource;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.C8051_studio.R;
import com.norritec.common.Activity_webview;
import com.norritec.resource.ttlcmos.Activity_ttl;

import java.util.ArrayList;
import java.util.List;

public class Activity_resource extends AppCompatActivity {
    /**
     * Kept as a field so the anonymous click listener can pass the activity as a Context; inside
     * the listener, this would refer to the listener object.
     */
    Context context = this;

    /**
     * Filled once in onCreate; the adapter is built on this same list.
     */
    List<ResourceItem> items = new ArrayList<ResourceItem>();
    ResourceAdapter adapter = null;
    /**
     * Empty hook that runs before loadItems. Any item it added would come first and shift every
     * position the click switch relies on.
     */
    public void onPrepare() {
    }

    /**
     * Pairs a drawable resource id with the row label.
     */
    public void addItem(int resid, String title) {
        items.add(new ResourceItem(resid, title));
    }

    /**
     * The order of these calls is the position order, 0 through 8, that the click switch uses.
     */
    public void loadItems() {
        addItem(R.drawable.icon_pin48, "8051 pinouts");
        addItem(R.drawable.icon_sfr48, "Special function register SFR");
        addItem(R.drawable.icon_ttl, "TTL 7400 series");
        addItem(R.drawable.icon_cmos, "CMOS 4000 series");
        addItem(R.drawable.icon_ascii, "ASCII table");
        addItem(R.drawable.icon_segment7_single, "7-segment display");
        addItem(R.drawable.icon_dev_7segment_x4, "4-digits 7-segment display");
        addItem(R.drawable.icon_8x8, "8x8 LED Matrix");
        addItem(R.drawable.icon_piano, "Piano frequency");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        onPrepare();

        loadItems();

        ListView lv = findViewById(R.id.listView1);
        // Built only after items is fully populated, so the list shows every entry without a later
        // data-change notification.
        adapter=new ResourceAdapter(this,items);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow loadItems, and any position outside 0 to 8 falls to default and
                // does nothing.
                switch (position) {
                    case 0: {    // 8051 pin out
                        // Web page rows pass two extras: Title for the screen and html with the
                        // page path. This row's path includes a subfolder, unlike the others.
                        Bundle bd = new Bundle();
                        bd.putString("Title", "8051 pinouts");
                        bd.putString("html", "basic/help_pin.html");
                        Intent intent = new Intent(context, Activity_webview.class).putExtras(bd);
                        startActivity(intent);
                    }
                    break;
                    case 1: {   //SFR
                        // This row passes no extras to the register list.
                        Intent intent = new Intent(context, Activity_sfr_list.class);
                        startActivity(intent);
                    }
                    break;
                    case 2: {   //TTL 7400 series
                        Bundle bd = new Bundle();
                        bd.putString("Title", "TTL 7400 series");
                        // TTL passes the fixed TTL_TABLE_INDEX, CMOS the fixed CMOS_TABLE_INDEX.
                        bd.putInt("TableIndex", Activity_ttl.TTL_TABLE_INDEX);
                        // The TTL and CMOS rows open the same activity and differ only in their
                        // Title and TableIndex extras.
                        Intent intent = new Intent(context, Activity_ttl.class).putExtras(bd);
                        startActivity(intent);
                    }
                    break;
                    case 3: {   // CMOS 4000 series
                        Bundle bd = new Bundle();
                        bd.putString("Title", "CMOS 4000 series");
                        bd.putInt("TableIndex", Activity_ttl.CMOS_TABLE_INDEX);
                        Intent intent = new Intent(context, Activity_ttl.class).putExtras(bd);
                        startActivity(intent);
                    }
                    break;
                    case 4: {  // ASCII table
                        Bundle bd = new Bundle();
                        bd.putString("Title", "ASCII");
                        bd.putString("html", "ASCII_Table.htm");
                        Intent intent = new Intent(context, Activity_webview.class).putExtras(bd);
                        startActivity(intent);
                    }
                    break;
                    case 5: {  // 7 segment single
                        Bundle bd = new Bundle();
                        bd.putString("Title", "7-segment display");
                        bd.putString("html", "res_segment_x1.html");
                        Intent intent = new Intent(context, Activity_webview.class).putExtras(bd);
                        startActivity(intent);
                    }
                    break;
                    case 6: {  // 7 segment quad
                        Bundle bd = new Bundle();
                        bd.putString("Title", "4-digits 7-segment display");
                        bd.putString("html", "res_segment_x4.html");
                        Intent intent = new Intent(context, Activity_webview.class).putExtras(bd);
                        startActivity(intent);
                    }
                    break;
                    case 7: {  // 8x8 led matrix
                        Bundle bd = new Bundle();
                        bd.putString("Title", "8x8 led matrix");
                        bd.putString("html", "res_8x8_led_matrix.html");
                        Intent intent = new Intent(context, Activity_webview.class).putExtras(bd);
                        startActivity(intent);
                    }
                    break;
                    case 8: {  // piano frequency
                        Bundle bd = new Bundle();
                        bd.putString("Title", "Piano frequency");
                        bd.putString("html", "res_piano_freq.html");
                        Intent intent = new Intent(context, Activity_webview.class).putExtras(bd);
                        startActivity(intent);
                    }
                    break;
                    default:
                        break;
                }
            }
        });
    }
}
