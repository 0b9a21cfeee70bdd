/*
 * Shows a web page in a WebView under a common title bar. onCreate inflates the layout, and if
 * that throws it shows tip -10231 and finishes on either button without touching the WebView.
 * Otherwise setDefaultInit runs before loadData, and initView must assign mWebView before initData
 * and initListener use it. loadData opens the "url" extra, or a fixed default page when that extra
 * is missing or empty.
 */
package com.drarorel.android.cnkimoble.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.tip.IListener;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;

/**
 * @描述：活动页面
 */
public class SpringEventActivity extends CommonBaseActivity {

    private WebView mWebView;
    private WebSettings mWebViewSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_spring_event);
        } catch (Exception e) {
            TipManager.getInstance().show(this, "-10231", new IListener() {
                @Override
                public void onOk() {
                    finish();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
            // Returning here skips setup, since mWebView would be null without the layout.
            return;
        }
        setDefaultInit();
        loadData();

    }

    @Override
    public void initData() {
        mWebViewSettings = mWebView.getSettings();
        // 1、支持缩放，使用内置的缩放控件
        mWebViewSettings.setBuiltInZoomControls(true);
        // 2、设置布局，
        mWebViewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 3、设置此属性，可任意比例缩放。
        mWebViewSettings.setUseWideViewPort(true);
        // 4、缩放至屏幕的大小。
        mWebViewSettings.setLoadWithOverviewMode(true);
        // 5、开启dom 存储功能
        mWebViewSettings.setDomStorageEnabled(true);
        // 6、记住密码、表单数据等
        mWebViewSettings.setSavePassword(true);
        mWebViewSettings.setSaveFormData(true);
        // 支持js
        mWebViewSettings.setJavaScriptEnabled(true);
        //geo
        mWebViewSettings.setGeolocationEnabled(true);
        mWebViewSettings.setDomStorageEnabled(true);
        // Focus lets the page take keyboard input for its forms.
        mWebView.requestFocus();

    }

    @Override
    public void initListener() {
        setCommonTitleBackListener();

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this view and returning true keeps navigation inside this
                // activity instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    public void initView() {
        setCommonTitleLeft(R.string.title_spring_event);
        mWebView = (WebView) findViewById(R.id.webview_spring_event);
    }

    private void loadData() {
        // Callers pass the page address under the key "url".
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            url = "http://www.baidu.com";
        }
        mWebView.loadUrl(url);
    }
}
