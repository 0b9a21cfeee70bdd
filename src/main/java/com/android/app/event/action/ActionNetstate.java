/*
 * Reads the current network type from NetWorkUtils and returns it to the page through the
 * activity's requestTOJs under the netstate data URI.
 */
package com.android.app.event.action;

import android.content.Context;

import com.android.app.ui.activity.MyBaseActivity;
import com.android.custom.util.NetWorkUtils;

/**
 * 获取当前网络状态
 */
public class ActionNetstate extends BaseAction {

    public ActionNetstate(String actionString, Context context,Object CommanHttpImpl) {
        super(actionString, context);
    }

    @Override
    public void render() {
        int  netstate = NetWorkUtils.getAPNType(mContext);
        ((MyBaseActivity)mContext).requestTOJs("umsapp://data/netstate",netstate);
    }
}
