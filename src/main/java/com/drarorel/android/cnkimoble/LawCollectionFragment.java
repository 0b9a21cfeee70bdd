/*
 * Shows one fixed web page inside a fragment and tracks its load state. initView configures the
 * WebView, and initData starts loading mUrl. initListener wires three handlers: a WebViewClient
 * that filters navigations and catches main-frame errors, a WebChromeClient that drives the
 * progress bar, and the retry layout's click handler. The error callback and the retry click share
 * mIsUrlEnable, which the progress callback reads at 100% to decide whether the retry layout may
 * be hidden. Back presses step through the WebView's history before reaching the host.
 */
package com.drarorel.android.cnkimoble;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseFragment;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

/**
 * Shows the page at mUrl in a WebView, with a progress bar and a tap-to-retry layout for failed
 * loads.
 */
public class LawCollectionFragment extends CommonBaseFragment implements View.OnClickListener {

    private WebView mWebView;
    private ProgressBar mPb;
    private RelativeLayout mRlTryAgain; // 重试

    /**
     * The collection variant of the auth url, ending in page=lib; it is loaded at start and again
     * on each retry.
     */
    private String mUrl = LawServerAddr.url_collection;
    /**
     * Cleared by a main-frame load error and set again by a retry tap; while false, reaching 100%
     * progress leaves the retry layout showing.
     */
    private boolean mIsUrlEnable = true; // 主页是否可以加载该url，true=可以加载，false=不可以加载
    private TextView mTvTip;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_law_collection, null);
    }

    @Override
    protected void initView() {
        mWebView = (WebView) mContentView.findViewById(R.id.webview_law_collection);
        mPb = (ProgressBar) mContentView.findViewById(R.id.pb_law_collection);
        mRlTryAgain = (RelativeLayout) mContentView.findViewById(R.id.rl_try_again_law_collection);
        mTvTip = (TextView)mContentView.findViewById(R.id.tv_tip_law_collection);

        WebSettings settings = mWebView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAllowFileAccess(true); //设置webview支持文件存储
        // LOAD_NO_CACHE skips the HTTP cache, so every load, retries included, goes to the
        // network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存，只从网络中获取
        settings .setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);//设置webview支持js交互
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染优先级

        //开启数据库存储和应用缓存
        settings.setDatabaseEnabled(true);
        // One app-private directory serves as both the database path and the app cache path.
        String dir = mActivity.getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(dir);
        settings.setAppCachePath(dir);
        settings.setAppCacheEnabled(true);
        settings.setLoadWithOverviewMode(true);

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); //滚动条在WebView内侧显示
    }

    @Override
    protected void initData() {
        //加载资源
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void getServerData() {
    }

    @Override
    protected void initListener() {
        //拦截url
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogSuperUtil.i("advertise", "url=" + url);
                if (!((TextUtils.isEmpty(url) || !url.startsWith("http://")) && !url.startsWith("https://")
                        || DownloadUtils.DownloadCajToLocal(view, url, getContext()))) {
                    return false;
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Makes the bar fully opaque again at the start of each page load, including pages
                // reached by links.
                mPb.setAlpha(1);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // WebResourceError.getDescription needs API 23, so lower versions skip only this
                // log line, not the error handling below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    CharSequence description = "";
                    if (error != null) {
                        description = error.getDescription();
                    }
                    LogSuperUtil.i("advertise", "url=" + view.getUrl() + ",error=" + description);
                }
                // Errors from images, scripts and other subresources are ignored; only a failed
                // main page switches to the retry layout.
                if (request != null && !request.isForMainFrame()) {
                    return;
                }
                mIsUrlEnable = false; // 说明url加载异常

                mTvTip.setText(getResources().getString(R.string.load_failed_click_to_try_again));
                mRlTryAgain.setVisibility(View.VISIBLE);
                mPb.setVisibility(View.GONE);
            }
        });

        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false when there is no history lets the back key pass on to the
                // fragment's host.
                if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
                return false;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // setProgress runs first, so every mPb.getProgress() read below already equals
                // newProgress.
                mPb.setProgress(newProgress);

                // At 100 the bar is hidden; the retry layout is hidden only if no main-frame error
                // arrived since the last load or retry.
                if (newProgress == 100) {
                    if (mIsUrlEnable) {
                        mRlTryAgain.setVisibility(View.GONE);
                    }
                    mPb.setVisibility(View.GONE);
                }

                if (newProgress >= 100) {
                    // Values of 100 or more use the dismiss animation; lower values go to the
                    // progress animation toward newProgress.
                    CommonUtils.startDismissAnimation(mPb, mPb.getProgress());
                } else {
                    CommonUtils.startProgressAnimation(mPb, mPb.getProgress(), newProgress);
                }
            }
        });

        mRlTryAgain.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_try_again_law_collection:
                mTvTip.setText(getResources().getString(R.string.loading));
                mWebView.loadUrl(mUrl); // 重试
                mPb.setVisibility(View.VISIBLE);
                // Marks the reload as clean so that reaching 100% hides the retry layout; a new
                // main-frame error clears it again.
                mIsUrlEnable = true; // 此时认为该url可以加载
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the WebView before the fragment's own teardown runs.
        mWebView.destroy();
        super.onDestroy();
    }
}
