/*
 * Opens a URL given in the action parameters inside SdkWebviewActivity.
 */
package com.android.app.event.action;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.util.MapUtil;
import com.drarorel.android.cnkimoble.journal.journal.SdkWebviewActivity;

public class ActionOpenCnkiUrl extends BaseAction {

    private static final String TAG = "ActionOpenCnkiUrl";
    public ActionOpenCnkiUrl(String actionString, Context context) {
        super(actionString, context);
    }

    /**
     * Reads url from protocolParam, puts it in the url extra of an explicit intent and starts the
     * activity from the action's context.
     */
    public void render(){
        MapUtil.getInt(protocolParam, "type");
        String url =MapUtil.getString(protocolParam, "url");
        Log.e(TAG, "ActionOpenCnkiUrl: url = " + url);
        Intent intent = new Intent(mContext, SdkWebviewActivity.class);
        intent.putExtra("url",url);
        mContext.startActivity(intent);
    }
}
