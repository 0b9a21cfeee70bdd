/*
 * Gives BaseWebActivity a full-screen WebView created in code and used as the entire content view.
 */
package com.drarorel.android.cnkimoble.activity;

import android.webkit.WebView;

/**
 * 网页
 */
public class WebActivity extends BaseWebActivity {

    private WebView mWebView;

    @Override
    protected void initView() {
        mWebView = new WebView(this);
        setContentView(mWebView);
    }

    @Override
    protected WebView getWebView() {
        return mWebView;
    }

}
