/*
 * Supplies the company list screen. render first posts the cached company list with the user's
 * current corpId through the load action. Unless the stored enterdetail preference says the
 * previous page was LoginActivity, it then requests CORP_LIST from the server. A successful
 * response is saved as {"corps": list} JSON through CorpManager and posted again with the same
 * curCorpId, which render stores in a field for the handler.
 */
package com.android.app.event.data;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.app.event.EventProcessor;
import com.android.app.global.UrlData;
import com.android.app.manager.CorpManager;
import com.android.app.manager.UserInfoManager;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.MyManager;
import com.android.custom.http.BaseHttpHandler;
import com.android.util.MapUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CorpListRequestData extends BaseData {
    private static final String TAG = "CorpListRequestData";

    /**
     * Set by initCorpData before the request starts, so corpListHandler posts the same value.
     */
    private String curCorpId;

    public CorpListRequestData(String name, Object data, Context context) {
        super(name, data, context);
    }

    @Override
    public void render() {
        initCorpData();
    }

    private BaseHttpHandler corpListHandler = new BaseHttpHandler() {
        @Override
        protected void onMessageHandle(Message msg) {
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            // Only errcode "0" updates the cache and the page; other responses leave the cached
            // list shown.
            if (HTTP_OK.equals(MapUtil.getString(map, "errcode"))) {
                List<Map<String, String>> corpList = MapUtil.getList(map, "data");
                // 更新本地企业列表
                updateLocalCorpList(corpList);
                // 刷新前端页面
                Map<String, Object> params = new HashMap<>();
                params.put("curCorpId", curCorpId);
                params.put("corps", corpList);
                EventProcessor.getEventProcessor().addAction("umsapp://data/load", params, mContext);
            }
        }
    };

    private void initCorpData() {
        Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();
        curCorpId = MapUtil.getString(userInfo, "corpId");
        Log.d(TAG, "initCorpData: curCorpId = " + curCorpId);
        Map localCorpMap = CorpManager.getInstance().getCorpInfo();
        Log.d(TAG, "initCorpData: localCorpMap = " + localCorpMap);

        // 记录上个页面:LoginActivity从此返回，则不需要重新请求企业列表
        String lastEnterDetail = MyManager.getMyPreference().read("enterdetail", "");
        // 请求本地企业列表
        localCorpMap.putAll(errMsg);
        Map<String, Object> params = new HashMap<>();
        params.put("curCorpId", curCorpId);
        // Only the corps list is taken from localCorpMap, together with curCorpId.
        params.put("corps", MapUtil.getList(localCorpMap, "corps"));
        EventProcessor.getEventProcessor().addAction("umsapp://data/load", params, mContext);

        // 请求服务企业列表
        if (!"LoginActivity".equals(lastEnterDetail)) {
            requestCorpList();
        }
        // The flag is cleared after every render, so the skip applies to one render only; the next
        // one requests the server again.
        MyManager.getMyPreference().write("enterdetail", "");
    }

    private void requestCorpList() {
        String url = (String) UrlData.getUrlData().get("CORP_LIST");
        HttpAsyncTask task = TaskFactory.createTask(corpListHandler, url);
        // Runs asynchronously; corpListHandler receives the result later.
        HttpController.getInstance().execute(task);
    }

    /**
     * 更新本地企业列表
     */

    private void updateLocalCorpList(List<Map<String, String>> dataList) {
        // Uses the corps key, the key that initCorpData and ContactRequestData read from the
        // cached corp map.
        JSONObject object = new JSONObject();
        object.put("corps", dataList);
        Log.d(TAG, "updateLocalCorpList: corps = " + object.toJSONString());
        CorpManager.getInstance().resetCorpInfo(mContext, object.toJSONString());
    }
}
