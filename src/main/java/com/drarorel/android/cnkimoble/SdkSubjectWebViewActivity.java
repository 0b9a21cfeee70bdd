/*
 * Opens a web page passed in the launching Intent under the SUBJECT_WEBVIEW_URL key, in a WebView
 * with a back button that finishes the activity. The url is loaded only when isWebUrl accepts it;
 * otherwise the WebView stays empty.
 */
package com.drarorel.android.cnkimoble;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.drarorel.android.cnkimobile.R;

public class SdkSubjectWebViewActivity extends AppCompatActivity {

    private WebView mWebView;
    private ImageView ivBack;
    private String url = "";

    /**
     * Extra key under which callers put the page url in the Intent.
     */
    public static String SUBJECT_WEBVIEW_URL = "subjectWebViewUrl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_webview);

        ivBack = (ImageView) findViewById(R.id.iv_top_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Null when the Intent lacks this extra; isWebUrl then rejects it.
        url = getIntent().getStringExtra(SUBJECT_WEBVIEW_URL);

        mWebView = (WebView) findViewById(R.id.subject_webview);

        WebSettings settings = mWebView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAllowFileAccess(true); //设置webview支持文件存储
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存，只从网络中获取
        settings .setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);//设置webview支持js交互
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染优先级

        //开启数据库存储和应用缓存
        settings.setDatabaseEnabled(true);
        String dir =getApplicationContext().getDir("cache", MODE_PRIVATE).getPath();
        settings.setDatabasePath(dir);
        settings.setAppCachePath(dir);
        settings.setAppCacheEnabled(true);


        if (isWebUrl(url)) {
            mWebView.loadUrl(url);
        }
        // A plain WebViewClient keeps followed links inside this WebView rather than handing them
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());

    }

    private static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
