package com.norritec.common;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.C8051_studio.R;
import com.norritec.misc.AppUtils;

/**
 * Shows one page. Extras: "html", a page under the assets, or with "bFileHtml" a full URL;
 * "Title"; and "html_nointernet", an asset page loaded instead while there is no network.
 */
public class Activity_webview extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);

        Bundle extras = getIntent().getExtras();
        setTitle(extras.getString("Title"));
        String html = extras.getString("html");
        String htmlNoInternet = extras.getString("html_nointernet");
        if (htmlNoInternet != null && !AppUtils.isNetworkConnected(this)) {
            html = htmlNoInternet;
        }
        if (!extras.getBoolean("bFileHtml", false)) {
            html = "file:///android_asset/" + html;
        }
        webView.loadUrl(html);
    }
}
