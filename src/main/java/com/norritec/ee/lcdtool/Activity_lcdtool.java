/*
 * Shows a list of the three LCD tools and opens the chosen one as a new activity. onCreate reads
 * the purchase data from the launching intent and then builds the tool list, whose titles depend
 * on that data. It hands that same list to the adapter, so a list position is also an index into
 * tools. A tap forwards the purchase data to the opened tool in its extras.
 */
package com.norritec.ee.lcdtool;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.C8051_studio.R;
import com.norritec.ee.lcdtool.Dither.Activity_AtkinsonDitherEx;
import com.norritec.ee.lcdtool.chartool.Activity_charset2;
import com.norritec.ee.lcdtool.chartool.Activity_font2bmp;
import com.norritec.my_iap_helper.IAPData;

import java.util.ArrayList;

public class Activity_lcdtool extends AppCompatActivity {
    Context context = this;
    IAPData iapData;

    ToolListAdapter adapter;
    /**
     * Shared with ToolListAdapter by reference, so its order is the on-screen order, which
     * openTool relies on.
     */
    ArrayList<ToolEntry> tools = new ArrayList<>();
    ListView listView;

    public void bindViews() {
        listView = findViewById(R.id.lv);
    }

    /**
     * Looks up the entry at the clicked list position and starts its activity, passing iapData
     * under the "IAPData" key that the tool activities read back in onCreate.
     */
    public void openTool(int index) {
        ToolEntry tool = tools.get(index);
        Bundle bundle = new Bundle();
        bundle.putParcelable("IAPData", iapData);
        Intent intent = new Intent(context, tool.activityClass);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Each call appends three entries. When the purchase flag is false, every title gets a "
     * (Preview)" suffix, e.g. "String tool (Preview)".
     */
    public void loadTools() {
        tools.add(new ToolEntry("String tool", "", Activity_font2bmp.class));
        tools.add(new ToolEntry("Charset tool", "", Activity_charset2.class));
        tools.add(new ToolEntry("Picture tool", "", Activity_AtkinsonDitherEx.class));

        if (!iapData.purchased) {
            for (int i = 0; i < tools.size(); i++) {
                ToolEntry tool = tools.get(i);
                tool.title += " (Preview)";
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lcdtool);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        bindViews();
        initExtras();


        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            // Must be read before loadTools, which checks iapData.purchased.
            iapData = bd.getParcelable("IAPData");
        }
        loadTools();
        adapter = new ToolListAdapter(context, tools);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                openTool(position);
            }
        });

        Log.v("test", "package name = " + getApplicationContext().getPackageName());
    }

    public void initExtras() {

    }

}
