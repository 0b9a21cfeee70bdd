/*
 * Opens the system messaging screen addressed to the given mobile number. It first asks for the
 * SEND_SMS permission, and the screen is started only inside the granted callback.
 */
package com.android.app.event.action;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.android.app.manager.PermissionManager;
import com.android.util.MapUtil;

/**
 * 跳转到短信页面
 */
public class ActionSendSms extends BaseAction {

    public ActionSendSms(String actionString, Context context) {
        super(actionString, context);
    }

    @Override
    public void render() {
        String[] permisstions = new String[]{Manifest.permission.SEND_SMS};
        PermissionManager.request(mContext, permisstions, new PermissionManager.OnPermissionCallback() {
            @Override
            public void onPermissionGranted() {
                // The number is read from the action's parameters under "mobile" when permission
                // is granted, not when render runs.
                String phoneNumber = MapUtil.getString(protocolParam, "mobile");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra("address", phoneNumber);
                intent.putExtra("sms_body", "");
                // This type together with the "address" and "sms_body" extras selects the
                // messaging screen; the body is left empty for the user to type.
                intent.setType("vnd.android-dir/mms-sms");
                mContext.startActivity(intent);
            }
        });

    }
}
