/*
 * Handles the close-web-view protocol action: render finishes the hosting activity when mContext
 * is a MyWebViewActivity, and does nothing for any other kind of context.
 */
package com.android.app.event.action;

import android.content.Context;

import com.android.app.ui.activity.webview.MyWebViewActivity;

/**
 * 关闭WebView页面
 * 
 */
public class ActionCloseWebView extends BaseAction {

    public ActionCloseWebView(String protocol, Context contex) {
        super(protocol, contex);
    }

    @Override
    @HandleEventAction
    public void render() {
        Context context = super.mContext;
        if (context instanceof MyWebViewActivity) {
            MyWebViewActivity webViewActivity = (MyWebViewActivity) context;
            webViewActivity.finish();
        }
    }
}
