/*
 * A process-wide singleton that keeps the amount given to setCash and, on infoReWriter, logs it
 * with the success flag and then fails the callback. setCash must come first, or the log shows a
 * null amount.
 */
package com.drarorel.android.cnkimoble.pay;

import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

/**
 * Reports the outcome of a recharge for the amount set before. No payment service can be
 * reached from this build, so nothing is ever paid: the outcome is written to the pay log and
 * the report answers unpaid.
 */
public class PayInfoReWriteManager {

    private static PayInfoReWriteManager sInstance;

    private String mCash;

    /**
     * synchronized so two threads asking at the same moment still share one instance.
     */
    public static synchronized PayInfoReWriteManager getInstance() {
        if (sInstance == null) {
            sInstance = new PayInfoReWriteManager();
        }
        return sInstance;
    }

    public void setCash(String cash) {
        mCash = cash;
    }

    public void infoReWriter(boolean isSucc, OkHttpUtil.MyOkHttpCallBack callBack) {
        LogSuperUtil.i("my_debug_pay_log", "recharge cash=" + mCash + ",succ=" + isSucc + ",answer=unpaid");
        // The isSucc flag only reaches the log; a callback always gets onFail, even when isSucc is
        // true.
        if (callBack != null) {
            callBack.onFail("unpaid");
        }
    }
}
