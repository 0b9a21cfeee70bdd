/*
 * Builds the home-screen and resource requests. Each static method picks an endpoint from
 * ServerAddr, sometimes extending it with a path such as "/subject/remd". It packs its arguments
 * into a JSON body with JsonUtil.toJson and hands both to the shared OkHttpUtil instance, or to
 * OkHttpUtilBeta for the theme recommendation. None of the methods reads the response itself; the
 * callback supplied by the caller receives it. No state is kept between calls, so the methods can
 * be called in any order.
 */
package com.drarorel.android.cnkimoble.request;

import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.net.OkHttpUtilBeta;
import com.drarorel.android.server.ServerAddr;

import java.util.List;

import okhttp3.Callback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页请求
 */

public class HomeRequestUtil {
    /************************************************************************
     * 旧接口开始
     ***********************************************************************/
    //未登录时的首页主题
    @Deprecated
    public static void getNologinTheme(OkHttpUtil.MyOkHttpCallBack callback) {
        String url = ServerAddr.HOME_URL;
        OkHttpUtil.getInstance().get(url, callback);
    }

    //登录后的首页主题
    @Deprecated
    public static void getLoginTheme(OkHttpUtil.MyOkHttpCallBack callback) {
        // The account's user name is appended to the URL as is; string concatenation turns a null
        // name into the text "null".
        String url = ServerAddr.HOME_RECOMMEND_URL + MyCnkiAccount.getInstance().getUserName();
        OkHttpUtil.getInstance().get(url, callback);
    }

    /************************************************************************
     * 旧接口结束
     ***********************************************************************/

    //首页主题获取接口
    public static void getHomeThemeRecommend(OkHttpUtilBeta.MyOkHttpCallBack callback) {
        // Uses OkHttpUtilBeta and its own callback type, so callers must pass an
        // OkHttpUtilBeta.MyOkHttpCallBack rather than the callback type used elsewhere in this
        // class.
        String url = ServerAddr.URL_USER_TOKEN_CLOUD +"/subject/remd";
        OkHttpUtilBeta.getInstance().get(url, callback);
    }
    //获取下载验证
    public static void checkDownloadAuth(String userToken, Callback callback) {
        String url = ServerAddr.URL_CHECK_DOWNLOAD_AUTH;
        // A null token becomes an empty string, giving the body {"usertoken":""}.
        String parm = JsonUtil.toJson("usertoken", userToken);
        OkHttpUtil.getInstance().post(url, parm, callback);
    }

    //获取UUID
    public static void getUUid(String userToken, OkHttpUtil.MyOkHttpCallBack callback) {
        String url = ServerAddr.GET_UUID;
        String parm = JsonUtil.toJson("usertoken", userToken);
        OkHttpUtil.getInstance().post(url, parm, callback);
    }

    //获取点赞数量
    public static void getPraiseCount(String resType, String resId, OkHttpUtil.MyOkHttpCallBack callback) {
        String url = ServerAddr.URL_PRAISE_COUNT;
        // The body is a JSON array whose elements at index 0 and 1 each hold the same typeid and
        // fileid, e.g. [{"typeid":"1","fileid":"x"},{"typeid":"1","fileid":"x"}].
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject.put("typeid", resType);
            jsonObject.put("fileid", resId);
            jsonObject2.put("typeid", resType);
            jsonObject2.put("fileid", resId);
            jsonArray.put(0, jsonObject);
            jsonArray.put(1, jsonObject2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String parm = jsonArray.toString();
        OkHttpUtil.getInstance().post(url, parm, callback);
    }

    //是否能否点赞
    public static void hasPraise(String userToken, String resType, String resId, OkHttpUtil.MyOkHttpCallBack callback) {
        String url = ServerAddr.URL_HAS_PRAISE;
        String parm = JsonUtil.toJson("usertoken", userToken, "typeid", resType, "fileid", resId);
        OkHttpUtil.getInstance().post(url, parm, callback);
    }

    //点赞
    public static void praise(String userToken, String resType, String resId, String resName, OkHttpUtil.MyOkHttpCallBack callback) {
        String url = ServerAddr.URL_PRAISE;
        String parm = JsonUtil.toJson("usertoken", userToken, "typeid", resType, "fileid", resId, "title", resName);
        OkHttpUtil.getInstance().post(url, parm, callback);
    }

    //获取评论
    public static void getComments(String resType, String resId, String index, String size, OkHttpUtil.MyOkHttpCallBack callback) {
        String url = ServerAddr.URL_COMMENT;
        // index and size are sent as JSON strings, not numbers, under the keys start and length.
        String parm = JsonUtil.toJson("typeid", resType, "fileid", resId, "start", index, "length", size);
        OkHttpUtil.getInstance().post(url, parm, callback);
    }

    //增加评论
    public static void addComment(String userToken, String resType, String resId, String resName, String stars, String content, OkHttpUtil.MyOkHttpCallBack callback) {
        String url = ServerAddr.URL_ADD_COMMENT;
        // Every field, including the score, is sent as a JSON string; null arguments become empty
        // strings rather than being left out.
        String parm = JsonUtil.toJson("usertoken", userToken, "typeid", resType, "fileid", resId, "title", resName, "score", stars, "content", content);
        OkHttpUtil.getInstance().post(url, parm, callback);
    }

    //获取个人签到信息
    public static void getSign(String userToken, OkHttpUtil.MyOkHttpCallBack callback) {
        String url = ServerAddr.URL_GRTSIGN;
        String parm = JsonUtil.toJson("usertoken", userToken);
        OkHttpUtil.getInstance().post(url, parm, callback);
    }

    //个人签到
    public static void addSign(String userToken, String version, OkHttpUtil.MyOkHttpCallBack callback) {
        String url = ServerAddr.URL_ADDSIGN;
        String parm = JsonUtil.toJson("usertoken", userToken, "version", version);
        OkHttpUtil.getInstance().post(url, parm, callback);
    }

    //获取专家资讯
    public static void getExpertNews(String beginTime, String endTime, OkHttpUtil.MyOkHttpCallBack callback) {
        String url = ServerAddr.URL_USER_TOKEN_CLOUD +"/auth/expertnews";

        // The times are forwarded as given, with no parsing or format check here.
        String parm = JsonUtil.toJson("begintime",beginTime,"endtime",endTime);
        OkHttpUtil.getInstance().post(url, parm, callback);
    }

    /**
     * 热点文献推荐
     * @param code 学科集合
     */
    public static void getHotLiterature(List<String> code,OkHttpUtil.MyOkHttpCallBack callback){
        String url = ServerAddr.URL_USER_TOKEN_CLOUD +"/literature/hotliterature";
        // Joins the codes with commas and no trailing comma. ["A","B","C"] gives "A,B,C", and a
        // single code gives just that code. An empty list leaves "", so the body is {"code":""}. A
        // null list throws NullPointerException at size().
        String strCode = "";
        for (int i = 0; i < code.size(); i++) {
            strCode += code.get(i);
            if (i < code.size() - 1) {
                strCode += ",";
            }
        }
        String param = JsonUtil.toJson("code",strCode);
        OkHttpUtil.getInstance().post(url,param,callback);
    }

    /**
     * 获取广告栏
     */
    public static void getAdvData(OkHttpUtil.MyOkHttpCallBack callback){
        // Plain GET with no body or token arguments; the response goes straight to the callback.
        String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/subject/adv";
        OkHttpUtil.getInstance().get(url, callback);
    }

}
