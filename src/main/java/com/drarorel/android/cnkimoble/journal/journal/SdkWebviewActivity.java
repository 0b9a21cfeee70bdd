/*
 * Inflates the web view layout, wires the back button to finish, and loads the page named by the
 * "url" extra, with JavaScript and DOM storage on. A default WebViewClient keeps followed links
 * inside this screen.
 */
package com.drarorel.android.cnkimoble.journal.journal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarorel.android.cnkimobile.R;

/**
 * The SDK's web page screen, opened by the host and the video shelf with the page under "url".
 * Based as SdkSubjectWebViewActivity is, so it opens without the SDK's MainActivity.
 */
public class SdkWebviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Used only for pages that do not declare their own encoding.
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The address comes only from the intent that started the activity; it is read once here.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
