/*
 * The same batching store for EventType.SEARCH, with its own cache file and the
 * /collect/app/operation upload address.
 */
package com.drarorel.android.uoicagent;

import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

public class SearchModelImpl extends EventModelAbs {
    public SearchModelImpl(String mSessionId) {
        super(mSessionId);
    }

    @Override
    String getFileName() {
        return EventType.SEARCH.getType();
    }
    @Override
    public String getUrl() {
        return CnkiExpress.getBaseUrl() + "/collect/app/operation";
    }
}
