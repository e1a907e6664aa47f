/*
 * Shows a list of help topics and opens the one tapped. onCreate loads the layout, finds the list,
 * fills helpItems and hands that same list to a HelpAdapter. A tap passes the row position to
 * openHelpPage, which maps it to a screen. Most positions open Activity_webview with an HTML asset
 * path and a title, while position 3 opens Activity_sfr_main. The row order built in addHelpItems
 * must match the case numbers in openHelpPage, or taps open the wrong page.
 */
package com.norritec.C8051.basic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.C8051.basic.sfr.Activity_sfr_main;
import com.norritec.C8051_studio.R;
import com.norritec.common.Activity_webview;

import java.util.ArrayList;

public class Activity_help_main extends AppCompatActivity {
    ListView listView;
    HelpAdapter adapter;

    /**
     * Refers to this activity and serves as the Context for the adapter and for every Intent.
     */
    Context context = this;

    /**
     * The adapter reads this same list, so items are added before the adapter is set.
     */
    ArrayList<HelpItem> helpItems = new ArrayList<>();


    public void addItem(int iconResId, String title) {
        helpItems.add(new HelpItem(iconResId, title));
    }

    /**
     * Row order here fixes the positions 0 to 9 that openHelpPage switches on, so adding or moving
     * a row means renumbering those cases.
     */
    void addHelpItems() {
        addItem(R.drawable.icon_pin48, "Pin assigment");
        addItem(R.drawable.icon_block, "Block diagram");
        addItem(R.drawable.icon_memory, "Memory");
        addItem(R.drawable.icon_sfr48, "Special function register");
        addItem(R.drawable.icon_interrupt48, "Interrupt");
        addItem(R.drawable.icon_timer, "Timer 0, 1");
        addItem(R.drawable.icon_timer, "Timer 2 (8052)");
        addItem(R.drawable.icon_uart, "UART");
        addItem(R.drawable.icon_rom, "External ROM");
        addItem(R.drawable.icon_ram, "External RAM");
    }

    public void findViews() {
        listView = findViewById(R.id.lv);
    }

    /**
     * Each web page gets an "html" extra holding an asset path and a "Title" extra. Positions
     * outside 0 to 9 match no case and do nothing.
     */
    public void openHelpPage(int position) {
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
                bundle.putString("html", "basic/help_pin.html");
                // Some titles come from string resources and others are fixed English text.
                bundle.putString("Title", getString(R.string.PIN_ASSIGNMENT));
                startActivity(new Intent(context, Activity_webview.class).putExtras(bundle));
                break;
            case 1:
                bundle.putString("html", "basic/help_block.html");
                bundle.putString("Title", "Block diagram");
                startActivity(new Intent(context, Activity_webview.class).putExtras(bundle));
                break;
            case 2:
                bundle.putString("html", "basic/help_memory.html");
                bundle.putString("Title", getString(R.string.MEMORY));
                startActivity(new Intent(context, Activity_webview.class).putExtras(bundle));
                break;
            case 3:   //SFR
                // The SFR screen is started with the still-empty bundle, so it receives no html or
                // title extras.
                startActivity(new Intent(context, Activity_sfr_main.class).putExtras(bundle));
                break;
            case 4:   //interrupt
                bundle.putString("html", "basic/help_interrupt.html");
                bundle.putString("Title", getString(R.string.INTERRUPT));
                startActivity(new Intent(context, Activity_webview.class).putExtras(bundle));
                break;
            case 5:   //TIMER
                bundle.putString("html", "basic/8051_timer.html");
                bundle.putString("Title", "Timer");
                startActivity(new Intent(context, Activity_webview.class).putExtras(bundle));
                break;
            case 6:   //TIMER2
                bundle.putString("html", "basic/8051_timer2.html");
                bundle.putString("Title", "Timer2");
                startActivity(new Intent(context, Activity_webview.class).putExtras(bundle));
                break;
            case 7:   //UART
                bundle.putString("html", "basic/8051_uart.html");
                bundle.putString("Title", "UART");
                startActivity(new Intent(context, Activity_webview.class).putExtras(bundle));
                break;
            case 8:  //external ROM
                bundle.putString("html", "basic/help_ext_rom.html");
                bundle.putString("Title", getString(R.string.EXT_ROM));
                startActivity(new Intent(context, Activity_webview.class).putExtras(bundle));
                break;
            case 9:  // External RAM
                bundle.putString("html", "basic/help_ext_ram.html");
                bundle.putString("Title", getString(R.string.EXT_RAM));
                startActivity(new Intent(context, Activity_webview.class).putExtras(bundle));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, or findViewById finds no list view.
        setContentView(R.layout.activity_help_main);
        findViews();
        addHelpItems();

        adapter = new HelpAdapter(context, helpItems);
        listView.setAdapter(adapter);

        // The click position is the adapter position, which equals the index in helpItems.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openHelpPage(position);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
