/*
 * Saves every parameter of the action string into shared preferences, each as a string under its
 * own key, so the page can keep key-value pairs on the device.
 */
package com.android.app.event.action;

import android.content.Context;

import com.android.app.event.BasicProtocol;
import com.android.app.global.Protocol;
import com.android.jmessage.utils.SharePreferenceManager;

import java.util.Iterator;
import java.util.Map;

/**
 * 设置本地缓存
 */
public class ActionSetLocalStorage extends BaseAction {

    public ActionSetLocalStorage(String actionString, Context context) {
        super(actionString, context);
    }

    @Override
    public void render() {
        super.render();
        Protocol.setGlobalContext(mContext);
        BasicProtocol basicProtocol = new BasicProtocol(actionString);
        Map<String, String> map = basicProtocol.getParams();
        // A null or empty parameter map writes nothing.
        if (map != null && map.size() > 0) {
            Iterator<String> it = map.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = map.get(key);
                SharePreferenceManager.saveStringData(mContext, key, value);
            }
        }
    }

}
