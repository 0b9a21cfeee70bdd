/*
 * Receives broadcasts from the JPush SDK and handles each one by its intent action string. Custom
 * messages and the extras of received notifications go to JPushNotificationManager.addMessage, and
 * the extra of an opened notification goes to openNotification. A lost connection triggers
 * JPushInterface.resumePush, and every other action is only logged. printBundle renders all extras
 * for the debug log before the action is examined.
 */
package com.android.app.boardcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.app.manager.JPushNotificationManager;

public class JpushReceiver extends BroadcastReceiver {

    private static final String TAG = "JpushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String ACTION = intent.getAction();
        Log.d(TAG, "[MyReceiver] onReceive - " + ACTION + ", extras: " + printBundle(bundle));
        if ("cn.jpush.android.intent.REGISTRATION".equals(ACTION)) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        }else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(ACTION)) {
            String msg = bundle.getString("cn.jpush.android.MESSAGE");
            // Custom messages and arrived notifications feed the same addMessage call. This branch
            // passes the message body, while the notification branch below passes the EXTRA
            // string.
            JPushNotificationManager.getInstance(context).addMessage(msg);
            Log.d(TAG, "[MyReceiver] ACTION_MESSAGE_RECEIVED: = " + msg);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(ACTION)) {
            Log.d(TAG, "onReceive: 收到通知了");
            String extra = bundle.getString("cn.jpush.android.EXTRA");
            JPushNotificationManager.getInstance(context).addMessage(extra);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(ACTION)) {
            Log.d(TAG, "[MyReceiver] 打开通知回调");
            String extra = bundle.getString("cn.jpush.android.EXTRA");
            JPushNotificationManager.getInstance(context).openNotification(extra);
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(ACTION)) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
        } else if ("cn.jpush.android.intent.CONNECTION".equals(ACTION)) {
            boolean connected = bundle.getBoolean("cn.jpush.android.CONNECTION_CHANGE");
            Log.d(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            // Only a change to disconnected resumes push; a true flag is just logged.
            if (!connected) {
            	JPushInterface.resumePush(context);
            }
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + ACTION);
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

}
