package com.norritec.common;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.C8051_studio.Myapp;
import com.norritec.C8051_studio.R;
import com.norritec.demo.DemoData;
import com.norritec.misc.AppUtils;
import com.norritec.misc.CommonUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * The full view of a demo the user may open. Extra "DemoData": its page (htmlFile) is shown, and
 * its project archive (projectFile, an asset) is copied to the share folder and shared. An archive that
 * is not in the apk is reported and cannot be shared.
 */
public class Activity_webview_demo extends AppCompatActivity {
    DemoData demo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_demo);
        demo = getIntent().getExtras().getParcelable("DemoData");
        setTitle(demo.title);

        WebView webView = findViewById(R.id.webView1);
        webView.getSettings().setAllowFileAccess(true);
        webView.loadUrl("file:///android_asset/" + demo.htmlFile);

        TextView projectView = findViewById(R.id.tv_project);
        Button shareButton = findViewById(R.id.btn_share);
        if (hasAsset(demo.projectFile)) {
            projectView.setText(AppUtils.getFileName(demo.projectFile));
        } else {
            projectView.setText(R.string.DEMO_PROJECT_MISSING);
            shareButton.setEnabled(false);
        }
    }

    boolean hasAsset(String name) {
        try (InputStream in = getAssets().open(name)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void OnShare_Click(View v) {
        String out = ((Myapp) getApplication()).getShareFolder() + "/" + AppUtils.getFileName(demo.projectFile);
        if (CommonUtil.copyAsset(this, demo.projectFile, out) == 0) {
            CommonUtil.shareFile(this, out);
        }
    }
}
