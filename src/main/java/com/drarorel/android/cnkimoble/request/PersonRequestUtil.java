package com.drarorel.android.cnkimoble.request;

import com.drarorel.android.cnkimobile.aop.Statistics;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.net.OkHttpUtil.MyOkHttpCallBack;
import com.drarorel.android.server.ServerAddr;

import okhttp3.Callback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers that build a JSON request body and post it asynchronously through the shared
 * OkHttpUtil instance; every result arrives only through the callback passed in.
 */
public class PersonRequestUtil {

    /**
     * 获取账户余额
     *
     * @param usertoken 用户令牌
     */

    public static void getAccountBalance(String usertoken, MyOkHttpCallBack callBack) {
        String url = ServerAddr.URL_GET_ACCOUNT_BALANCE;
        String str = JsonUtil.toJson("usertoken", usertoken);
        OkHttpUtil.getInstance().post(url, str, callBack);
    }

    /**
     * 获取账户余额,Callback方式
     *
     * @param usertoken 用户令牌
     */

    public static void getAccountBalance(String usertoken, Callback callBack) {
        String url = ServerAddr.URL_GET_ACCOUNT_BALANCE;
        String str = JsonUtil.toJson("usertoken", usertoken);
        OkHttpUtil.getInstance().post(url, str, callBack);
    }


    /**
     * 检查下载权限，Callback方式
     *
     * @param usertoken 用户令牌
     */

    public static void checkDownloadAuth(String usertoken, Callback callBack) {
        String url = ServerAddr.URL_CHECK_DOWNLOAD_AUTH;
        String str = JsonUtil.toJson("usertoken", usertoken);
        OkHttpUtil.getInstance().post(url, str, callBack);
    }


    /**
     * 获取用户uuid
     *
     * @param usertoken 用户令牌
     */

    public static void getUUid(String usertoken, MyOkHttpCallBack callBack) {
        String url = ServerAddr.GET_UUID;
        String str = JsonUtil.toJson("usertoken", usertoken);
        OkHttpUtil.getInstance().post(url, str, callBack);
    }

    /**
     * 获取文件点赞数量
     *
     * @param typeid    资源类型
     * @param fileid    资源唯一标识
     * @param callBack  回调接口
     */

    public static void getPraiseCount(String typeid, String fileid, MyOkHttpCallBack callBack) {
        String url = ServerAddr.URL_PRAISE_COUNT;
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject1 = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject1.put("typeid", typeid);
            jsonObject1.put("fileid", fileid);
            jsonObject2.put("typeid", typeid);
            jsonObject2.put("fileid", fileid);
            // Put by index fills slots 0 and 1 in order; index 1 needs slot 0 to exist so that no
            // null gap appears.
            jsonArray.put(0, jsonObject1);
            jsonArray.put(1, jsonObject2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String str = jsonArray.toString();
        OkHttpUtil.getInstance().post(url, str, callBack);
    }

    /**
     * 是否有点过赞
     *
     * @param usertoken 用户令牌
     * @param typeid    资源类型
     * @param fileid    资源唯一标识
     * @param callBack  回调接口
     */

    public static void hasPraise(String usertoken, String typeid, String fileid, MyOkHttpCallBack callBack) {
        String url = ServerAddr.URL_HAS_PRAISE;
        String str = JsonUtil.toJson("usertoken", usertoken, "typeid", typeid, "fileid", fileid);
        OkHttpUtil.getInstance().post(url, str, callBack);
    }
    /**
     * 点赞
     *
     * @param usertoken 用户令牌
     * @param typeid    资源类型
     * @param fileid    资源唯一标识
     * @param title     标题
     * @param callBack  回调接口
     */
    @Statistics(type = "0407")
    public static void praise(String usertoken, String typeid, String fileid, String title, MyOkHttpCallBack callBack) {
        String url = ServerAddr.URL_PRAISE;
        String str = JsonUtil.toJson("usertoken", usertoken, "typeid", typeid, "fileid", fileid, "title", title);

        OkHttpUtil.getInstance().post(url, str, callBack);
    }

    /**
     * 获取评论
     *
     * @param typeid   文件类型
     * @param fileid   文件唯一id
     * @param start    起始条数
     * @param length   长度
     * @param callBack 回调接口
     */

    public static void getComments(String typeid, String fileid, String start, String length, MyOkHttpCallBack callBack) {
        String url = ServerAddr.URL_COMMENT;
        String str = JsonUtil.toJson("typeid", typeid, "fileid", fileid, "start", start, "length", length);
        OkHttpUtil.getInstance().post(url, str, callBack);
    }

    /**
     * 评论打分
     *
     * @param usertoken 用户令牌
     * @param typeid    资源类型
     * @param fileid    资源唯一标识
     * @param title     资源名称
     * @param socre     分数
     * @param content   评论内容
     * @param callBack  回调接口
     */
    @Statistics(type = "0407")
    public static void addComment(String usertoken, String typeid, String fileid, String title, String socre, String content, MyOkHttpCallBack callBack) {
        String url = ServerAddr.URL_ADD_COMMENT;
        String str = JsonUtil.toJson("usertoken", usertoken, "typeid", typeid, "fileid", fileid, "title", title, "score", socre, "content", content);

        OkHttpUtil.getInstance().post(url, str, callBack);
    }

    /**
     * 分享赠送积分
     *
     * @param usertoken 用户令牌
     * @param typeid    资源类型
     * @param fileid    资源唯一标识
     * @param title     标题
     * @param channel   分享渠道编码
     * @param callBack  回调接口
     */

    public static void addSharePoints(String usertoken, String typeid, String fileid, String title, String channel, MyOkHttpCallBack callBack) {
        // The path is added to the token cloud base address, unlike the other methods, which use
        // fixed addresses from ServerAddr.
        String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/sign/share";
        String str = JsonUtil.toJson("usertoken", usertoken, "typeid", typeid, "fileid", fileid, "title", title, "channel", channel);

        OkHttpUtil.getInstance().post(url, str, callBack);
    }

    /**
     * 获取签到信息
     *
     * @param usertoken 用户令牌
     * @param callBack  回调接口
     */

    public static void getSign(String usertoken, MyOkHttpCallBack callBack) {
        String url = ServerAddr.URL_GRTSIGN;
        String str = JsonUtil.toJson("usertoken", usertoken);
        OkHttpUtil.getInstance().post(url, str, callBack);
    }

    /**
     * 获取积分统计
     *
     * @param usertoken 用户令牌
     * @param callBack  回调接口
     */

    public static void getSharedCommnetPoints(String usertoken, MyOkHttpCallBack callBack) {
        // This uses the same token cloud base address as addSharePoints, but with the
        // "/score/count" path.
        String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/score/count";
        String str = JsonUtil.toJson("usertoken", usertoken);
        OkHttpUtil.getInstance().post(url, str, callBack);
    }

    /**
     * 签到
     *
     * @param usertoken 用户令牌
     * @param current   版本
     * @param callBack  回调接口
     */

    public static void addSign(String usertoken, String current, MyOkHttpCallBack callBack) {
        String url = ServerAddr.URL_ADDSIGN;
        // The current parameter is sent under the JSON key "version".
        String str = JsonUtil.toJson("usertoken", usertoken, "version", current);
        OkHttpUtil.getInstance().post(url, str, callBack);
    }
}
