/*
 * Passes a login status from a broadcast's int extra "LOGIN_STATUS" to an OnLoginListener set
 * through setOnLoginListener. Broadcasts that arrive while no listener is set are ignored, and a
 * missing extra reaches the listener as status 0.
 */
package com.drarorel.android.cnkimobile.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LoginReceiver extends BroadcastReceiver {
    private OnLoginListener mOnLoginListener;

    /**
     * 设置登录状态回调监听
     *
     * @param onLoginListener 登录状态监听器
     */
    public void setOnLoginListener(OnLoginListener onLoginListener) {
        mOnLoginListener = onLoginListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != mOnLoginListener) {
            // 缺省值 -1 按 0 处理
            int status = intent.getIntExtra("LOGIN_STATUS", -1);
            status = (-1 == status ? 0 : status);

            mOnLoginListener.onLoginListenr(status);
        }
    }
}
