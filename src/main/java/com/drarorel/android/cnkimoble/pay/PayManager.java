/*
 * Keeps the activity given to init and the card given to setRechargeCard, and answers every prepay
 * request with the fixed JSON. The answer runs on the activity's UI thread when init was called
 * first, and otherwise directly on the caller's thread. The money, pay type and stored card are
 * not read by the code here. getAuthorization fetches the token from MainActivity's sync utility
 * on each call.
 */
package com.drarorel.android.cnkimoble.pay;

import android.app.Activity;

import com.drarorel.android.cnkimoble.activity.MainActivity;

/**
 * Orders a recharge (by Alipay, WeChat, a CNKI card or a phone card). No payment service can be
 * reached from this build, so every order answers unpaid: the prepay answer carries the error
 * code E_UNPAID instead of a transaction, and no order is ever made.
 */
public class PayManager {

    public interface PrePayResultCallback {
        void onResponse(String result);
    }

    private static final String UNPAID_RESULT =
            "{\"ErrorCode\":\"E_UNPAID\",\"ErrorMessage\":\"unpaid\",\"TransactionCode\":\"\"}";

    private Activity mActivity;
    private String mCardNo;
    private String mCardPassword;

    public void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * The card used by the card and phone-card recharges.
     */
    public void setRechargeCard(String cardNo, String password) {
        mCardNo = cardNo;
        mCardPassword = password;
    }

    /**
     * Asks for an order of the amount by the pay type; the answer is always unpaid.
     */
    public void getPrePayInfo(String money, String payType, final PrePayResultCallback callback) {
        // Without a callback there is nobody to answer, so the request is dropped silently.
        if (callback == null) {
            return;
        }
        if (mActivity != null) {
            // runOnUiThread runs the answer at once when the caller is already on the UI thread
            // and otherwise posts it, so the callback may run before or after getPrePayInfo
            // returns.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(UNPAID_RESULT);
                }
            });
        } else {
            callback.onResponse(UNPAID_RESULT);
        }
    }

    /**
     * The user's token, sent when the state of an order is asked.
     */
    public String getAuthorization() {
        // GetSyncUtility() must give an object here; the token is read fresh on each call, not
        // kept.
        return MainActivity.GetSyncUtility().getToken();
    }
}
