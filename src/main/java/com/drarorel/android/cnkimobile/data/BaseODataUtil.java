/*
 * Builds signed OData query URLs and queues them through DataQueryWebApi, and provides Handlers
 * that turn reply Messages into callbacks. Every request method first calls initCommonMapData,
 * which replaces the static mParamMap with fixed client parameters and a server-adjusted timestamp
 * in seconds. It then appends table, fields, query, group and order to ServerAddr.ROOT_URL and
 * computes a lowercase SHA-1 over a sign string built from the timestamp, app id and key, client
 * fields, op, type and query parts. The hash is stored as "sign" before the request is queued. The
 * variants differ in which parts they URL-encode, whether start and length go into the URL, and
 * what is passed on to addQuery.
 */
package com.drarorel.android.cnkimobile.data;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.DataQueryWebApi;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.server.ServerAddr;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class BaseODataUtil {

    /**
     * 请求 OData 的时候必须携带的Key
     */
    public static final String mAppKey = CnkiExpress.Odata2Key;
    /**
     * Sent as "app_id" in the parameter map but as "appid" in the sign string.
     */
    public static final String mAppId = CnkiExpress.Odata2Id;
    public static final String did = CnkiExpress.Odata2_did;
    public static final String mobile = CnkiExpress.Odata2_mobile;
    public static final String location = CnkiExpress.Odata2_location;
    public static final String IP = CnkiExpress.Odata2_IP;

    /**
     * the common data for each OData request
     */
    protected static Map<String, String> mParamMap;

    /**
     * Reset to 0 by initCommonMapData; the request methods use their own start parameter, which
     * hides this field.
     */
    protected static int start = 0;
    public static int length = 15;
    public static int length_filter = 30;// 过滤时搜索的个数

    /**
     * Read once when the class loads, so CnkiApplication.getInstance() must already be available
     * then.
     */
    protected static Resources resources = CnkiApplication.getInstance().getResources();


    /**
     * 此方法为第一个执行 用于清空上次数据，然后发送、本次结果
     */
    protected static void initCommonMapData() {

        // Captured once per request, so the "timestamp" entry and the value inside the sign string
        // match.
        String timestamp = String.valueOf(getCurrentTimeMills());

        start = 0;// 每次请求都从0开始
        mParamMap = new HashMap<String, String>();
        mParamMap.put("ip", IP);
        mParamMap.put("app_id", mAppId);
        mParamMap.put("did", did);
        mParamMap.put("mobile", mobile);
        mParamMap.put("location", location);
        mParamMap.put("timestamp", timestamp);
    }

    /**
     * 获取 OData 要求的当前时间的秒数（已加上服务器时间差）
     */
    protected static long getCurrentTimeMills() {
        // Adds the stored server time offset before truncating to seconds; for example, 10,500 ms
        // plus an offset of 1,200 ms gives 11,700 / 1000 = 11.
        return (System.currentTimeMillis() + CnkiApplication.getApp().getDiffLong()) / 1000;
    }

    /**
     * 通用的OData请求
     *
     * @throws UnsupportedEncodingException
     */
    protected static void commonHandle2(String table, String fields, String query, String group, String order, int start, int length, Handler handler, int what, String backString, int backWhat, String url) throws UnsupportedEncodingException {

        initCommonMapData();

        // Only query is URL-encoded here; fields, group and order go in raw, and start and length
        // appear in the URL but not in the sign string.
        String urlStr = ServerAddr.ROOT_URL + table + "?fields=" + fields + "&query=" + URLEncoder.encode(query, "utf-8") + "&group=" + group + "&order=" + order + "&start=" + String.valueOf(start) + "&length=" + String.valueOf(length);
        // The sign string uses the unencoded query, and its key order is fixed, so reordering or
        // encoding any part changes the hash.
        String sign = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey +
                "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + table + "&fields=" + fields + "&query=" + query + "&group=" + group + "&order=" + order;
        String sign_sha1 = GeneralUtil.SHA1(sign).toLowerCase();
        mParamMap.put("sign", sign_sha1);

        Log.v("getdata", "url = " + urlStr);
        Log.v("sign", "sign = " + sign_sha1);

        // Passes what, backString, backWhat and url through to DataQueryWebApi unchanged.
        DataQueryWebApi.addQuery(urlStr, handler, what, mParamMap, backString, backWhat, url);
    }

    /**
     * 通用的OData请求,利用URLEncoder对fields和query进行编码
     *
     * @throws UnsupportedEncodingException
     */
    protected static void commonHandle(String table, String fields, String query, String group, String order, int start, int length, Handler handler) throws UnsupportedEncodingException {

        initCommonMapData();

        // Encodes both fields and query in the URL, while the sign string keeps their raw values.
        String urlStr = ServerAddr.ROOT_URL + table + "?fields=" +
                URLEncoder.encode(fields, "utf-8") + "&query=" +
                URLEncoder.encode(query, "utf-8") + "&group=" + group + "&order=" + order + "&start=" + start + "&length=" + length;
        String sign = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey +
                "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + table + "&fields=" + fields + "&query=" + query + "&group=" + group + "&order=" + order;
        String sign_sha1 = GeneralUtil.SHA1(sign).toLowerCase();
        mParamMap.put("sign", sign_sha1);

        LogSuperUtil.e("base_odata", "urlLog = " + URLDecoder.decode(urlStr, "utf-8"), table.equals(ODataDataBase.DAILYUPDATE.name()));

        // The message code is always 0 for this variant.
        DataQueryWebApi.addQuery(urlStr, handler, 0, mParamMap);
    }


    protected static void commonHandleWithBackString(String table, String fields, String query, String group, String order, int start, int length, Handler handler, String url) throws UnsupportedEncodingException {

        initCommonMapData();

        // Same URL and sign layout as commonHandle2: only query is encoded.
        String urlStr = ServerAddr.ROOT_URL + table + "?fields=" + fields + "&query=" + URLEncoder.encode(query, "utf-8") + "&group=" + group + "&order=" + order + "&start=" + String.valueOf(start) + "&length=" + String.valueOf(length);
        String sign = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey +
                "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + table + "&fields=" + fields + "&query=" + query + "&group=" + group + "&order=" + order;
        String sign_sha1 = GeneralUtil.SHA1(sign).toLowerCase();
        mParamMap.put("sign", sign_sha1);

        Log.v("getdata", "url = " + urlStr);
        Log.v("sign", "sign = " + sign_sha1);

        // The url argument goes into addQuery's backString position, with backWhat 0 and an empty
        // final url.
        DataQueryWebApi.addQuery(urlStr, handler, 0, mParamMap, url, 0, "");
    }

    /**
     * 通用的OData请求,query不需要进行编码
     *
     * @throws UnsupportedEncodingException
     */
    protected static void commonGetODataNoEncoder(String table, String fields, String query, String group, String order, int start, int length, Handler handler) throws UnsupportedEncodingException {

        initCommonMapData();

        // Nothing is encoded, so the caller must pass fields, query, group and order that are
        // already valid in a URL.
        String urlStr = ServerAddr.ROOT_URL + table + "?fields=" + fields + "&query=" + query + "&group=" + group + "&order=" + order + "&start=" + start + "&length=" + length;
        LogSuperUtil.i("cnki_first_pub", "url=" + urlStr);
        String sign = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey +
                "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + table + "&fields=" + fields + "&query=" + query + "&group=" + group + "&order=" + order;
        String sign_sha1 = GeneralUtil.SHA1(sign).toLowerCase();
        mParamMap.put("sign", sign_sha1);

        LogSuperUtil.i("base_odata", "url = " + urlStr);

        DataQueryWebApi.addQuery(urlStr, handler, 0, mParamMap);
    }

    /**
     * 通用的OData请求,利用URLEncoder对fields和query进行编码
     *
     * @throws UnsupportedEncodingException
     */
    protected static void commonHandle(String table, String fields, String query, String group, String order, Handler handler) throws UnsupportedEncodingException {

        initCommonMapData();
        // The URL carries no start or length, and the sign string is built the same way as in the
        // paged variants.
        String urlStr = ServerAddr.ROOT_URL + table + "?fields=" +
                URLEncoder.encode(fields, "utf-8") + "&query=" +
                URLEncoder.encode(query, "utf-8") + "&group=" + group + "&order=" + order;
        String sign = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey +
                "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + table + "&fields=" + fields + "&query=" + query + "&group=" + group + "&order=" + order;
        String sign_sha1 = GeneralUtil.SHA1(sign).toLowerCase();
        mParamMap.put("sign", sign_sha1);
        LogSuperUtil.i("base_odata", "url = " + urlStr);
        DataQueryWebApi.addQuery(urlStr, handler, 0, mParamMap);
    }


    /**
     * 把查询结果转发给 ODataCallback 的 Handler
     */
    @Deprecated
    protected static class ODataHandler extends Handler {

        private ODataCallback mCallback;

        /**
         * @param callback 结果回调
         */
        public ODataHandler(ODataCallback callback) {
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped when no callback was given.
            if (mCallback == null) {
                return;
            }
            // Bundle.getBoolean yields false when "msg_key_succ" is absent, so such a message goes
            // to onFail.
            boolean booValue = msg.getData().getBoolean("msg_key_succ");
            String result = msg.getData().getString("result");
            if (booValue) {
                mCallback.onSucc(result);
            } else {
                mCallback.onFail(result);
            }
        }
    }

    @Deprecated
    public interface ODataCallback {
        /**
         * 请求成功
         *
         * @param result result
         */
        void onSucc(String result);

        /**
         * 请求失败
         *
         * @param result result
         */
        void onFail(String result);
    }

    /*---------------------------------------下面为多回调接口---------------------------------------*/


    /**
     * 把查询结果连同 backString 转发给 ODataCallbackV2 的 Handler
     */
    protected static class ODataHandlerV2 extends Handler {

        private ODataCallbackV2 mCallback;
        /**
         * Fixed per handler and passed back with every result, so a single callback can tell which
         * request replied.
         */
        private String mBackString;

        /**
         * @param backString 回调时原样传回的字符串
         * @param callback   结果回调
         */
        public ODataHandlerV2(String backString, ODataCallbackV2 callback) {
            mBackString = backString;
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            if (mCallback == null) {
                return;
            }
            // A missing success flag reads as false and is routed to onFail together with
            // mBackString.
            boolean booValue = msg.getData().getBoolean("msg_key_succ");
            String result = msg.getData().getString("result");
            if (booValue) {
                mCallback.onSucc(mBackString, result);
            } else {
                mCallback.onFail(mBackString, result);
            }
        }
    }

    /**
     * The first argument, named url, receives the handler's backString and not necessarily a URL.
     */
    public interface ODataCallbackV2 {
        /**
         * 请求成功
         *
         * @param result result
         */
        void onSucc(String url, String result);

        /**
         * 请求失败
         *
         * @param result result
         */
        void onFail(String url, String result);
    }

}
