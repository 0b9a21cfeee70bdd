/*
 * Builds a WebView that runs JavaScript, exposes the general and video bridge objects, and keeps
 * every navigation inside itself. Key-down events go to the caller's Handler as messages: mapped
 * web key codes use WebViewKeyListener.WHAT_KEYLISTENER, and unhandled KeyEvents use
 * WHAT_UNHANDLE_KEY. The handler passed in must be non-null, because the client sends to it
 * directly. loadUrl is the single load path, and it attaches the header map from initHeaderMap.
 */
package com.android.common.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.util.MyLog;

import java.util.HashMap;

/**
 * @ClassName: WebViewHelper
 * @Description: WebView 帮助类
 */
public class WebViewHelper {
    public static WebView createWebView(Context context, final Handler handler) {
        final WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // 时时监听返回的Js函数
        webView.addJavascriptInterface(new WebGeneralHandler(context, handler), IWebGeneralInterface.WEBVIEW_HANDLER);
        // Pages reach each bridge by its interface's WEBVIEW_HANDLER name, so the two objects are
        // told apart by those names.
        webView.addJavascriptInterface(new WebVideoHandler(context, handler), IWebVideoInterface.WEBVIEW_HANDLER);

        // 触发 WebView上获取焦点
        webView.setFocusable(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                MyLog.i("onProgressChanged()");
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                MyLog.i("shouldOverrideUrlLoading():url = " + url);
                // Returning true stops the WebView's own navigation; the URL is instead reloaded
                // in this same view through loadUrl, so the header map goes with link clicks too.
                loadUrl(webView, url);
                return true;
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                super.shouldOverrideKeyEvent(view, event);
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    MyLog.i("shouldOverrideKeyEvent() event = " + event);
                    // Unmapped keys come back as -1 and are still sent; e.g. DPAD_LEFT becomes 37
                    // in a message whose what is 16.
                    int key = WebViewKeyListener.getWebKey(event.getKeyCode());
                    Message msg = handler.obtainMessage(WebViewKeyListener.WHAT_KEYLISTENER, key);
                    handler.sendMessage(msg);
                }
                // Returning false leaves the key to the WebView's normal handling after it has
                // been reported.
                return false;
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                super.onUnhandledKeyEvent(view, event);
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    MyLog.i("onUnhandledKeyEvent() event = " + event);
                    // Here the whole KeyEvent is the message object, not a translated code.
                    Message msg = handler.obtainMessage(WebViewKeyListener.WHAT_UNHANDLE_KEY, event);
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
        return webView;
    }

    /**
     * Returns a new empty map on each call, so loadUrl sends an empty extra-header map.
     */
    private static HashMap<String, String> initHeaderMap() {
        return new HashMap<String, String>();
    }

    /**
     * Both shouldOverrideUrlLoading and outside callers load pages through this method.
     */
    public static void loadUrl(WebView webView, String url) {
        HashMap<String, String> headerMap = initHeaderMap();
        if (headerMap != null) {
            webView.loadUrl(url, headerMap);
        } else {
            webView.loadUrl(url);
        }
    }
}
