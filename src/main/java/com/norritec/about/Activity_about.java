/*
 * Shows the app's about screen: the version line, a features page loaded from the app assets into
 * a WebView, and buttons and menu items. Those hand off to AppPromo for share, rate, more apps and
 * store links, or to CommonUtil for a support email. A long press on the version text opens a
 * password dialog, and only a matching entry starts the developer screen. The lifecycle callbacks
 * log through Logout before calling super.
 */
package com.norritec.about;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.promo.AppPromo;

import com.norritec.C8051_studio.R;
import com.norritec.misc.CommonUtil;
import com.norritec.misc.Logout;

import java.util.Calendar;

public class Activity_about extends AppCompatActivity {
    /**
     * The activity itself, used wherever a Context is required.
     */
    Context context = this;

    TextView versionText;

    /**
     * Builds and shows a new dialog on each call. There is no negative button, so the dialog is
     * left only through OK or by cancelling it.
     */
    public void showPasswordDialog() {
        AlertDialog.Builder builder;
        AlertDialog dialog;
        View dialogView;

        LayoutInflater inflater = getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_password, null);
        builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.app_name));
        builder.setView(dialogView);

        EditText passwordEdit = (EditText) dialogView.findViewById(R.id.et_password);
        builder.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // get current hour, minute
                long currentTime = System.currentTimeMillis();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(currentTime);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);
                // The expected code is built from the device clock at the moment OK is pressed,
                // formatted as four zero-padded digits, and compared with the trimmed entry.
                String correct_pass=String.format("%02d%02d",hour,min);
                if (passwordEdit.getText().toString().trim().compareTo(correct_pass)!=0)
                {
                    // A mismatch shows no message; the dialog just closes.
                    return;
                }
                openDeveloperPage();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    public void openDeveloperPage() {
        Intent intent = new Intent(context, Activity_developer_main.class);
        startActivity(intent);
    }

    public void bindViews() {
        versionText = findViewById(R.id.tv_appver);
    }

    public void loadFeaturesPage() {
        WebView wv = this.findViewById(R.id.webView1);
        wv.getSettings().setAllowFileAccess(true);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setBuiltInZoomControls(true);
        // Loads the page bundled in the app's assets folder.
        wv.loadUrl("file:///android_asset/features.htm");
    }

    /**
     * Takes a View so it can be bound as a click handler.
     */
    public void OnBtnMoreApp_Click(View v) {
        AppPromo.openMoreApps(context);
    }

    public void OnBtnRate_Click(View v) {
        AppPromo.rateApp(context);
    }

    public void OnBtnShare_Click(View v) {
        AppPromo.shareApp(context);
    }

    public void OnBtnSupport_Click(View v) {
        CommonUtil.sendEmail(this.context,
                new String[]{"support@developer.example"},
                CommonUtil.getAppVersionInfo(this.context),
                "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing extra becomes an empty string, so the code below never compares against null.
        String filename = data.getStringExtra("FILENAME");
        if (filename == null) filename = "";

        switch (requestCode) {
            case 1000:      //fielname return
                switch (resultCode) {
                    case RESULT_OK:        //OK:
                        if (filename.equals("")) break;
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logout.e("c51","");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        bindViews();

        // Get Version Code / Name
        String appVerStr = "";
        // These defaults stay if the package lookup fails, giving "v Build 0". With version name
        // "1.2" and code 12 the text reads "<app name> v1.2 Build 12".
        int version = 0;
        try {
            appVerStr = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            Log.v("get version", e.getMessage());
        }
        versionText.setText(getString(R.string.app_name) + " v" + appVerStr + " Build " + version);
        versionText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPasswordDialog();
                // Returning true consumes the long press.
                return true;
            }
        });

        loadFeaturesPage();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_about, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Handled items return true after the switch; any other item goes to the superclass.
            case R.id.menu_share:
                AppPromo.shareApp(context);
                break;
            case R.id.menu_rate:
                AppPromo.rateApp(context);
                break;
            case R.id.menu_moreapp:
                AppPromo.openMoreApps(context);
                break;
            case R.id.menu_pro:
                AppPromo.openInPlayStore(context);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        Logout.e("c51","");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Logout.e("c51","");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logout.e("c51","");
        super.onResume();
    }
}
