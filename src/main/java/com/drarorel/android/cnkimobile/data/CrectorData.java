/*
 * Static helpers that call the scholar endpoints of the cloud user service with xUtils HttpUtils,
 * each request carrying a CloudAuth header from getCommonRequestParams and a JSON body. Replies
 * come back as Messages to the caller's Handler, but each method uses its own codes. Some set
 * what, the list calls set arg1 instead, and getMyAttentionCreator goes through CAJCloudHelperUtil
 * and its callback. The class keeps no fields, and each call builds its own HttpUtils. combineStr
 * is a plain comma joiner.
 */
package com.drarorel.android.cnkimobile.data;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drarorel.android.cnkimobile.aop.Statistics;
import com.drarorel.android.cnkimoble.bean.AttentCrectorBean;
import com.drarorel.android.cnkimoble.bean.DeletCrectorBean;
import com.drarorel.android.cnkimoble.bean.FocusCreatorBean;
import com.drarorel.android.cnkimoble.bean.UserBean;
import com.drarorel.android.cnkimoble.net.CAJCloudHelperUtil;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.ExcepUtil;
import com.drarorel.android.server.MyLibraryServerAddr;
import com.drarorel.android.server.ServerAddr;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class CrectorData {

    /**
     * Result codes sent to handler: what=1 with the response body on success; what=3 with the
     * failure text on any failure.
     */
    @Statistics(type = "0301")
    public static void getCrectorData(final Handler handler, final AttentCrectorBean bean) {
        HttpUtils http = new HttpUtils();
        RequestParams requestParams = getCommonRequestParams();
        String url = ServerAddr.URL_USER_TOKEN_CLOUD+"/scholar/add";

        // The Content-Type header sits beside the CloudAuth one from getCommonRequestParams; the
        // body is the Gson JSON form of the bean, encoded as UTF-8.
        requestParams.addHeader("Content-Type", "application/json");
        Gson gson = new Gson();
        try {
            requestParams.setBodyEntity(new StringEntity(gson.toJson(bean),
                    "UTF-8"));
        } catch (Exception e1) {
            // If the entity can't be built, the stack trace is printed and the POST below is still
            // sent, with no body.
            e1.printStackTrace();
        }
        http.send(HttpRequest.HttpMethod.POST, url, requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String errorInfo) {
                        Log.i("result", "result++" + errorInfo);
                        // Every failure is reported with what=3, the callers' failed-follow code.
                        Message msg = handler.obtainMessage();
                        msg.obj = errorInfo;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The raw body string is passed through unchanged; nothing here parses it
                        // or checks a status inside it.
                        String result = responseInfo.result;
                        Log.i("result", "result" + result);
                        Message msg = handler.obtainMessage();
                        msg.obj = result;
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * Sends the bean to MyLibraryServerAddr.url_cancel_attent_creator rather than to a path under
     * URL_USER_TOKEN_CLOUD. Only a success reaches the handler, with what=0 and the body in obj. A
     * failure is only logged, so the handler hears nothing.
     */
    @Statistics(type = "0302")
    @Deprecated
    public static void deletCrectorData(final Handler handler, DeletCrectorBean bean) {
        HttpUtils http = new HttpUtils();
        RequestParams requestParams = getCommonRequestParams();
        String url = MyLibraryServerAddr.url_cancel_attent_creator;
        requestParams.addHeader("Content-Type", "application/json");
        Gson gson = new Gson();
        try {
            requestParams.setBodyEntity(new StringEntity(gson.toJson(bean),
                    "UTF-8"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        http.send(HttpRequest.HttpMethod.POST, url, requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String errorInfo) {
                        Log.i("result", "result" + errorInfo);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.i("result", "deleresult" + result);
                        Message msg = handler.obtainMessage();
                        msg.obj = result;
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                });
    }


    /***
     * 获取一些公共的参数
     */
    private static RequestParams getCommonRequestParams() {
        // Builds a fresh RequestParams for each request and reads the access token at that moment,
        // so a token changed between calls is picked up by the next request.
        RequestParams params = new RequestParams();
        params.addHeader("CloudAuth", CommonUtils.GetCloudAccessToken());
        return params;
    }

    // 获取学者列表
    @Deprecated
    public static void getListCrectorData(final Handler handler, UserBean bean, final int requestType) {
        // Serializes the whole UserBean as the body. Replies use arg1: 1 with the body in obj on
        // success, 0 with ExcepUtil.parse(exception) on failure. The what field is left at the 0
        // that obtainMessage gives, so a handler must branch on arg1 here.
        HttpUtils http = new HttpUtils();
        //http客户端不使用缓存
        http.configCurrentHttpCacheExpiry(0);
        RequestParams requestParams = getCommonRequestParams();
        String url = ServerAddr.URL_USER_TOKEN_CLOUD+"/scholar/gets";

        requestParams.addHeader("Content-Type", "application/json");
        Gson gson = new Gson();
        try {
            requestParams.setBodyEntity(new StringEntity(gson.toJson(bean),
                    "UTF-8"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        http.send(HttpRequest.HttpMethod.POST, url, requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String errorInfo) {
                        Log.i("result", "result" + errorInfo);
                        Message msg = handler.obtainMessage();
                        msg.arg1 = 0;
                        msg.obj = ExcepUtil.parse(exception);
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;

                        Message msg = handler.obtainMessage();
                        msg.arg1 = 1;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                });
    }


    // 获取学者列表
    public static void getListCrectorData(final Handler handler, final String userToken) {
        // Same endpoint and arg1 codes as the overload above, but the body comes from
        // JsonUtil.toJson with the key usertoken and the given token instead of from a UserBean.
        HttpUtils http = new HttpUtils();
        //http客户端不使用缓存
        http.configCurrentHttpCacheExpiry(0);
        RequestParams requestParams = getCommonRequestParams();
        String url = ServerAddr.URL_USER_TOKEN_CLOUD+"/scholar/gets";

        requestParams.addHeader("Content-Type", "application/json");
        String str = JsonUtil.toJson("usertoken", userToken);
        try {
            requestParams.setBodyEntity(new StringEntity(str,
                    "UTF-8"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        http.send(HttpRequest.HttpMethod.POST, url, requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String errorInfo) {
                        Log.i("result", "result" + errorInfo);
                        Message msg = handler.obtainMessage();
                        msg.arg1 = 0;
                        // The failure obj comes from ExcepUtil.parse of the exception, not from
                        // the errorInfo text that is logged.
                        msg.obj = ExcepUtil.parse(exception);
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;

                        Message msg = handler.obtainMessage();
                        msg.arg1 = 1;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * 获取我的关注学者列表
     * @param userToken
     * @param callBack
     */
    public static void getMyAttentionCreator(final String userToken, CAJCloudHelperUtil.CAJCloudHelperUtilCallBack callBack){
        String url = ServerAddr.URL_USER_TOKEN_CLOUD+"/scholar/gets";
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        String str = JsonUtil.toJson("usertoken", userToken);
        // CAJCloudHelperUtil receives only the path, a header map holding just Content-Type, and
        // the usertoken body. No CloudAuth header is set here, and the reply goes to callBack
        // rather than to a Handler.
        CAJCloudHelperUtil.getInstance().post("/scholar/gets", header, str, null, callBack);
    }


    //检查是否关注学者
    public static void getFocusCrector(final Handler handler, FocusCreatorBean focusCreatorBean) {
        HttpUtils http = new HttpUtils();
        RequestParams requestParams = getCommonRequestParams();
        String url = ServerAddr.URL_USER_TOKEN_CLOUD+"/scholar/check";

        requestParams.addHeader("Content-Type", "application/json");
        Gson gson = new Gson();
        try {
            requestParams.setBodyEntity(new StringEntity(gson.toJson(focusCreatorBean),
                    "UTF-8"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        http.send(HttpRequest.HttpMethod.POST, url, requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String errorInfo) {
                        // A failure sends what=0 with obj left empty, so the handler learns
                        // nothing about the cause; a success sends what=1 with the body.
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Message msg = handler.obtainMessage();
                        msg.obj = result;
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * Joins the strings with commas and no spaces, adding the separator after every element but
     * the last. For example, [a, b, c] gives a,b,c, and a single element gives itself. An empty
     * list returns the starting value unchanged, and a null element is appended as the text null.
     */
    public static String combineStr(ArrayList<String> subs) {
        String sub = "";
        for (int i = 0; i < subs.size(); i++) {
            if (i != subs.size() - 1) {
                sub = sub + subs.get(i) + ",";
            } else {
                sub = sub + subs.get(i);
            }
        }
        return sub;
    }
}
