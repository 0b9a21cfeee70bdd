/*
 * Wraps the application's CAJCloudHelper so that its POST results reach callers through an
 * onSucc/onFail callback. post hands the request to the helper and packs each result into a
 * MessageDataHolder inside a Message. mHandlerCallBack then unpacks it and picks the callback
 * method from msg.what. That Handler is built with the no-argument constructor when the singleton
 * is created, so callbacks run on the Looper thread of the first getInstance caller.
 */
package com.drarorel.android.cnkimoble.net;

import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.request.ParseErrorUtil;
import com.drarorel.android.server.BaseHelper;
import com.drarorel.android.server.CAJCloudHelper;

import java.util.Map;

/**
 * Title: CAJCloudHelperUtil.java<br>
 * Package: com.drarorel.android.cnkimoble.net<br>
 * Description: 对CAJCloudHelper的二次封装，以保持使用的一致性
 */
public class CAJCloudHelperUtil {

    /**
     * The argument order is response first, then backString; MyOkHttpCallBackV2 in OkHttpUtil
     * takes them the other way round.
     */
    public interface CAJCloudHelperUtilCallBack {
        void onSucc(String response, String backString);
        void onFail(String response, String backString);
    }

    /**
     * Marked volatile so that a thread seeing a non-null value in the unlocked check also sees the
     * fully constructed object.
     */
    private static volatile CAJCloudHelperUtil mInstance;

    public static CAJCloudHelperUtil getInstance() { // 双重检验
        if (mInstance == null) {
            synchronized (CAJCloudHelperUtil.class) {
                if (mInstance == null) {
                    mInstance = new CAJCloudHelperUtil();
                }
            }
        }
        return mInstance;
    }

    private CAJCloudHelperUtil() {

    }

    private final static int what_succ = 17, what_fail = 18;

    private final static String BUNDLE_KEY_RESPONSE = "key_response";
    private Handler mHandlerCallBack = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj == null) {
                return;
            }
            MessageDataHolder holder = (MessageDataHolder) msg.obj;
            if (holder.callBackObj == null) {
                return;
            }
            // callBackObj is always set from post's callBack, so this cast holds for every message
            // built in this class.
            CAJCloudHelperUtilCallBack callBack = (CAJCloudHelperUtilCallBack) holder.callBackObj;

            if (callBack != null) {
                String backString = holder.backString;
                String response = holder.response;
                switch (msg.what) {
                    case what_succ:
                        callBack.onSucc(response, backString);
                        break;
                    case what_fail:
                        callBack.onFail(response, backString);
                        break;
                }
            }
        }
    };

    private static final String BUNDLE_KEY_BACKSTRING = "key_backString";


    /**
     * If the application has no CAJCloudHelper, the method returns at once and callBack is never
     * called, neither onSucc nor onFail.
     */
    public void post(final String addr, Map<String, String> headers, final String postString, final Object tagObject, final CAJCloudHelperUtilCallBack callBack) {

        CAJCloudHelper cajCloudHelper = CnkiApplication.getApp().getCAJCloudHelper();
        if (cajCloudHelper == null) {
            return;
        }
        cajCloudHelper.post(addr, headers, postString, tagObject, new BaseHelper.OnDataListener() {
            @Override
            public void onData(BaseHelper.DataHolder data) {
                MessageDataHolder holder = new MessageDataHolder();
                holder.callBackObj = callBack;

                Message msg = mHandlerCallBack.obtainMessage();
                // The message starts as a failure, and only a successful data.getString() switches
                // it to what_succ. Any exception there therefore reaches onFail, with
                // ParseErrorUtil's text as the response.
                msg.what = what_fail;
                msg.obj = holder;

                String response;
                try {
                    response = data.getString();
                    msg.what = what_succ;
                    holder.response = response;
                } catch (Exception e) {
                    response = ParseErrorUtil.parse(e);
                    holder.response = response;
                }

                // backString is always empty here, so callers get "" as the second argument in
                // both outcomes.
                String backString = "";
                holder.backString = backString;

                mHandlerCallBack.sendMessage(msg);
            }
        });
    }
}
