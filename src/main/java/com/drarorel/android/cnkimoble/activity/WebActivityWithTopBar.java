/*
 * Gives BaseWebActivity the WebView from layout_webbrowser, with a toolbar that shows the intent's
 * "title" extra and a back icon that finishes the activity.
 */
package com.drarorel.android.cnkimoble.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

/**
 * 带标题栏的网页
 */
public class WebActivityWithTopBar extends BaseWebActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitle;
    private WebView mWebView;

    @Override
    protected void initView() {
        setContentView(R.layout.layout_webbrowser);

        mWebView = (WebView) findViewById(R.id.webview_withtopbar);
        mBack = (ImageView) findViewById(R.id.common_toolbar_back);
        mTitle = (TextView) findViewById(R.id.common_view_toolbar_name);

        mBack.setOnClickListener(this);

        /**
         * 设置标题
         */
        String title = getIntent().getStringExtra("title");
        mTitle.setText(title);
    }

    @Override
    protected WebView getWebView() {
        return mWebView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the back icon registers this listener, so other ids are ignored.
        if (id == R.id.common_toolbar_back) {
            finish();
        }
    }
}
