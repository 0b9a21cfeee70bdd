/*
 * Bridge object for a WebView: the page's JavaScript calls its two methods, and each call becomes
 * a Message posted to the page's Handler. Because JavaScript interface methods run on a WebView
 * background thread, the Handler is what moves the work onto the thread that owns the views.
 * Nothing is handled here beyond logging and packing the arguments.
 */
package com.android.common.webview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.android.util.MyLog;

/**
 * @ClassName: WebVideoHandler
 * @Description: 视频：网页的请求转成消息交给页面的 Handler
 * （what 为 TYPE_LOADVIDEOVIEW 时 obj 为视图区域；为 TYPE_HANDLEVIDEO 时 arg1 为操作、obj 为地址）。
 */
public class WebVideoHandler implements IWebVideoInterface {

    private Context mContext;
    private Handler mHandler;

    public WebVideoHandler(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    @Override
    @JavascriptInterface
    public void loadVideoView(int left, int top, int right, int bottom) {
        MyLog.i("loadVideoView " + left + "," + top + "," + right + "," + bottom);
        // The four edges become one Rect in obj. For example, loadVideoView(0, 100, 720, 505)
        // posts what=TYPE_LOADVIDEOVIEW with obj Rect(0, 100, 720, 505).
        mHandler.sendMessage(mHandler.obtainMessage(TYPE_LOADVIDEOVIEW, new Rect(left, top, right, bottom)));
    }

    @Override
    @JavascriptInterface
    public void handleVideo(int actionFiled, String playUrl) {
        MyLog.i("handleVideo " + actionFiled + ", url = " + playUrl);
        // actionFiled goes in arg1, arg2 is always 0, and the play address goes in obj unchanged,
        // even when it is null.
        mHandler.sendMessage(mHandler.obtainMessage(TYPE_HANDLEVIDEO, actionFiled, 0, playUrl));
    }
}
