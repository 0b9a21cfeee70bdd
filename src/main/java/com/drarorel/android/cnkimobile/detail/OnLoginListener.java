package com.drarorel.android.cnkimobile.detail;

/**
 * Receives login status from LoginReceiver; 0 also stands for a missing status.
 */
public interface OnLoginListener {

    /**
     * 登录状态监听器
     *
     * @param status 登录状态
     */
    void onLoginListenr(int status);
}
