/*
 * Read-event store whose cache file is named by EventType.READMODEL's type and whose batches go to
 * the base address plus /collect/app/read.
 */
package com.drarorel.android.uoicagent;

import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

public class ReadModelImpl extends EventModelAbs {
    public ReadModelImpl(String mSessionId) {
        super(mSessionId);
    }

    @Override
    String getFileName() {
        return EventType.READMODEL.getType();
    }

    @Override
    public String getUrl() {
        return CnkiExpress.getBaseUrl() + "/collect/app/read";
    }
}
