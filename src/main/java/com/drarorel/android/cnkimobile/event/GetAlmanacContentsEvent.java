/*
 * Event that carries one journal name string, stored as given with no null check and returned
 * unchanged.
 */
package com.drarorel.android.cnkimobile.event;

public class GetAlmanacContentsEvent {
    private String mJournalNamePY;
    public GetAlmanacContentsEvent(String journalNamePY) {
        mJournalNamePY = journalNamePY;
    }

    public String getJournalNamePY() {
        return mJournalNamePY;
    }
}
