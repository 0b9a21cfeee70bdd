package com.android.app.event.action;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.app.db.ContactsDB;
import com.android.app.event.EventProcessor;
import com.android.app.manager.UserInfoManager;
import com.android.custom.MyManager;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;

import java.util.Map;

/**
 * 获取session信息
 */
public class ActionSession extends BaseAction {

    public ActionSession(String actionString, Context context) {
        super(actionString, context);
    }

    @Override
    public void render() {
        Map<String, String> params = UserInfoManager.getInstance().getUserInfo();
        String avatar = MapUtil.getString(params, "avatar");
        String name = MapUtil.getString(params, "name");
        String memberId = MapUtil.getString(params, "memberId");
        String spId = MapUtil.getString(params, "spId");
        //处理用户信息中的名称和头像
        Map<String, String> userInfo = ContactsDB.getInstance(mContext).getContactDetail(memberId);
        String contactDetail = MapUtil.getString(userInfo, "contactDetail");
        // With no detail, the name and avatar from the stored user info are sent unchanged and
        // nothing is saved.
        if (!"".equals(contactDetail)) {
            Map<String, String> userDetail = JSON.parseObject(contactDetail, Map.class);
            avatar = MapUtil.getString(userDetail, "avatar");
            name = MapUtil.getString(userDetail, "name");
            params.put("name", name);
            params.put("avatar", avatar);
            // Writes the updated name and avatar back, so later reads of the user info see them
            // too.
            UserInfoManager.getInstance().resetUserInfo(mContext, params);
        }
        String accessToken = MyManager.getMyPreference().read("Access-Token", "");
        // Logs only whether a token is present, never its value.
        Log.d("ActionSession", "render: accessToken loaded = " + !"".equals(accessToken));
        Map<String, String> paramMap = ObjectFactory.newHashMap();
        paramMap.put("avatar", avatar);
        paramMap.put("name", name);
        // Current time in milliseconds, taken anew on each call.
        paramMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
        paramMap.put("token", accessToken);
        paramMap.put("memberId", memberId);
        paramMap.put("spId", spId);
        Log.d("ActionSession", "render: userssion keys = " + paramMap.keySet());
        EventProcessor.getEventProcessor().addAction("umsapp://data/msession", paramMap, mContext);
    }

}
