/*
 * Developer screen with one button that opens the in-app file manager. onCreate gets the Myapp
 * instance before binding the button. openFileManager uses it for the start folder and passes
 * every setting to fileManager_activity as intent extras.
 */
package com.norritec.about;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.C8051_studio.Myapp;
import com.norritec.C8051_studio.R;
import com.norritec.fm.fileManager_activity;
import com.norritec.misc.Logout;

public class Activity_developer_main  extends AppCompatActivity implements View.OnClickListener {
    Context context = this;
    Button fileManagerButton;
    /**
     * Set in onCreate before the button is bound, so openFileManager can rely on it.
     */
    Myapp app;

    public void bindFileManagerButton()
    {
        fileManagerButton=findViewById(R.id.btn_fm_int);
        fileManagerButton.setOnClickListener(this);
    }

    public void openFileManager()
    {
        Intent intent = new Intent(context, fileManager_activity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", 0);
        bundle.putString("FILTER", "*.*");
        bundle.putString("TITLE", getString(R.string.FILE_MANAGER));
        // The file manager starts in the app's share folder.
        bundle.putString("DEF_FILE_OR_PATH", app.getShareFolder());
        bundle.putInt("FLAG", 1);
        bundle.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bundle.putString("APP_NAME", getString(R.string.app_name));
        bundle.putString("SDCARD_FOLDER", "8051_studio");
        bundle.putBoolean("show_hidden_up_folder", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Compared by reference, because this activity is the listener and may receive clicks from
        // more than one view.
        if (v== fileManagerButton)
        {
            openFileManager();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logout.e("c51", "");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_developer_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Must come before bindFileManagerButton so a click never finds app unset.
        app = (Myapp) getApplication();
        bindFileManagerButton();

        setTitle("Developer");
    }
}
