/*
 * Declares the note-sync operations a concrete syncer provides on top of the task handling of
 * AbsSyncNoteTask. Callers queue notes to delete, add or update per document id for EPUB and CAJ
 * notes, add or delete single items, then run syncCajNote or syncEpubNote. Completion is reported
 * through the single listener held in mListener.
 */
package com.drarorel.android.server.note;

import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

import java.util.List;

public abstract class AbsSyncNote<T> extends AbsSyncNoteTask {

    /**
     * Null until set; a later call replaces the earlier listener.
     */
    protected OnNoteSyncCompleteListener mListener;

    public void setOnNoteSyncCompleteListener(OnNoteSyncCompleteListener l) {
        mListener = l;
    }

    public abstract void addWillDeleteNotes(CnkiTreeMap<String, Object> delMap);

    public abstract void addWillDeleteEpubNotes(String id, List<String> noteIds);

    public abstract void addWillDeleteCajNotes(String id, List<String> noteIds);

    public abstract void addWillUpdateEpubNotes(String id, List<String> noteIds);

    public abstract void addNoteItem(T item);

    public abstract void addNoteItem(T item, IOnSyncNoteComplete lis);

    public abstract void addWillAddEpubNotes(String id, List<String> noteIds);

    public abstract void deleteNoteItem(String recordItem);

    // 删除ID所对应的笔记
    public abstract void deleteNoteByRecId(String recordId);

    // CAJ笔记同步
    public abstract void syncCajNote();

    // EPUB笔记同步
    public abstract void syncEpubNote();

    public interface OnNoteSyncCompleteListener {
        public void onNoteSyncComplete();
    }
}
