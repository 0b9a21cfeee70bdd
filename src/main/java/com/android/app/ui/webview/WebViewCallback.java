/*
 * Callback contract that a WebView host implements to receive page lifecycle events and
 * file-chooser requests. The events cover start, finish, resource load, title, progress and
 * errors. Every method uses the imported SDK's WebView and ValueCallback types, not the
 * android.webkit ones.
 */
package com.android.app.ui.webview;

import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public interface WebViewCallback {

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onLoadResource(WebView view, String url);

    void onReceivedTitle(WebView view, String title);

    void onProgressChanged(WebView view, int newProgress);

    void onReceivedError(WebView view, int errorCode, String description,
                         String failingUrl);

    boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    /**
     * Single-Uri variant that takes the accept type and capture hint as plain strings, unlike the
     * Uri[] callback above.
     */
    void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture);

}
