package com.drarorel.android.uoicagent;

/**
 * Search events, cached in a file named after the SEARCH type.
 */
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
        return "https://203.0.113.10:7777/collect/app/operation";
    }
}
