/*
 * Holds a process-wide logged-out flag behind a lazily created singleton, and turns the sync
 * utility's login error code into display text. getInstance creates the instance under a class
 * lock. status_curr is static, so the state is shared by every caller, and nothing in this class
 * sets it back once loginOut has run.
 */
package com.drarorel.android.cnkimoble.manager;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.MessageHolder;

public class LoginManager {
    private static LoginManager loginManager;
    private static final int status_login_out = 3;
    private static final int status_no_login = 1;

    private static int status_curr = status_no_login;

    private LoginManager(){

    }

    public static LoginManager getInstance(){
        synchronized (LoginManager.class){
            if (loginManager == null){
                loginManager = new LoginManager();
            }
            return loginManager;
        }
    }

    public boolean isLoginOut(){
        return status_curr == status_login_out;
    }

    public void loginOut(){
        status_curr = status_login_out;
    }

    public String getLoginErrorMsg(){
        int resid = MainActivity.GetSyncUtility().getLoginErrorCode();
        String strmsg="";
        // Looks up a string resource for the error code; when MessageHolder returns 0, the code
        // itself is shown, so code 42 becomes the text 42.
        int id = MessageHolder.getLoginErrorMsgId(resid);
        if(id!=0){
            strmsg= CnkiApplication.getInstance().getResources().getString(id);
        }
        else {
            strmsg= String.format("%d",resid);
        }
        return strmsg;
    }
}
