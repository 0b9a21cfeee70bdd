/*
 * Sends queued book maps to the add endpoint, ten per request, under "data".
 */
package com.drarorel.android.server.syncbook;

public class DoAddBook extends AbsDoSyncBookExPand {
    @Override
    protected void init(){
        mDefaultLen = 10;
        mUrl = "/cloudfile/add";
        setJsonArrayKey("data");
    }
}
