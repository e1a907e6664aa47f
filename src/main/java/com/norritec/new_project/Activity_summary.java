/*
 * Shows a read-only report of a C8051 project passed under "mcu". The whole report is one string,
 * placed as the only row of a SummaryAdapter list.
 */
package com.norritec.new_project;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.C8051_studio.R;
import com.norritec.db.C8051_Data;

import java.util.ArrayList;

public class Activity_summary extends AppCompatActivity {
    Context context = this;
    C8051_Data data;
    ArrayList<String> lines;
    ListView listView;
    SummaryAdapter adapter;

    public void bindViews() {
        listView = findViewById(R.id.listView1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        bindViews();

        // Default empty project, used if the activity is started without a project under "mcu".
        data = new C8051_Data();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey("mcu")) {
            data = extras.getParcelable("mcu");
        }

        //get text
        lines = new ArrayList<String>();
        // getFullReport's text becomes a single list row, so the list always holds exactly one
        // item however long the report is.
        lines.add(data.getFullReport());
        adapter = new SummaryAdapter(context, lines);
        listView.setAdapter(adapter);
    }
}
