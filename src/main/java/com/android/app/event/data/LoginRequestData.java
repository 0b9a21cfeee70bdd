/*
 * Posts the stored user info through the load action, after copying its user_count value into a
 * mobile key.
 */
package com.android.app.event.data;

import android.content.Context;

import com.android.app.event.EventProcessor;
import com.android.app.manager.UserInfoManager;
import com.android.util.MapUtil;

import java.util.Map;

public class LoginRequestData extends BaseData {
    public LoginRequestData(String name, Object data, Context context) {
        super(name, data, context);
    }

    @Override
    public void render() {
        Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();
        String localMobile = MapUtil.getString(userInfo, "user_count");
        // Writes into the map that getUserInfo returned; any existing mobile entry is replaced.
        userInfo.put("mobile", localMobile);
        EventProcessor.getEventProcessor().addAction("umsapp://data/load", userInfo, mContext);
    }
}
