/*
 * Places a phone call to the mobile protocol parameter. PermissionManager asks for CALL_PHONE
 * first, and its grant callback starts an android.intent.action.CALL intent for a tel: URI.
 */
package com.android.app.event.action;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.app.manager.PermissionManager;
import com.android.util.MapUtil;

/**
 * 拨号页面控件
 *
 */
public class ActionDial extends BaseAction {

    public ActionDial(String protocol, Context contex) {
        super(protocol, contex);
    }

    @Override
    @HandleEventAction
    public void render() {
        PermissionManager.request(mContext, new String[]{Manifest.permission.CALL_PHONE}, new PermissionManager.OnPermissionCallback() {
            @Override
            public void onPermissionGranted() {
                // The number is read inside the callback, so nothing is dialed until the grant
                // arrives. A mobile value of 12345 gives tel:12345.
                String getmobile = MapUtil.getString(protocolParam, "mobile");
                Intent intent = new Intent("android.intent.action.CALL",
                        Uri.parse("tel:" + getmobile));
                mContext.startActivity(intent);
            }
        });
    }
}
