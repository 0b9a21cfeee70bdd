/*
 * Turns each received broadcast into an empty message on the given Handler, using the what code
 * fixed at construction, so the reaction runs on the handler's thread.
 */
package com.drarorel.android.cnkimobile.BroadCastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class LogoutBroadCastReceiver extends BroadcastReceiver {
    private Handler mHandler;
    private int mWhat;

    public LogoutBroadCastReceiver(Handler handler, int what) {
        this.mHandler = handler;
        this.mWhat = what;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null handler makes receiving a broadcast a no-op.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(mWhat);
        }
    }
}
