/*
 * Keeps a lock-guarded map of items keyed by lowercased id and drives their note sync through two
 * format helpers, one for CAJ and one for EPUB. Callers add items, optionally with a one-shot
 * listener, then call syncNote, syncCajNote or syncEpubNote. These queue a job through the
 * inherited addJob naming syncNoteImp with a type of 0, 1 or 2, and SyncNoteV2FuncManager
 * registers the function that calls syncNoteImp. syncNoteImp walks the map under the lock and
 * hands each entry to the matching helpers. Each helper reports back through its own inner
 * listener into handleNoteSyncComplete, which fires the item's listener and ORs a per-id bit mask;
 * once both format bits are set the item is removed, and emptying the map fires the shared
 * mListener.
 */
package com.drarorel.android.server.note;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class SyncNoteV2 extends
        AbsSyncNote<CnkiTreeMap<String, Object>> {

    /**
     * Items waiting for sync, keyed by lowercased id; every access to this map happens while mLock
     * is held.
     */
    private HashMap<String, CnkiTreeMap<String, Object>> mNoteList;
    private ReentrantLock mLock;

    /**
     * Per-id bit mask of formats whose sync has finished, with CAJ as 1 and EPUB as 2; it is
     * touched only inside the synchronized handleNoteSyncComplete.
     */
    private ArrayMap<String, Integer> mNoteSyncCompleteList;
    /**
     * One-shot listeners keyed by the id exactly as BooksManager.getId returned it, without
     * lowercasing.
     */
    private ArrayMap<String, IOnSyncNoteComplete> mNoteSyncListenerList;

    /**
     * These are bit values that get ORed together; 1|2 = 3 is the "both done" mask that
     * handleNoteSyncComplete looks for.
     */
    private final static int CAJ = 1;
    private final static int EPUB = 2;

    private AbsSyncTypeNote mCajSyncNote;
    private AbsSyncTypeNote mEpubSyncNote;

    private IOnSyncNoteComplete mCajNoteListener;
    private IOnSyncNoteComplete mEpubNoteListener;

    public SyncNoteV2() {
        super();
        mNoteList = new HashMap<String, CnkiTreeMap<String, Object>>();
        mLock = new ReentrantLock();

        mNoteSyncCompleteList = new ArrayMap<String, Integer>();
        mNoteSyncListenerList = new ArrayMap<String, IOnSyncNoteComplete>();

        mCajSyncNote = new SyncCajNote();
        mEpubSyncNote = new SyncEpubNote();

        mCajNoteListener = new OnCajNoteSyncComplete();
        mEpubNoteListener = new OnEpubNoteSyncComplete();

        // Because each helper has its own listener, handleNoteSyncComplete can tell which format
        // finished.
        mCajSyncNote.setSyncNoteCompleteListner(mCajNoteListener);
        mEpubSyncNote.setSyncNoteCompleteListner(mEpubNoteListener);
    }

    @Override
    public void addNoteItem(
            CnkiTreeMap<String, Object> item) {
        if (item == null) {
            return;
        }

        String id = BooksManager.getId(item);
        if (TextUtils.isEmpty(id)) {
            return;
        }

        try {
            mLock.lock();
            if (mNoteList != null) {
                // Keys are lowercased, and deleteNoteItem lowercases too, so both find the same
                // entry whatever case getId returned; adding the same id again replaces the
                // earlier item.
                mNoteList.put(id.toLowerCase(), item);
            }
            MyLog.v("note", "mNoteList.size = " + mNoteList.size()+
                    "id = " + id.toLowerCase());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Adds an item and registers a listener that is notified once its notes have synced.
     * 
     * @param item
     * @param listener
     */
    @Override
    public void addNoteItem(
            CnkiTreeMap<String, Object> item, IOnSyncNoteComplete listener) {
        // A null item or empty id still calls the listener with "" so a waiting caller is
        // released; handleNoteSyncComplete ignores empty ids.
        if (item == null) {
            if (listener != null) {
                listener.onNoteSyncComplete("");
            }
            return;
        }

        String id = BooksManager.getId(item);
        if (TextUtils.isEmpty(id)) {
            if (listener != null) {
                listener.onNoteSyncComplete("");
            }
            return;
        }

        addNoteItem(item);
        // A second registration for the same id replaces the earlier listener.
        mNoteSyncListenerList.put(id, listener);
    }

    @Override
    public void addWillDeleteCajNotes(String id, List<String> ids) {
        mCajSyncNote.addDeleteNote(id, ids);
    }

    @Override
    public void addWillDeleteEpubNotes(String id, List<String> ids) {
        mEpubSyncNote.addDeleteNote(id, ids);
    }

    @Override
    public void addWillUpdateEpubNotes(String id, List<String> ids) {
        mEpubSyncNote.addUpdateNote(id, ids);
    }

    @Override
    public void addWillAddEpubNotes(String id, List<String> ids) {
        mEpubSyncNote.addAddNote(id, ids);
    }

    @Override
    public void addWillDeleteNotes(CnkiTreeMap<String, Object> item) {
        if (item == null) {
            return;
        }

        String id = BooksManager.getId(item);
        if (TextUtils.isEmpty(id)) {
            return;
        }

        // Notes for the whole file are removed through the CAJ helper only, and no listener is
        // passed.
        mCajSyncNote.deleteNoteByFileId(id, null);
    }

    @Override
    public void deleteNoteItem(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        try {
            mLock.lock();
            if (mNoteList != null) {
                mNoteList.remove(id.toLowerCase());
            }

            MyLog.v("note", "mNoteList.size = " + mNoteList.size());
            // Removing the last item fires mListener's no-argument onNoteSyncComplete to signal
            // that the whole batch is done.
            if (mNoteList.size() < 1) {
                if (mListener != null) {
                    mListener.onNoteSyncComplete();
                }

                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLock.unlock();
        }
    }

    private String createSyncingId(String id) {
        return id + "_" + CommonUtils.getTodayMillisecondString();
    }

    @Override
    public void syncNote() {
        // The job is queued by name rather than called directly; the Object[]{0} becomes
        // syncNoteImp's type argument, where 0 means both formats.
        super.addJob("syncNoteImp", "syncNoteImp", new Object[]{0});
    }

    /**
     * The whole loop runs under mLock, so adds and deletes from other threads wait until every
     * entry has been handed to its helpers.
     */
    public void syncNoteImp(int type) {
        try {
            mLock.lock();

            // An empty map notifies mListener at once, and the loop below then has nothing to do.
            if (mNoteList == null || mNoteList.size() < 1) {
                if (mListener != null) {
                    mListener.onNoteSyncComplete();
                }
            }

            for (Map.Entry<String, CnkiTreeMap<String, Object>> item : mNoteList
                    .entrySet()) {
                String key = item.getKey();
                // Type 0 goes to both helpers, 1 to the CAJ helper only and 2 to the EPUB helper
                // only; any other value is ignored.
                switch (type) {
                case 0:// all
                    if (mCajSyncNote != null) {
                        mCajSyncNote
                                .sycnNote(key, item.getValue());
                    }
                    if (mEpubSyncNote != null) {
                        mEpubSyncNote.sycnNote(key, item.getValue());
                    }

                    break;
                case 1:// only caj
                    if (mCajSyncNote != null) {
                        mCajSyncNote
                                .sycnNote(key, item.getValue());
                    }
                    break;
                case 2:// only epub
                    if (mEpubSyncNote != null) {
                        mEpubSyncNote.sycnNote(key, item.getValue());
                    }
                    break;

                default:
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // An exception from one helper ends the loop, so later entries are not handed over in
            // this run.
            MyLog.v("note", "sync note error = " + e.getMessage());
        } finally {
            mLock.unlock();
        }
    }

    @Override
    public void syncCajNote() {
        super.addJob("syncNoteImp", "syncNoteImp", new Object[]{1});
    }

    @Override
    public void syncEpubNote() {
        super.addJob("syncNoteImp", "syncNoteImp", new Object[]{2});
    }

    @Override
    public void deleteNoteByRecId(String recId) {
        // Same delegation as addWillDeleteNotes, but it takes the rec id directly and does not
        // check it for empty.
        mCajSyncNote.deleteNoteByFileId(recId, null);
    }

    /**
     * Synchronized so that CAJ and EPUB completions arriving together update the mask and the
     * listener map one at a time.
     */
    private synchronized void handleNoteSyncComplete(String id, int type) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        // notify the one-shot listener registered for this id, then drop it
        if (mNoteSyncListenerList.containsKey(id)) {
            IOnSyncNoteComplete listener = mNoteSyncListenerList.get(id);
            if (listener != null) {
                listener.onNoteSyncComplete(id);
                // The entry is removed only when the stored listener is non-null.
                mNoteSyncListenerList.remove(id);
            }
        }

        // once both CAJ and EPUB notes are done, the item is removed
        int value = 0;
        if (mNoteSyncCompleteList.containsKey(id)) {
            // Example: CAJ reports first and the else branch stores 1 while value stays 0; EPUB
            // then gives 1|2 = 3. The same format reporting twice gives 1|1 = 1, so the item
            // stays.
            value = mNoteSyncCompleteList.get(id).intValue() | type;
            mNoteSyncCompleteList.put(id, value);
        } else {
            mNoteSyncCompleteList.put(id, type);
        }

        // On the first report for an id value is still 0, so removal needs a report from the other
        // format, and 3 is the only possible value above 2.
        if (value > 2) {
            mNoteSyncCompleteList.remove(id);
            // deleteNoteItem lowercases the id and fires mListener if this was the last item.
            deleteNoteItem(id);
        }
    }

    private class OnCajNoteSyncComplete implements IOnSyncNoteComplete {
        @Override
        public void onNoteSyncComplete(String id) {
            handleNoteSyncComplete(id, CAJ);
        }
    }

    private class OnEpubNoteSyncComplete implements IOnSyncNoteComplete {

        @Override
        public void onNoteSyncComplete(String id) {
            handleNoteSyncComplete(id, EPUB);
        }

    }

}
