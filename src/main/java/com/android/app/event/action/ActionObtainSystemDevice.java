/*
 * Collects the device model, brand and OS version into a map and returns it to the page through
 * requestTOJs under the system-device data URI; the context must be a MyBaseActivity.
 */
package com.android.app.event.action;

import android.content.Context;

import com.android.app.ui.activity.MyBaseActivity;
import com.android.custom.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：获取安卓手机设备类型
 */
public class ActionObtainSystemDevice extends BaseAction {

    public ActionObtainSystemDevice(String actionString, Context context) {
        super(actionString, context);
    }

    @Override
    public void render() {

        Map<String,String> map = new HashMap<String, String>();

        map.put("model" , DeviceUtil.getDeviceModel());
        map.put("brand" , DeviceUtil.getDeviceBrand());
        map.put("os_version" , DeviceUtil.getDeviceVersion());

        ((MyBaseActivity)mContext).requestTOJs("umsapp://data/system-device",map);

    }
}
