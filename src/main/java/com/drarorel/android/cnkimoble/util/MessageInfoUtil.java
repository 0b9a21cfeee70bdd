/*
 * Sends message-count and message-content requests to the cloud service under
 * ServerAddr.URL_USER_TOKEN_CLOUD. Each method builds a JSON body from its arguments with
 * JsonUtil.toJson and posts it asynchronously, and the caller's callback receives the response.
 * None of the methods keeps state or depends on any other.
 */
package com.drarorel.android.cnkimoble.util;

import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.net.OkHttpUtilBeta;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.server.ServerAddr;

public class MessageInfoUtil {
    /**
     * 获取功能未开通的统计消息
     * 
     * @param org
     * @param time
     * @param callBack
     */
    public static void  getOrgMsgCount(String org,String time,OkHttpUtil.MyOkHttpCallBack callBack ){
        // The endpoint path is appended to the shared base URL, so every request here goes to the
        // same host.
        String url=ServerAddr.URL_USER_TOKEN_CLOUD+"/org/noticecount";
        // The arguments are passed as alternating key and value strings, giving a body with the
        // fields org and time.
        String json=JsonUtil.toJson("org", org,"time",time);
        OkHttpUtil.getInstance().post(url,json,callBack);
    }
    
    /**
     * 获取站内认证的消息统计
     * 
     * @param usertoken
     * @param callBack
     */
    public static void getStationMsgCount(String usertoken, OkHttpUtil.MyOkHttpCallBack callBack ){
        // This count request is keyed only by the user token and sends no time field.
        String url=ServerAddr.URL_USER_TOKEN_CLOUD+"/users/autitmsg";
        String json=JsonUtil.toJson("usertoken", usertoken);
        OkHttpUtil.getInstance().post(url,json,callBack);
    }
    
    /**
     * 加载功能未开通的推送消息
     * 
     * @param org
     * @param time
     * @param callBack
     */
    public static void getOrgMsgContent(String org,String time,OkHttpUtilBeta.MyOkHttpCallBack callBack){
        // Unlike the other methods, this one goes through OkHttpUtilBeta, so its callback must be
        // that client's callback type.
        String url=ServerAddr.URL_USER_TOKEN_CLOUD+"/org/notice";
        String json=JsonUtil.toJson("org", org,"time",time);
        OkHttpUtilBeta.getInstance().post(url,json,callBack);
    }
    
    /**
     * 认证状态消息
     * 
     * @param usertoken
     * @param time
     * @param callBack
     */
    public static void getScholarMsgCount(String usertoken,String time,OkHttpUtil.MyOkHttpCallBack callBack ){
        // The scholar count and content requests send the same usertoken and time body and differ
        // only in the endpoint path.
        String url=ServerAddr.URL_USER_TOKEN_CLOUD+"/scholar/scholarstatuscount";
        String json=JsonUtil.toJson("usertoken", usertoken,"time",time);
        OkHttpUtil.getInstance().post(url,json,callBack);
    }
    
    /**
     * 加载认证状态消息
     * 
     * @param usertoken
     * @param time
     * @param callBack
     */
    public static void getScholarMsgContent(String usertoken,String time,OkHttpUtil.MyOkHttpCallBack callBack ){
        String url=ServerAddr.URL_USER_TOKEN_CLOUD+"/scholar/scholarstatus";
        String json=JsonUtil.toJson("usertoken", usertoken,"time",time);
        OkHttpUtil.getInstance().post(url,json,callBack);
    }
}
