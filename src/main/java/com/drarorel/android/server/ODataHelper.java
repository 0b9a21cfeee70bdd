/*
 * Builds signed query requests for a remote data service and hands them to the BaseHelper job
 * runner. search turns a type, filter, field list, grouping and ordering into a GET URL with start
 * and length paging. getHeaderSet produces the matching authentication headers. The signature is a
 * lowercase SHA-1 over the same query values plus a timestamp, app id, app key and device fields,
 * so the URL and headers must come from identical arguments.
 */
package com.drarorel.android.server;

import android.text.TextUtils;
import android.util.Log;

import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.component.GeneralUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ODataHelper extends BaseHelper {
    private static final String TAG = "ODataHelper";

    /**
     * Device fields come from CnkiExpress and are sent both inside the signed string and as plain
     * headers.
     */
    private static final String did = CnkiExpress.Odata2_did;
    private static final String mobile = CnkiExpress.Odata2_mobile;
    private static final String location = CnkiExpress.Odata2_location;
    private static final String IP = CnkiExpress.Odata2_IP;

    /**
     * Shared constants for callers; an instance signs with the id and key passed to its
     * constructor, not these directly.
     */
    public static final String mAppKey = CnkiExpress.Odata2Key; //密钥
    public static final String mAppId = CnkiExpress.Odata2Id;  //标识

    private String serverAddr;
    private String appkey;
    private String appid;

    public ODataHelper(String addr, String id, String key){
        super(CnkiApplication.getApp().newOkHttpClient(15, 20));
        serverAddr = addr;
        appid = id;
        appkey = key;
    }

    public void setServerAddr(String addr){
        serverAddr = addr;
    }

    public boolean search(String type, String whereString, String fields,
                          String order, int mStartPage, int mPageNum, Object identy, BaseHelper.OnDataListener listener){
        // Delegates with an empty group, which still appears as group= in both the URL and the
        // signed string.
        return search(type, whereString, fields, "", order, mStartPage, mPageNum, identy, listener);
    }

    public boolean search(String type, String whereString, String fields,
                          String group, String order, int mStartPage, int mPageNum, Object identy, BaseHelper.OnDataListener listener){
        try
        {
            // Returns false without queuing when fields is empty; a null order becomes empty so
            // neither the URL nor the signature contains the text null.
            if(TextUtils.isEmpty(fields)){
                return false;
            }
            if (order == null){
                order = "";
            }

            // Only type, fields and the filter are URL-encoded; group and order go in as given,
            // and the signature is computed over the unencoded values.
            String uri = String.format("%s%s" +
                            "?fields=%s&query=%s&group=%s&order=%s&start=%d&length=%d",
                    serverAddr, URLEncoder.encode(type),
                    URLEncoder.encode(fields, "utf-8"), URLEncoder.encode(whereString, "utf-8"), group,
                    order, mStartPage, mPageNum);

            Map<String, String> headMap = getHeaderSet(this.appid, this.appkey, type, fields, whereString, order, group);
            // identy is handed to the Job together with the listener.
            doJob(new Job(uri, headMap, listener, identy));
            return true;
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Any exception while encoding or queuing is printed and reported as false.
        return false;
    }

    /**
     * 生成 Header 集合
     */
    private static Map<String, String> getHeaderSet(String appId, String appKey, String type, String fields,
                                                    String query, String order, String group) {

        // Seconds, shifted by the application's getDiffLong(); for example 1000500 ms with a
        // difference of 0 gives "1000".
        String timeMills = String.valueOf((System.currentTimeMillis() + CnkiApplication.getApp().getDiffLong()) / 1000L);

        //生成原始 sign 字符串
        String sign = String.format(
                "timestamp=%s&appid=%s&appkey=%s&ip=%s&location=%s&mobile=%s&did=%s&op=data_gets&type=%s&fields=%s&query=%s&group=%s&order=%s",
                timeMills, appId, appKey, IP, location, mobile, did, type, fields, query, group, order);
        // The receiver must rebuild this exact string, so changing the field order or adding
        // fields breaks the signature.
        sign = GeneralUtil.SHA1(sign).toLowerCase();

        Log.v(TAG, "sign = " + sign);

        //生成 Header
        Map<String, String> headMap = new HashMap<String, String>();
        // The app key itself is not sent as a header; it affects only the sign value.
        headMap.put("sign", sign);
        headMap.put("ip", IP);
        headMap.put("app_id", appId);
        headMap.put("did", did);
        headMap.put("mobile", mobile);
        headMap.put("location", location);
        headMap.put("timestamp", timeMills);
        // The cloud access token is sent alongside but is not part of the signed string.
        headMap.put("CloudAuth", CommonUtils.GetCloudAccessToken());

        return headMap;
    }
}
