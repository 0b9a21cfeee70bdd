package com.android.app.event.action;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.android.app.event.EventProcessor;

import java.util.Map;

public class ActionAlipay extends BaseAction {
    private static final String TAG = "ActionAlipay";
    private String orderStr;
    private String actionStr;
    /**
     * A no-argument Handler is bound to the looper of the thread that constructs this action, so
     * results are delivered on that thread rather than on the payment thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 17: 支付宝支付结果
            if (msg.what == 17) {
                Map<String, String> map = (Map<String, String>) msg.obj;
                EventProcessor.getEventProcessor().addAction("umsapp://data/alipay", map,mContext);
            }
        }
    };

    public ActionAlipay(String actionStr, Context context) {
        super(actionStr, context);
        this.actionStr = actionStr;

    }

    @Override
    public void render() {
        super.render();
        String payload = "";
        int first = -1;
        int last = -1;
        // Takes the raw text between the two markers, with no decoding. For
        // "...?orderStr=abc&schemeStr=x", first points at "orderStr=", first + 9 skips its 9
        // characters, and the payload is "abc". If either marker is missing, no payment starts.
        if (actionStr.contains("orderStr=")) {
            first = actionStr.indexOf("orderStr=");
        }
        if (actionStr.contains("&schemeStr")) {
            last = actionStr.indexOf("&schemeStr");
        }
        if (first != -1 && last != -1) {
            payload = actionStr.substring(first + 9, last);
        } else {
            return;
        }
        orderStr = payload;
        payV2(orderStr);
    }

    /**
     * 使用支付宝支付
     *
     * @param orderStr 所需订单支付信息
     */
    private void payV2(String orderStr) {
        // PayTask.payV2 blocks until the payment flow returns, so it cannot run on the calling
        // thread. mContext must be an Activity, or the cast fails.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) mContext);
                Map<String, String> result = alipay.payV2(orderStr, true);

                Log.d(TAG, "run: result = " + result.toString());
                Log.d(TAG, result.toString());
                Message msg = new Message();
                msg.what = 17;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }


        };
        new Thread(payRunnable).start();
    }

}
