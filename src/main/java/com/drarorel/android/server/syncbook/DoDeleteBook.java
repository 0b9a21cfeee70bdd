/*
 * Posts queued strings to the delete endpoint, up to fifty per request, joined by commas into one
 * value under "filename".
 */
package com.drarorel.android.server.syncbook;

import org.json.JSONException;
import org.json.JSONObject;

public class DoDeleteBook extends AbsDoSyncBookEx<String> {
    @Override
    protected void init(){
        mDefaultLen = 50;
        mUrl = "/cloudfile/delete";
        setJsonArrayKey("filename");
    }

    @Override
    protected boolean putData2Json(JSONObject jastObj, int start, int end){
        if(jastObj == null) return false;
        if (null == mToRemoteList || mToRemoteList.size() < 1) {
            return false;
        }

        // For items "a", "b", "c" with start 0 and end 3, this builds "a,b,c"; the comma goes
        // before every item except the first.
        StringBuilder builder = new StringBuilder();
        for (int i = start; i < end && i < mToRemoteList.size(); i++) {
            builder.append(i == start ? "" : ",").append(mToRemoteList.get(i));
        }
        try {
            jastObj.put(sJsonArrayKey, builder.toString());
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
