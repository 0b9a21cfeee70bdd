/*
 * Names the two kinds of collected events, each with the short type string getType returns.
 */
package com.drarorel.android.uoicagent;

/**
 * Kinds of collected events; the type names the event's cache file.
 */
public enum EventType {
    READMODEL("read"),
    SEARCH("search");

    private final String mType;

    EventType(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }
}
