/*
 * Sends queued book maps to the update endpoint, ten per request, under "data".
 */
package com.drarorel.android.server.syncbook;

public class DoUpdateBook extends AbsDoSyncBookExPand {
    @Override
    protected void init(){
        mDefaultLen = 10;
        mUrl = "/cloudfile/update";
        setJsonArrayKey("data");
    }
}
