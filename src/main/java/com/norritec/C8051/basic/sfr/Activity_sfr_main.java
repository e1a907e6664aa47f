/*
 * Shows a fixed list of special function register help topics and opens the chosen topic's HTML
 * page in Activity_webview. onCreate binds the ListView, fills items, then hands that same list to
 * SfrAdapter, which draws each entry's label. The click listener passes the row position to
 * openItem, which indexes the same list to read the page path and title. Because rows and clicks
 * both index items, the order set in populateItems is the display order.
 */
package com.norritec.C8051.basic.sfr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.C8051_studio.R;
import com.norritec.common.Activity_webview;

import java.util.ArrayList;

public class Activity_sfr_main extends AppCompatActivity
{
    ListView listView;
    Context context = this;
    SfrAdapter adapter;
    /**
     * Shared by reference with the adapter; a list row position is used directly as an index here,
     * so entries must keep the order the adapter shows.
     */
    ArrayList<SfrItem> items = new ArrayList<SfrItem>();

    /**
     * Each entry holds the list label, an HTML path under the help content, and the page title for
     * the viewer. Most titles come from string resources; the four port entries use literal
     * titles. A second call would append every entry again, so it runs once, from onCreate.
     */
    public void populateItems()
    {
        SfrItem item = new SfrItem("SFR summary", "basic/help_sfr_summary.html", getString(R.string.SFR));
        items.add(item);

        item = new SfrItem("ACC - Accumulator (E0h)", "basic/help_sfr_acc.html", getString(R.string.ACC));
        items.add(item);

        item = new SfrItem("B register (F0h)", "basic/help_sfr_b.html", getString(R.string.B_REG));
        items.add(item);

        item = new SfrItem("PSW - Program status word (D0h)", "basic/help_sfr_psw.html", getString(R.string.PSW));
        items.add(item);

        item = new SfrItem("Port 0 (0x80)", "basic/help_port0.html", "Port 0");
        items.add(item);

        item = new SfrItem("Port 1 (0x90)", "basic/help_port1.html", "Port 1");
        items.add(item);

        item = new SfrItem("Port 2 (0xA0)", "basic/help_port2.html", "Port 2");
        items.add(item);

        item = new SfrItem("Port 3 (0xB0)", "basic/help_port3.html", "Port 3");
        items.add(item);

        item = new SfrItem("SP - stack pointer (81h)", "basic/help_sfr_SP.html", getString(R.string.SP));
        items.add(item);

        item = new SfrItem("DPTR - data pointer (83h,82h)", "basic/help_sfr_DPTR.html", getString(R.string.DPTR));
        items.add(item);

        item = new SfrItem("IE - Interrupt enable (A8h)", "basic/help_sfr_IE.html", getString(R.string.IE));
        items.add(item);

        item = new SfrItem("IP - Interrupt priority (B8h)", "basic/help_sfr_IP.html", getString(R.string.IP));
        items.add(item);

        item = new SfrItem("TMOD - Timer mode (89h)", "basic/help_sfr_TMOD.html", getString(R.string.TMOD));
        items.add(item);


        item = new SfrItem("TCON - Timer control (88h)", "basic/help_sfr_TCON.html", getString(R.string.TCON));
        items.add(item);

        item = new SfrItem("SBUF - Serial buffer (99h)", "basic/help_sfr_SBUF.html", getString(R.string.SBUF));
        items.add(item);


        item = new SfrItem("SCON - Serial control (98h)", "basic/help_sfr_SCON.html", getString(R.string.SCON));
        items.add(item);


        item = new SfrItem("PCON - Power control (87h)", "basic/help_sfr_PCON.html", getString(R.string.PCON));
        items.add(item);

        item = new SfrItem("TH0, TL0, TH1, TL1  timer register", "basic/help_sfr_THx.html", getString(R.string.TIMER_COUNTER));
        items.add(item);


    }

    public void bindViews()
    {
        listView = findViewById(R.id.lv);
    }

    /**
     * The path and title go into extras under the keys "html" and "Title"; for example, position 1
     * sends basic/help_sfr_acc.html with the ACC title. A position outside items throws.
     */
    public void openItem(int position)
    {
        Bundle bundle = new Bundle();
        SfrItem item = items.get(position);
        bundle.putString("html", item.htmlPath);
        bundle.putString("Title", item.pageTitle);
        Intent intent = new Intent(context, Activity_webview.class).putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sfr_main);
        // This must follow setContentView, or findViewById finds no list and listView stays null.
        bindViews();
        populateItems();
        // The adapter keeps this list rather than a copy, so it must be filled before this point
        // for the first draw to show the entries.
        adapter = new SfrAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id)
            {
                openItem(position);
            }
        });
    }


}
