/*
 * Builds its view in code and drives it through the CommonBaseFragment hooks. createView makes a
 * WebView with a thin progress bar laid over it, initView sets up the WebView, and initData starts
 * loading the home page. initListener attaches the clients that filter links, track progress and
 * handle Back. getServerData has no body because the WebView fetches its own content. The fragment
 * owns the WebView and destroys it in onDestroy.
 */
package com.drarorel.android.cnkimoble;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.drarorel.android.cnkimoble.base.CommonBaseFragment;
import com.drarorel.android.cnkimoble.view.ViewUtils;

/**
 * The home tab of the law edition: the law home page (LawServerAddr.url_cnki_home) in a
 * WebView with a progress bar. Links stay in the page, document files are downloaded, and Back
 * walks the page history first.
 */
public class LawCnkiHomeFragment extends CommonBaseFragment {

    private WebView mWebView;
    private ProgressBar mPb;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        mWebView = new WebView(inflater.getContext());
        root.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The horizontal style with a maximum of 100 matches the 0–100 progress that
        // WebChromeClient reports.
        mPb = new ProgressBar(inflater.getContext(), null, android.R.attr.progressBarStyleHorizontal);
        mPb.setMax(100);
        // The FrameLayout stacks its children, so the bar, 3 dp tall and converted to pixels, lies
        // over the top edge of the page.
        root.addView(mPb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewUtils.dip2px(inflater.getContext(), 3)));
        return root;
    }

    @Override
    protected void initView() {
        WebSettings settings = mWebView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        // DOM storage and JavaScript are turned on so that the page's own scripts and their
        // storage work inside the app.
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
    }

    @Override
    protected void initData() {
        mWebView.loadUrl(LawServerAddr.url_cnki_home);
    }

    @Override
    protected void getServerData() {
    }

    @Override
    protected void initListener() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for an empty URL or any non-http(s) scheme, such as tel: or an
                // app link, drops the navigation: it is neither loaded nor passed to another app.
                if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
                    return true;
                }
                // Document links are downloaded and the page stays put. Any other web link returns
                // false and loads in this WebView.
                return DownloadUtils.DownloadCajToLocal(view, url, getContext());
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mPb.setProgress(newProgress);
                // The bar hides at 100 and shows again once a new load reports less, for example
                // 10 right after a link is followed.
                mPb.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // This only fires while the WebView has focus. At the start of the history it
                // returns false, so Back goes on to the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        // The WebView is released before the base class tears down, and after this point mWebView
        // must not be used.
        mWebView.destroy();
        super.onDestroy();
    }
}
