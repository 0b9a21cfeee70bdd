/*
 * Opens SendFileActivity to choose a file and passes the optional fileType parameter from the
 * action string along as an intent extra.
 */
package com.android.app.event.action;

import android.content.Context;

import com.android.app.event.BasicProtocol;
import com.android.framework.util.IntentUtil;
import com.android.jmessage.activity.SendFileActivity;
import com.android.util.MapUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 选取文件
 */
public class ActionSelectFile extends BaseAction {

    public ActionSelectFile(String actionString, Context context) {
        super(actionString, context);
    }

    @Override
    public void render() {
        BasicProtocol basicProtocol = new BasicProtocol(actionString);
        Map<String, String> map = basicProtocol.getParams();
        String fileType = MapUtil.getString(map, "fileType");
        Map<String, String> extraParam = new HashMap<>();
        // An empty or missing fileType is left out of the extras instead of being passed as an
        // empty value, so the activity then receives no fileType key at all.
        if (!"".equals(fileType)) {
            extraParam.put("fileType", fileType);
        }
        IntentUtil.startActivity(mContext, SendFileActivity.class, extraParam);
    }
}
