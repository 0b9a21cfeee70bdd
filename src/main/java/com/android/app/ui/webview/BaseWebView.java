/*
 * Sets up a web view on construction. It turns on script and DOM storage, uses UTF-8 as the
 * default text encoding, and exposes the constructing Context to page scripts under
 * JS_BRIDGE_NAME. A page client and a chrome client forward loading, title, progress, error and
 * file-chooser events to an optional WebViewCallback. It also handles full-screen custom views:
 * onShowCustomView lays the view over the root view and keeps its callback, and hideCustomView
 * removes the view and reports it hidden, whether the page or the app ends it.
 */
package com.android.app.ui.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 宿主网页容器：开启脚本与本地存储，把所在页面（其 receive 方法带 @JavascriptInterface）
 * 以 {@link #JS_BRIDGE_NAME} 提供给网页脚本；网页加载与选文件的事件交给 {@link WebViewCallback}；
 * 网页视频全屏时把视频视图盖在窗口上，{@link #hideCustomView()} 退出全屏。
 */
public class BaseWebView extends WebView {

    /** 网页调用本地方法时使用的对象名。 */
    public static final String JS_BRIDGE_NAME = "UmsAppNative";

    /**
     * Events that arrive while this is null are dropped.
     */
    private WebViewCallback mCallback;
    /**
     * Non-null only between onShowCustomView and hideCustomView.
     */
    private View mCustomView;
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

    public BaseWebView(Context context) {
        super(context);
        init(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // The object exposed to page scripts is the Context given to the constructor, so its
        // script-visible methods are what the page can call.
        addJavascriptInterface(context, JS_BRIDGE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page hook runs the base behaviour first and then forwards the same
                // arguments to the callback.
                super.onPageStarted(view, url, favicon);
                if (mCallback != null) {
                    mCallback.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mCallback != null) {
                    mCallback.onPageFinished(view, url);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (mCallback != null) {
                    mCallback.onLoadResource(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (mCallback != null) {
                    mCallback.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (mCallback != null) {
                    mCallback.onReceivedTitle(view, title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (mCallback != null) {
                    mCallback.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // With no callback the result is false, so the chooser request is not claimed
                // here.
                return mCallback != null && mCallback.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                if (mCallback != null) {
                    mCallback.openFileChooser(valueCallback, acceptType, capture);
                }
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                // A second request while a view is shown is ended at once through its own
                // callback, and the first view is kept.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                mCustomView = view;
                mCustomViewCallback = callback;
                // The view is added at full size to the root of this view's hierarchy, so it
                // covers the page.
                ViewGroup decor = (ViewGroup) getRootView();
                decor.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onHideCustomView() {
                // Exits started by the engine go through the same cleanup as the public method.
                hideCustomView();
            }
        });
    }

    public void setWebViewCallback(WebViewCallback callback) {
        mCallback = callback;
    }

    /** 全屏中的视频视图，没有全屏时为 null。 */
    public View getCustomView() {
        return mCustomView;
    }

    /** 退出视频全屏。 */
    public void hideCustomView() {
        // When no view is shown this returns at once, so a second call does nothing.
        if (mCustomView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mCustomView.getParent();
        if (parent != null) {
            parent.removeView(mCustomView);
        }
        // The field is cleared before the callback runs, so a nested onHideCustomView from that
        // callback finds nothing and returns.
        mCustomView = null;
        if (mCustomViewCallback != null) {
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }
    }
}
