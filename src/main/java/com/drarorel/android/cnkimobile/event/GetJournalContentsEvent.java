/*
 * Event that carries a journal id and a first-publication flag. Both are set once in the
 * constructor, and it provides only getters.
 */
package com.drarorel.android.cnkimobile.event;

public class GetJournalContentsEvent {
    private String mStrJournalId;
    private boolean mIsFirstPub;

    public GetJournalContentsEvent(String journalId, boolean isFirstPub) {
        mStrJournalId = journalId;
        mIsFirstPub = isFirstPub;
    }

    public String getJournalId() {
        return mStrJournalId;
    }

    public boolean isFirstPub() {
        return mIsFirstPub;
    }
}
