package com.android.app.event.action;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.android.app.event.EventProcessor;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.android.util.MapUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 发起支付
 */
public class ActionPay extends BaseAction {
    private static final String TAG = "ActionPay";

    /**
     * Only this channel value sends the order request; for any other type, render stops after
     * reading parameters.
     */
    private static final String TYPE_ALIPAY = "1";

    /**
     * These are set in render and read later by the requests and callbacks, so render must run
     * before either request is made.
     */
    private String orderUrl;
    private String resultUrl;
    private String orderId;
    /**
     * When true, payV2 switches the Alipay SDK to its sandbox environment before paying.
     */
    private boolean isDev;

    public ActionPay(String url, Context context) {
        super(url, context);
    }

    @Override
    public void render() {
        super.render();

        String type = MapUtil.getString(protocolParam, "type");//支付渠道，1：支付宝
        orderId = MapUtil.getString(protocolParam, "orderId");

        String domain = MapUtil.getString(protocolParam, "domain");//接口域名，含项目
        String orderUri = MapUtil.getString(protocolParam, "orderUri");//获取订单API
        String resultUri = MapUtil.getString(protocolParam, "resultUri");//同步结果API
        String businessType = MapUtil.getString(protocolParam, "businessType");//业务类型
        String appId = MapUtil.getString(protocolParam, "appId");//应用ID
        isDev = MapUtil.getBoolean(protocolParam, "isDev");//测试Dev/正式Pro
        // For example, domain "d/api", orderUri "/order", businessType "b" and appId "3" give
        // "d/api/order?businessType=b&appId=3"; the values are joined as-is, without URL encoding.
        orderUrl = domain + orderUri + "?businessType=" + businessType + "&appId=" + appId;
        resultUrl = domain + resultUri + "?businessType=" + businessType + "&appId=" + appId;

        if (TYPE_ALIPAY.equals(type)) {
            requestOrderInfo();
        }
    }

    /**
     * 请求订单信息
     */
    private void requestOrderInfo() {
        Map<String, String> param = new HashMap<>();
        param.put("orderId", orderId);

        // The response arrives in orderHandler, and the order id is the only body parameter.
        HttpAsyncTask task = TaskFactory.createTask(orderHandler, orderUrl, param);
        HttpController.getInstance().execute(task);
    }

    private BaseHttpHandler orderHandler = new BaseHttpHandler() {
        @Override
        protected void onMessageHandle(Message msg) {
            // The reply is read as a map whose "data" map holds "orderStr", which is handed
            // unchanged to the SDK.
            Map returnMap = (Map) msg.obj;
            Map dataMap = MapUtil.getMap(returnMap, "data");
            String orderStr = MapUtil.getString(dataMap, "orderStr");

            payV2(orderStr);
        }

        @Override
        protected void onExceptionHandle(Message msg) {
            super.onExceptionHandle(msg);
            // A failed order request ends the flow here: no payment starts and no action is
            // dispatched.
            Toast.makeText(mContext, "创建订单失败", Toast.LENGTH_LONG).show();
        }
    };

    private void payV2(String orderStr) {
        // The environment is switched before the pay thread starts, so this payment already uses
        // it.
        if (isDev) {
            //测试环境才加这一行
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);//设置为沙箱
        }

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask needs an Activity, so mContext must be one; the call waits for the
                // payment UI to finish, which is why it runs on its own thread.
                PayTask alipay = new PayTask((Activity) mContext);
                Map<String, String> result = alipay.payV2(orderStr, true);
                Log.d(TAG, "run: result = " + result.toString());

                Log.d(TAG, result.toString());
                Message msg = new Message();
                // 17 is only a tag checked by mHandler, so both places must change together.
                msg.what = 17;
                msg.obj = result;
                // Sending through mHandler moves the Toast and the follow-up HTTP request onto the
                // handler's thread instead of the pay thread.
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 17) {
                Map<String, String> result = (Map<String, String>) msg.obj;
                String resultStatus = MapUtil.getString(result, "resultStatus");
                String memo = MapUtil.getString(result, "memo");
                // Only a status of exactly "9000" leads to the server sync; every other status,
                // including a missing one, shows memo and dispatches the raw result.
                if (TextUtils.equals(resultStatus, "9000")) {
                    // The whole SDK result map becomes the JSON sent as the "res" parameter.
                    String resJson = JSON.toJSONString(result);
                    syncOrderResult(resJson);
                } else {
                    Toast.makeText(mContext, memo, Toast.LENGTH_SHORT).show();
                    EventProcessor.getEventProcessor().addAction("umsapp://data/pay", result, mContext);
                }
            }

        }
    };

    /**
     * 同步订单结果
     */
    private void syncOrderResult(String resJson) {
        Map<String, String> param = new HashMap<>();
        param.put("res", resJson);//后台社接的JSON

        HttpAsyncTask task = TaskFactory.createTask(syncOrderHandler, resultUrl, param);
        HttpController.getInstance().execute(task);
    }

    private BaseHttpHandler syncOrderHandler = new BaseHttpHandler() {
        @Override
        protected void onMessageHandle(Message msg) {
            Map returnMap = (Map) msg.obj;
            Map dataMap = MapUtil.getMap(returnMap, "data");

            EventProcessor.getEventProcessor().addAction("umsapp://data/pay", dataMap, mContext);
        }

        @Override
        protected void onExceptionHandle(Message msg) {
            super.onExceptionHandle(msg);
            // A failed sync shows a toast and dispatches nothing, even though the SDK reported the
            // status that triggered the sync.
            Toast.makeText(mContext, "支付失败", Toast.LENGTH_LONG).show();
        }
    };
}
