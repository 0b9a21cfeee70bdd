/*
 * Receives one event as a JSON string and reports the outcome through an optional listener.
 */
package com.drarorel.android.uoicagent;

public interface EventModel {
    void addEvent(String jsonStr,CollectAgent.cacheListenr netListenr);
}
