/*
 * Reads the title and a language flag from the launching intent, builds a MoreAppList from that
 * flag, and shows its apps list through an inline ArrayAdapter that fills an icon, title and
 * description per row. The click handler indexes the same apps list by position, so rows and click
 * positions line up only while that list is unchanged. A failed launch is reported in a message
 * box.
 */
package com.norritec.more_app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.C8051_studio.R;
import com.norritec.ads.moreapp.MoreAppList;
import com.norritec.misc.DialogUtil;

/**
 * Lists the maker's other apps. Extras: "EN_APP" (English apps only) and "TITLE". A tap opens
 * the app's store page.
 */
public class Activity_moreapp extends AppCompatActivity {
    Context context = this;
    MoreAppList moreApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreapp);
        Bundle extras = getIntent().getExtras();
        setTitle(extras.getString("TITLE"));
        // getBoolean returns false when EN_APP is absent.
        moreApps = new MoreAppList(extras.getBoolean("EN_APP"));

        ListView listView = findViewById(R.id.lv);
        listView.setAdapter(new ArrayAdapter<AdItem>(context, R.layout.listadapter_moreapp, moreApps.apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row view is reused as is; all three of its fields are overwritten
                // below, so nothing from its previous item remains.
                View v = (convertView != null) ? convertView
                        : getLayoutInflater().inflate(R.layout.listadapter_moreapp, parent, false);
                AdItem item = getItem(position);
                ((ImageView) v.findViewById(R.id.iv_icon)).setImageResource(item.iconId);
                ((TextView) v.findViewById(R.id.moreapp_title)).setText(item.title);
                ((TextView) v.findViewById(R.id.moreapp_desc_tv)).setText(item.description);
                return v;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(moreApps.apps.get(position).url)));
                } catch (ActivityNotFoundException e) {
                    DialogUtil.showMessage(context, getString(R.string.app_name), getString(R.string.CANNOT_LAUNCH_GOOGLE_PLAY));
                }
            }
        });
    }
}
