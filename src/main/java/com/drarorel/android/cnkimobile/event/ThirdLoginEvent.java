/*
 * Event that carries a third-party login flag and an int token status. The status is stored as
 * passed, with no range check.
 */
package com.drarorel.android.cnkimobile.event;

/**
 * 第三方成功登录后回调
 */

public class ThirdLoginEvent {
    private boolean thirdLogin;
    private int tokenStatus;

    public ThirdLoginEvent(boolean isThirdLogin, int status) {
        thirdLogin = isThirdLogin;
        tokenStatus = status;
    }

    public boolean isThirdLogin() {
        return thirdLogin;
    }

    public int getTokenStatus() {
        return tokenStatus;
    }
}
