/*
 * Gives the page the app's install QR code and download address. render first answers from the
 * per-user HTTP cache for the INSTALL_QR_PATH url when an entry exists, then always requests fresh
 * data. The handler stores a successful reply in the cache and notifies the page only if no cached
 * answer was already sent. Both paths use requestUrl and cacheData, which render sets before the
 * request starts.
 */
package com.android.app.event.action;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.app.db.MyDataBase;
import com.android.app.event.EventProcessor;
import com.android.app.global.UrlData;
import com.android.app.manager.UserInfoManager;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;

import java.util.Map;

/**
 * 扫码安装下载app二维码以及下载地址
 */
public class ActionShareApp extends BaseAction {

    /**
     * The request url also serves as the cache key, together with memberId and spId.
     */
    private String requestUrl;
    /**
     * Result of the cache lookup; the handler checks it to decide whether the page has already
     * been answered.
     */
    private Map<String, String> cacheData;

    public ActionShareApp(String actionString, Context context) {
        super(actionString, context);
    }

    @Override
    public void render() {
        Log.i("TAG", "render: ------>22222");
        requestUrl = MapUtil.getString(UrlData.getUrlData(), "INSTALL_QR_PATH");
        Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();
        String memberId = MapUtil.getString(userInfo, "memberId");
        String spId = MapUtil.getString(userInfo, "spId");
        cacheData = MyDataBase.getInstance(mContext).getHttpCache(requestUrl, memberId, spId);
        // Cache path: the stored value is a whole earlier reply, so its "data" part is what gets
        // sent, the same shape the handler sends.
        if (!cacheData.isEmpty()) {
            String jsonStr = MapUtil.getString(cacheData, "httpCacheData");
            Map<String, String> dataMap = JSON.parseObject(jsonStr, Map.class);
            Map<String, String> data = MapUtil.getMap(dataMap, "data");
            EventProcessor.getEventProcessor().addAction("umsapp://data/share-app", data, mContext);
        }
        Map<String, String> params = ObjectFactory.newHashMap();
        // Sent with no parameters, and also when the cache has already answered, so the cached
        // entry is refreshed on every call.
        HttpAsyncTask httpAsyncTask = TaskFactory.createTask(installQrHandler, requestUrl, params);
        HttpController.getInstance().execute(httpAsyncTask);
    }

    private BaseHttpHandler installQrHandler = new BaseHttpHandler() {
        @Override
        protected void onMessageHandle(Message msg) {
            Map<String, String> map = (Map<String, String>) msg.obj;
            String errcode = MapUtil.getString(map, "errcode");
            Map<String, String> data = MapUtil.getMap(map, "data");
            // Only errcode "0" counts as success; any other reply changes nothing and sends
            // nothing.
            if ("0".equals(errcode)) {
                Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();
                String memberId = MapUtil.getString(userInfo, "memberId");
                String spId = MapUtil.getString(userInfo, "spId");
                // Stores the full reply map, which matches the cache path above that reads "data"
                // back out of it.
                MyDataBase.getInstance(mContext).setHttpCache(requestUrl, memberId, spId, JSON.toJSONString(map));
                // 没有缓存时才用网络结果通知页面
                if (cacheData.isEmpty()) {
                    EventProcessor.getEventProcessor().addAction("umsapp://data/share-app", data, mContext);
                }
            }
        }
    };
}
