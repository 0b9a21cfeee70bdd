/*
 * Receives calls from page JavaScript through the object WebViewHelper registers under
 * WEBVIEW_HANDLER. Each call is logged, and the result tells the page whether the style is a known
 * request type.
 */
package com.android.common.webview;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.android.util.MyLog;

/**
 * @ClassName: WebGeneralHandler
 * @Description: 通用
 */
public class WebGeneralHandler implements IWebGeneralInterface {

    private Context mContext;
    private Handler mHandler;

    public WebGeneralHandler(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    @Override
    @JavascriptInterface
    public boolean handle(int style, String elementId, String elementUrl) {
        MyLog.i("type = " + style + ",contentId = " + elementId + ",url = " + elementUrl);
        // Styles 1, 2 and 3 each return true with no further action; any other value, e.g. 4,
        // returns false.
        if (style == TYPE_DETAIL) {
            return true;
        } else if (style == TYPE_CATEGORY) {
            return true;
        } else if (style == TYPE_OPEN_APP) {
            return true;
        }
        return false;
    }
}
