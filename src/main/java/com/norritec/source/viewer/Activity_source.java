/*
 * Lists a project's source files, passed as a path list in the "filelist" extra, and opens a
 * tapped file as HTML in a web view. onCreate removes paths ending in "uvproj", sorts the rest and
 * hands that same list to a SourceAdapter, so list positions and fileList indexes agree. openFile
 * reads the file's text, has the application build a temporary HTML file from it, and starts
 * Activity_webview with its file URL. The menu emails or shares the project's zip file named in
 * the "zipfile" extra.
 */
package com.norritec.source.viewer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.C8051_studio.Myapp;
import com.norritec.C8051_studio.R;
import com.norritec.common.Activity_webview;
import com.norritec.misc.CommonUtil;
import com.norritec.misc.TextFileUtil;

import java.util.ArrayList;
import java.util.Collections;

public class Activity_source extends AppCompatActivity {
    Context context = this;
    Myapp app;
    SourceAdapter adapter = null;
    ListView listView;
    /**
     * Starts empty so the filter loop and the adapter still work when no extras arrive.
     */
    ArrayList<String> fileList = new ArrayList<String>();
    String projectName = "";
    String zipFile = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        app = (Myapp) context.getApplicationContext();
        initListView();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {   //valid data
            fileList = extras.getStringArrayList("filelist");            //get file path list
            projectName = extras.getString("projectName");
            if (projectName == null) {
                projectName = "";
            }
            zipFile = extras.getString("zipfile");
            if (zipFile == null) {
                zipFile = "";
            }
        }
        // The title is empty when no project name was passed.
        setTitle(projectName);

        //remove uvproj before showing
        for (int i = 0; i < fileList.size(); i++) {
            if (fileList.get(i).endsWith("uvproj")) {
                // Stepping i back after a removal rechecks the index that now holds the next
                // element; [a.uvproj, b.uvproj, main.c] loses index 0 twice and leaves [main.c].
                fileList.remove(i--);
            }
        }
        // Natural String order sorts full paths by directory first, with uppercase before
        // lowercase.
        Collections.sort(fileList);

        // The adapter shares this list, so the position openFile receives indexes the same
        // filtered, sorted entries.
        adapter = new SourceAdapter(this, fileList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openFile(position);
            }
        });

    }

    public void initListView() {
        listView = findViewById(R.id.lv);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_source, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_email:
                emailProject();
                return true;
            case R.id.menu_share:
                shareZip();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void emailProject() {
        Log.v("c51", "zip file = " + zipFile);
        // The recipient array is empty and the body blank; the subject is "8051 project : " plus
        // the project name, with the zip file as the attachment.
        CommonUtil.sendEmailWithAttachment(context, new String[]{},"8051 project : " + projectName, "", zipFile);
    }

    public void shareZip() {
        Log.v("c51", "zip file = " + zipFile);
        CommonUtil.shareFile(context, zipFile);
    }

    public void openFile(int position)
    {
        String filePath = fileList.get(position);
        StringBuilder text = new StringBuilder();
        TextFileUtil.readFileToBuilder(context,text,filePath);
        // The file's text is read into the builder first, then turned into a temporary HTML file
        // whose path comes back here.
        String htmlPath=app.buildTempHtml(context,text);

        Bundle bundle = new Bundle();
        // The HTML goes to the web view as a file URL rather than inline text, and the file's name
        // becomes the title.
        bundle.putString("html", "file:///" + htmlPath);
        bundle.putString("Title", CommonUtil.getFileName(filePath));
        bundle.putBoolean("bFileHtml", true);
        Intent intent = new Intent(context, Activity_webview.class).putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("c51", "Activity_source:resume");
    }
}
