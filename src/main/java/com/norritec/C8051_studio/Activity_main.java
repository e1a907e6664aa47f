/*
 * Main launcher screen: it prepares bundled databases, routes menu items and button clicks to
 * other screens, and handles database backup, restore, file sharing and the what's-new notice.
 * onCreate fetches the Myapp object, which supplies the share folder used for backup, import and
 * file picking. It then logs display data and shows what's-new when changes are unseen. Restore
 * runs confirmRestore, the system picker with request code 1002, onActivityResult, then
 * importDatabaseFromUri, which copies the pick into the share folder before restoreDatabase
 * imports it. Back-key presses are turned into an exit confirmation.
 */
package com.norritec.C8051_studio;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.C8051.basic.Activity_help_main;
import com.norritec.about.Activity_about;
import com.norritec.datasheet.Activity_datasheet;
import com.norritec.db.C8051Repository;
import com.norritec.db.CmosDatabase;
import com.norritec.db.DatabaseFileManager;
import com.norritec.db.TtlDatabase;
import com.norritec.demo.Activity_demo;
import com.norritec.demo.ResultListener;
import com.norritec.fm.fileManager_activity;
import com.norritec.misc.AppSettingsDialog;
import com.norritec.misc.AppUtils;
import com.norritec.misc.CommonUtil;
import com.norritec.misc.DialogUtil;
import com.norritec.misc.FileUtils;
import com.norritec.misc.Logout;
import com.norritec.misc.UriUtils;
import com.norritec.open_project.Activity_open_project;
import com.norritec.resource.Activity_resource;
import com.norritec.tool.Activity_tool_main;
import com.norritec.whatsnew.Activity_whatsnew;
import app.promo.AppPromo;

import java.io.File;
import java.util.ArrayList;

public class Activity_main extends AppCompatActivity {
    Context context = this;
    /**
     * Set in onCreate before anything else uses it; onDestroy and the backup, import and picker
     * paths all read it.
     */
    Myapp app;
    String logTag = "c51";
    /**
     * Created in onCreate and needed by showWhatsNew and markWhatsNewSeen.
     */
    WhatNewManager whatsNew;

    /**
     * Each folder is created only while external storage is mounted, parent first so the nested
     * temp path has a parent. It runs after the storage permission request with code 2000 is
     * granted.
     */
    public void createAppFolders() {
        if (FileUtils.isSdCardMounted())
            FileUtils.createExternalFolder("8051_studio");

        if (FileUtils.isSdCardMounted())
            FileUtils.createExternalFolder("8051_studio/temp");
    }

    //------------------------ UI building -----------------------------------------------



    public void setupViews() {

    }

    //------------------------------------------------------------------------------------------------------------

