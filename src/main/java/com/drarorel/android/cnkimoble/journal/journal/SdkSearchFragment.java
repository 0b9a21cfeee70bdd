/*
 * loadSearch loads the URL at once when the view exists and otherwise keeps it in mPendingUrl.
 * onCreateView builds the WebView, loads and clears any pending URL, and onDestroyView destroys
 * the view and nulls the field, so the next call is kept again. Only the last URL given while
 * there is no view is kept.
 */
package com.drarorel.android.cnkimoble.journal.journal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The content-service page of the host's search: the SDK's search result page for the search
 * URL given to loadSearch, shown in a WebView; links open in the same page. A URL given before
 * the view exists is loaded once it does.
 */
public class SdkSearchFragment extends Fragment {

    private WebView mWebView;
    private String mPendingUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(inflater.getContext());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // A plain WebViewClient keeps link navigation inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        // Loaded once and cleared, so a later view does not load it again.
        if (mPendingUrl != null) {
            mWebView.loadUrl(mPendingUrl);
            mPendingUrl = null;
        }
        return mWebView;
    }

    public void loadSearch(String url) {
        if (mWebView == null) {
            mPendingUrl = url;
        } else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onDestroyView() {
        mWebView.destroy();
        // Nulled so that loadSearch between this and the next onCreateView takes the pending path.
        mWebView = null;
        super.onDestroyView();
    }
}
