/*
 * Holds a caller-supplied Handler and the account fetched from MainActivity when constructed, plus
 * an internal Handler.
 */
package com.drarorel.android.cnkimoble.util;

import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.activity.MainActivity;

/**
 * @apiNote 用来启动登陆
 */
public class LoginUtil {
    private static final int LOGIN_ID = 1;
    private Handler mloginHandler;
    private MyCnkiAccount mMyCnkiAccount;

    public LoginUtil(Handler handler, int id) {
        mMyCnkiAccount = MainActivity.getMyCnkiAccount();
        mloginHandler = handler;
    }

    public void startLogin() {

    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs this
     * object, which must have one.
     */
    private Handler mLogicHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };
}
