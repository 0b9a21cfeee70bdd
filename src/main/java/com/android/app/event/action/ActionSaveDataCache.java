/*
 * Stores a JSON payload sent by the page in the local HTTP cache. The entry is keyed by the given
 * cache key together with the current user's memberId and spId, so cached data is kept apart per
 * user.
 */
package com.android.app.event.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.app.db.MyDataBase;
import com.android.app.event.BasicProtocol;
import com.android.app.manager.UserInfoManager;
import com.android.util.MapUtil;

import java.util.Map;

/**
 * 缓存数据到本地
 */
public class ActionSaveDataCache extends BaseAction {


    public ActionSaveDataCache(String actionString, Context context) {
        super(actionString, context);
    }

    @Override
    public void render() {
        BasicProtocol basicProtocol = new BasicProtocol(actionString);
        Map<String, String> paramMap = basicProtocol.getParams();
        String jsonStr = MapUtil.getString(paramMap, "cacheData");
        try {
            // Parsing first checks that cacheData is a JSON object; input that does not parse ends
            // in the catch below, and nothing is written.
            JSONObject data = JSON.parseObject(jsonStr);
            String cacheKey = MapUtil.getString(paramMap, "cacheKey");

            Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();
            String memberId = MapUtil.getString(userInfo, "memberId");
            String spId = MapUtil.getString(userInfo, "spId");
            // The object is serialised again before storing, so the cache holds the parsed form
            // rather than the raw incoming string.
            MyDataBase.getInstance(mContext).setHttpCache(cacheKey, memberId, spId, data.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