    private void initDisplay() {
        app.loadPreferences(context, this);

        // check if display rating dialog
        if (AppUtils.shouldShowRateDialog(context)) {
            new AlertDialog.Builder(context)
                    .setTitle(getString(R.string.app_name))
                    .setIcon(R.drawable.ic_launcher)
                    .setMessage(getString(R.string.RATE_DESC))
                    .setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            AppPromo.rateApp(context);
                        }
                    })
                    .setNegativeButton(getString(R.string.Later), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            AppUtils.incrementRateCancelCount(context);
                        }
                    })
                    .setCancelable(true)
                    .show();
        }

        // Get app folder
        String config_path = Environment.getExternalStorageDirectory().toString() + "/8051_studio/config.txt";
        FileUtils.scanMediaFile(context, config_path);

        FileUtils.scanMediaFile(context, config_path);
        // density is the dp-to-pixel scale, for example 3.0 on a 480 dpi screen; here it is only
        // logged.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float scale = metrics.density;
        Log.v(logTag, "screen density = " + scale);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Logs the density bucket; a density between the listed buckets matches no case and logs
        // nothing.
        switch (displayMetrics.densityDpi) {
            case DisplayMetrics.DENSITY_XXXHIGH:
                Log.v(logTag, "density xxxhigh");
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                Log.v(logTag, "density xxhigh");
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                Log.v(logTag, "density xhigh");
                break;
            case DisplayMetrics.DENSITY_HIGH:
                Log.v(logTag, "density high");
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                Log.v(logTag, "density mid");
                break;
            case DisplayMetrics.DENSITY_LOW:
                Log.v(logTag, "density low");
                break;
        }

        // Divides pixels by density to get dp; for example, 1080 px / 3.0 = 360 dp wide.
        float dpHeight = metrics.heightPixels / metrics.density;
        float dpWidth = metrics.widthPixels / metrics.density;
        Log.v(logTag, String.format("screen dp  %f x %f = ", dpWidth, dpHeight));
    }


    //----------- Menu function -------------------------------------------------------------
    public void openAbout() {
        Intent intent = new Intent(this.context, Activity_about.class);
        startActivity(intent);
    }


    // file picker menu implementation
    public void restoreMenuAction() {
        confirmRestore();
    }

    public void backupMenuAction() {
        backupDatabase();
    }

    // ------------- activity onClick ----------------------------------------------

    public void OnBtnWhatsnew_Click(View v) {
        openWhatsNew();
    }

    public void OnBtnAbout_Click(View v) {
        openAbout();
    }

    public void OnBtnDemo_Click(View v) {
        openDemo();
    }

    public void OnBtnOpenPrj_Click(View v) {
        openProjectList();
    }

    public void OnBtnShare_Click(View v) {
        pickFileToShare();
    }

    public void OnBtnFileManager_Click(View v) {
        openFileManager();
    }

    public void OnBtnTool_Click(View v) {
        openTools();
    }

    public void OnBtn8051Basic_Click(View v) {
        Intent intent = new Intent(context, Activity_help_main.class);
        startActivity(intent);
    }

    public void OnBtnResource_Click(View v) {
        Intent intent = new Intent(context, Activity_resource.class);
        startActivity(intent);
    }

    public void OnBtnDataSheet_Click(View v) {
        Intent intent = new Intent(context, Activity_datasheet.class);
        startActivity(intent);
    }

    public void openTools() {
        startActivity(new Intent(context, Activity_tool_main.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu display.
        return true;
    }


    /**
     * Handled ids return true to mark the event consumed; any other id goes to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_about:
                openAbout();
                break;
            case R.id.menu_backup:
                backupMenuAction();
                break;
            case R.id.menu_restore:
                restoreMenuAction();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Preferences are saved through Myapp after the superclass teardown; this relies on app
        // having been set in onCreate.
        app.savePreferences(context, this);
    }


    //--------------  exit --------------------------------------------------------------
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Checking ACTION_DOWN makes one press show one dialog, rather than one for the down event
        // and another for the up event.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                confirmExit();
                return true; /// here if return true, when we press back key, we won't close the APP
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The dialog is not cancelable, so the user must pick a button. OK finishes this activity,
     * Cancel dismisses the dialog, and the neutral button dismisses it and opens the more-apps
     * page.
     */
    public void confirmExit() {
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(getString(R.string.EXIT_PROGRAM))
                .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();  // close this Activity
                    }
                })
                .setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setNeutralButton(getString(R.string.MORE_APP), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        AppPromo.openMoreApps(context);
                    }
                })
                .setCancelable(false)
                .show();

    }

    /**
     * Walks the change list from the end backwards, so the newest lines come first, and stops
     * after 10. For example, 25 lines show indices 24 down to 15. An empty list leaves the message
     * empty.
     */
    public void showWhatsNew() {

        // Display the latest 10 change lines if available
        StringBuilder sb = new StringBuilder();
        ArrayList<String> lines = whatsNew.getChanges();
        int count = 0;
        for (int i = lines.size() - 1; i >= 0; i--) {
            String line = lines.get(i);
            sb.append(line);

            count++;
            if (count == 10)
                break;
        }


        new AlertDialog.Builder(context)
                .setTitle("What's new")
                .setIcon(R.drawable.ic_launcher)
                .setMessage(sb.toString())
                .setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setNeutralButton("Check it out", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        markWhatsNewSeen();
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(context, Activity_whatsnew.class).putExtras(bundle);
                        startActivity(intent);
                    }
                })
                .setCancelable(false)
                .show();


    }

    public void markWhatsNewSeen() {
        whatsNew.saveLevel(context);
    }

    public void openWhatsNew() {
        Intent intent = new Intent(context, Activity_whatsnew.class);
        startActivity(intent);
    }


    /**
     * YES only opens the system picker; the restore itself happens later in onActivityResult.
     */
    public void confirmRestore() {
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.DATABASE_RESTORE))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(getString(R.string.DATABASE_RESTORE_ASK))
                .setPositiveButton(context.getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        pickFileFromSystem();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setCancelable(true)
                .show();
    }

    public void pickFileFromSystem() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, 1002);
    }


    // ---------------------------- backup database ------------------------------------
    public void backupDatabase() {
        final FilenameDialog filenameDialog = new FilenameDialog();
        // Offers 8051_prj.db as the default backup name.
        filenameDialog.init(context, this, getString(R.string.DATABASE_BACKUP), "8051_prj.db");
        filenameDialog.showDialog();
        filenameDialog.setListener(new ResultListener() {
            @Override
            public void onResult(String result, int resultCode) {
                // Only a positive result acts, and an empty name aborts. A name lacking .db gets
                // it appended; for example, "mybackup" becomes <files>/share/mybackup.db, which is
                // exported and then offered for sharing.
                if (resultCode == FilenameDialog.positiveResult) {
                    String filepath = filenameDialog.getFilename();
                    if (filepath.length() == 0)
                        return;

                    if (!filepath.endsWith(".db")) {
                        filepath += ".db";
                    }

                    // The name is joined onto the share folder, so a name containing slashes
                    // becomes a subpath of it.
                    filepath = app.getShareFolder() + "/" + filepath;
                    DatabaseFileManager.exportDatabase(context, filepath);
                    Log.d(logTag, "onDialogOK: done backup db");

                    // share the file via other app.
                    CommonUtil.shareFile(context, filepath);
                }
            }
        });
    }

    // --------------------------------  menu ---------------------------------------------
    public void openDemo() {
        startActivity(new Intent(context, Activity_demo.class));
    }

    /**
     * Starts the in-app file manager at the share folder with TYPE 0, and no result is expected.
     */
    public void openFileManager() {
        Intent intent = new Intent(context, fileManager_activity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", 0);
        bundle.putString("FILTER", "*.*");
        bundle.putString("TITLE", getString(R.string.FILE_MANAGER));
        bundle.putString("DEF_FILE_OR_PATH", app.getShareFolder());
        bundle.putInt("FLAG", 1);
        bundle.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bundle.putString("APP_NAME", getString(R.string.app_name));
        bundle.putString("SDCARD_FOLDER", "8051_studio");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Uses the same extras as openFileManager except TYPE and TITLE, and starts for a result with
     * code 1001. onActivityResult answers that code by sharing the returned FILENAME path.
     */
    public void pickFileToShare() {
        Intent intent = new Intent(context, fileManager_activity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", 2);        // choose file to share
        bundle.putString("FILTER", "*.*");
        bundle.putString("TITLE", getString(R.string.SELECT_A_FILE));
        bundle.putString("DEF_FILE_OR_PATH", app.getShareFolder());
        bundle.putInt("FLAG", 1);
        bundle.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bundle.putString("APP_NAME", getString(R.string.app_name));
        bundle.putString("SDCARD_FOLDER", "8051_studio");
        intent.putExtras(bundle);
        startActivityForResult(intent, 1001);
    }

    public void openProjectList() {
        Intent intent = new Intent(context, Activity_open_project.class);
        startActivity(intent);
    }





    //--------------------------------------------------------------------------------------------------------

    public void importDatabaseFromUri(String strUri)    // e.g. "content://com.android.providers.downloads.documents/document/1303"
    {
        // An empty string ends here, before any parsing.
        if( strUri.length()==0 )
            return;
        Uri uri = Uri.parse(strUri);
        // File.getName keeps only the last segment of the name found for the URI, and .db is
        // appended when missing; for example, "backup" is stored as backup.db in the share folder.
        String fname = new File(UriUtils.getFileNameFromUri(context, uri)).getName();
        if(!fname.endsWith(".db"))
            fname+=".db";

        String path = app.getShareFolder() + "/" + fname;
        // copyUriToFile reports its outcome in arg1, and 0 counts as failure. On failure the error
        // message shows and no restore is attempted.
        if( CommonUtil.copyUriToFile(context, uri, path).arg1 == 0 )
        {
            DialogUtil.showMessage(context, getString(R.string.MESSAGE), getString(R.string.err_in_loading_db));
            return;
        }
        restoreDatabase(path);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // path starts empty, so a missing FILENAME extra leaves it empty and ends the case early.
        String strExtra, path = "";

        switch (requestCode) {
            // Cases 1000 and 1001 need RESULT_OK and a non-empty FILENAME extra. Case 1002 only
            // needs data, because the picker returns a content URI rather than a file path.
            case 1000:                           // restore db
                if (resultCode != RESULT_OK)
                    return;
                strExtra = data.getStringExtra("FILENAME");
                if (strExtra != null) path = strExtra;
                if (path.length() == 0)
                    return;
                restoreDatabase(path);
                break;
            case 1001:                           // from fileManager_activity : sharefile
                if (resultCode != RESULT_OK)
                    return;
                strExtra = data.getStringExtra("FILENAME");
                if (strExtra != null) path = strExtra;
                if (path.length() == 0)
                    return;
                shareFile(path);
                break;
            case 1002:  // get URI from file picker, save database
                // A picker closed without a choice can return null data, and handling ends here.
                if( data==null )
                    return;
                String uriString = data.getDataString();
                Log.v("c51", "path=" + uriString);
                importDatabaseFromUri(uriString);
                break;
        }
    }


    public void shareFile(String path) {
        CommonUtil.shareFile(context, path);
    }

    public void restoreDatabase(String path) {
        Log.v("c51", "db path = " + path);
        // importDatabase returning 0 counts as success; any other value shows the error message.
        int rt = DatabaseFileManager.importDatabase(context, path);
        if (0 == rt)    // ok
            DialogUtil.showMessage(context, getString(R.string.DATABASE_RESTORE), getString(R.string.DATABASE_RESTORE_COMPLETE));
        else           // error
            DialogUtil.showMessage(context, getString(R.string.DATABASE_RESTORE), getString(R.string.DATABASE_RESTORE_ERROR));

    }


    // ------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logout.e(logTag, "");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Locks this screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The cast needs Myapp to be this app's Application class; otherwise it throws
        // ClassCastException.
        app = (Myapp) getApplicationContext();
        initDisplay();
        setupViews();

        // Replaces the empty project folder set in Myapp.onCreate with the private files path, on
        // every create.
        app.setProjectFolder(Myapp.getPrivateFolder(context));
        Log.v("c51", "SDCard path = " + app.getSdCardFolder());
        Log.v("c51", "Private folder = " + Myapp.getPrivateFolder(context));
        Log.v("c51", "Project folder = " + app.getProjectFolder());

        // whatsNew must be set before showWhatsNew, which reads its change list.
        whatsNew = new WhatNewManager(context);
        if (whatsNew.hasUnseenChanges()) {
            showWhatsNew();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On grant, the external folders are created. On denial, API 23 and later either explains
        // the need again, when the system says a rationale should be shown, or, after a denial
        // with no rationale, points the user to app settings.
        if (requestCode == 2000) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Permission Granted
                createAppFolders();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        DialogUtil.showMessage(context, "", getString(R.string.PERMISSION_STORAGE_FIRST));
                    } else {
                        AppSettingsDialog.showSettingsDialog(context, this, R.string.PERMISSION_STORAGE_POST_SETTING);
                    }
                }
            }
        }
    }

    /**
     * Runs on every resume, not only at launch, so table creation is repeated each time. A bundled
     * TTL or CMOS database is copied from raw resources whenever its tables are found empty.
     */
    @Override
    protected void onResume() {
        // check if database exists
        C8051Repository.createTables(context);
        TtlDatabase.init(context);
        CmosDatabase.init(context);
        if( TtlDatabase.isEmpty(context) )
        {
            DatabaseFileManager.copyRawResource(context, R.raw.ttl, "ttl.db");
        }
        if(CmosDatabase.isEmpty(context) )
        {
            DatabaseFileManager.copyRawResource(context, R.raw.cmos_4000, "cmos.db");
        }
        super.onResume();
    }


}
