/*
 * Event that carries one login-state flag fixed at construction.
 */
package com.drarorel.android.cnkimobile.event;

public class LoginEvent {
    private boolean mIsLogin;

    public LoginEvent(boolean isLogin) {
        mIsLogin = isLogin;
    }

    public boolean isLogin() {
        return mIsLogin;
    }
}
