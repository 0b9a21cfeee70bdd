/*
 * Owns one HandlerThread and a Handler bound to its Looper, so messages sent with sendMessage run
 * in order on that thread through the given callback.
 */
package com.android.util.thread;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 在自己的后台线程上处理消息的 Handler 包装。
 */
public class LooperHandler {

    private final HandlerThread mThread;
    private final Handler mHandler;

    public LooperHandler(Handler.Callback callback) {
        mThread = new HandlerThread("LooperHandler");
        mThread.start();
        mHandler = new Handler(mThread.getLooper(), callback);
    }

    public void sendMessage(int what, Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(what, obj));
    }

    public void release() {
        // Pending messages are dropped before the looper stops, and after quit this object cannot
        // process messages again.
        mHandler.removeCallbacksAndMessages(null);
        mThread.quit();
    }
}
