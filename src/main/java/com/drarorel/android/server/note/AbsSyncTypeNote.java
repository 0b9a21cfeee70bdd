/*
 * Reconciles the locally stored notes of one document id with the server copy. sycnNote loads the
 * local notes, fetches the server's live notes and then its deleted notes in two chained
 * callbacks, and only then runs syncNote. syncNote sorts each local note into upload-as-update,
 * upload-as-new or drop, and collects server notes to pull down. Pending per-id lists of
 * deletions, updates and additions, which callers can also fill, are pushed to the server and
 * cleared; updateLocalNote then fetches each note to pull, saves, and reports completion once
 * every reply has arrived. Subclasses supply the note type, storage, id, timestamps and
 * serialization.
 */
package com.drarorel.android.server.note;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.library.re.utils.CnkiList;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap.CallBack;
import com.drarorel.android.cnkimobile.library.re.utils.ICnkiList;
import com.drarorel.android.cnkimobile.search.filter.IParser;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.BaseHelper.DataHolder;
import com.drarorel.android.server.BaseHelper.NetworkTimeoutException;
import com.drarorel.android.server.BaseHelper.NetworkUnreachableException;
import com.drarorel.android.server.BaseHelper.NullOrEmptyException;
import com.drarorel.android.server.BaseHelper.OnDataListener;
import com.drarorel.android.server.BaseHelper.RejectedExecutionException;
import com.drarorel.android.server.BaseHelper.ServerErrorException;
import com.drarorel.android.server.note.parser.NoteParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class AbsSyncTypeNote<T> implements ISyncTypeNote {

    /**
     * Told the document id once the local notes for that id are saved.
     */
    protected IOnSyncNoteComplete mOnCompleteListener;
    /**
     * Pending note ids, per document id, to delete on the server; step 3 of syncNote reads and
     * clears the entry for that id.
     */
    protected Map<String, List<String>> mDeletedBookNotes = new HashMap<String, List<String>>();
    /**
     * Pending note ids, per document id, to upload as new notes; step 1 adds to it and step 5
     * sends them, then clears the id's entry.
     */
    protected Map<String, List<String>> mAddBookNotes = new HashMap<String, List<String>>();
    /**
     * Pending note ids, per document id, to upload as updates; step 1 and callers fill it, and
     * step 4 sends them, then clears the id's entry.
     */
    protected Map<String, List<String>> mUpdateBookNotes = new HashMap<String, List<String>>();
    protected AbsSyncParentNote mSyncNote;
    protected IParser<Map<String, NoteSyncItem>> mNoteParser;
    protected String mRecType;

    // 构造函数定义同步数据库类型:CAJ or EPUB
    public AbsSyncTypeNote() {
        mSyncNote = new SyncNoteRemote();
        mNoteParser = new NoteParser();
        mRecType = getRecType();
    }

    public void setSyncNoteCompleteListner(IOnSyncNoteComplete listener) {
        mOnCompleteListener = listener;
    }

    protected void onSyncNoteComplete(String id) {
        if (null != mOnCompleteListener) {
            mOnCompleteListener.onNoteSyncComplete(id);
        }
    }

    public void deleteAll(OnDataListener lis) {
        mSyncNote.deleteAll(lis);
    }

    public void deleteNoteByFileId(String fileId, OnDataListener lis) {
        mSyncNote.deleteNoteByFileId(fileId, lis);
    }

    public void deleteNote(String id, String noteId, OnDataListener lis) {
        mSyncNote.deleteNote(id, noteId, lis);
    }

    public void deleteNoteByNoteItemId(String id, String noteItemId, OnDataListener lis) {
        mSyncNote.deleteNoteByNoteItemId(id, noteItemId, lis);
    }

    /**
     * Starts the sync and returns before any server reply; the outcome is seen only through the
     * completion listener.
     */
    @Override
    public void sycnNote(String id, CnkiTreeMap<String, Object> dataItem) {
        updateNotesImp(id, dataItem);
    }

    /**
     * Always returns true, so the boolean carries no outcome. The two fetches are chained, so
     * syncNote runs only after both noteReserved and noteDeleted are filled.
     */
    private boolean updateNotesImp(final String id, final CnkiTreeMap<String, Object> dataItem) {
        final Map<String, T> noteObjects = loadNote(dataItem);

        // noteReserved holds live server notes keyed by note id, and noteDeleted holds notes the
        // server marks deleted. Each stays empty when its reply is null or fails to parse.
        final CnkiTreeMap<String, NoteSyncItem> noteReserved = new CnkiTreeMap<String, NoteSyncItem>();
        final CnkiTreeMap<String, NoteSyncItem> noteDeleted = new CnkiTreeMap<String, NoteSyncItem>();

        mSyncNote.getAllNote(id, mRecType, new OnDataListener() {

            @Override
            public void onData(DataHolder holder) {
                Map<String, NoteSyncItem> items = null;
                // A null holder skips parsing but still goes on to the deleted-notes fetch, so the
                // sync continues with an empty live list.
                if (null != holder) {
                    try {
                        String str = holder.getString();
                        MyLog.v("note", id + ",all note = " + str);

                        items = mNoteParser.parser(str);
                        if (items != null) {
                            Set<Map.Entry<String, NoteSyncItem>> reserveds = items.entrySet();
                            for (Map.Entry<String, NoteSyncItem> entry : reserveds) {
                                String key = entry.getKey();
                                NoteSyncItem itemTmp = entry.getValue();
                                // Entries with an empty note id are dropped, so they cannot match
                                // any local note.
                                if (TextUtils.isEmpty(key)) {
                                    continue;
                                }
                                noteReserved.put(key, itemTmp);
                            }
                        }
                    } catch (NullOrEmptyException e) {
                        // Each failure is only logged; the sync goes on with whatever entries were
                        // gathered before it.
                        e.printStackTrace();
                    } catch (NetworkUnreachableException e) {
                        e.printStackTrace();
                    } catch (NetworkTimeoutException e) {
                        e.printStackTrace();
                    } catch (ServerErrorException e) {
                        e.printStackTrace();
                    } catch (RejectedExecutionException e) {
                        e.printStackTrace();
                    }
                }

                // 从服务器上获取该id下被删除的笔记
                mSyncNote.getAllDeletedNote(id, mRecType, new OnDataListener() {

                    @Override
                    public void onData(DataHolder holder) {
                        Map<String, NoteSyncItem> items = null;
                        if (null != holder) {
                            try {
                                String str = holder.getString();
                                items = mNoteParser.parser(str);
                                if (items != null) {
                                    Set<Map.Entry<String, NoteSyncItem>> reserveds = items
                                            .entrySet();
                                    for (Map.Entry<String, NoteSyncItem> entry : reserveds) {
                                        String key = entry.getKey();
                                        NoteSyncItem itemTmp = entry.getValue();
                                        if (TextUtils.isEmpty(key)) {
                                            continue;
                                        }
                                        noteDeleted.put(key, itemTmp);
                                    }
                                }
                            } catch (NullOrEmptyException e) {
                                e.printStackTrace();
                            } catch (NetworkUnreachableException e) {
                                e.printStackTrace();
                            } catch (NetworkTimeoutException e) {
                                e.printStackTrace();
                            } catch (ServerErrorException e) {
                                e.printStackTrace();
                            } catch (RejectedExecutionException e) {
                                e.printStackTrace();
                            }
                        }

                        // Runs inside the deleted-notes callback, after both maps are filled.
                        syncNote(noteObjects, id, dataItem, noteReserved, noteDeleted);
                    }
                });
            }
        });
        return true;
    }

    /**
     * Steps run in order: classify the local notes, collect notes that exist only on the server,
     * send deletions, updates and additions, then pull and save. Updates and additions read their
     * items from noteObjects, so a note dropped in step 1 is never uploaded. An empty id returns
     * at once, with no save and no completion callback.
     */
    private void syncNote(Map<String, T> noteObjects, String id,
            CnkiTreeMap<String, Object> dataItem,
            final CnkiTreeMap<String, NoteSyncItem> noteReserved,
            final CnkiTreeMap<String, NoteSyncItem> noteDeleted) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Ids whose server copy should replace or join the local set; handed on to
        // updateLocalNote.
        final CnkiList<String> noteUpdateTmpList = new CnkiList<String>();

        // 1.当需要上传的待同步笔记不为空時
        // 开始遍历需要上传的数据
        if (null != noteObjects && noteObjects.size() > 0) {
            Iterator<Entry<String, T>> iter = noteObjects.entrySet().iterator();
            while (iter.hasNext()) {
                Entry<String, T> entry = iter.next();
                // Entries with a null value or an empty note id are skipped and left unchanged in
                // noteObjects.
                if (null == entry) {
                    continue;
                }
                T item = entry.getValue();
                if (null == item) {
                    continue;
                }

                String noteId = getNoteId(item);
                if (TextUtils.isEmpty(noteId)) {
                    continue;
                }

                // 在已删除列表中
                if (null != noteDeleted && noteDeleted.size() > 0) {
                    NoteSyncItem noteSyncItem = noteDeleted.get(noteId);
                    if (null != noteSyncItem) {
                        // If the local note is as old as or older than the server's deletion,
                        // compare is zero or negative and the local note is removed from
                        // noteObjects, so it is neither uploaded nor saved back. If it is newer,
                        // it is queued as an update and still checked against the live list below.
                        long compare = compareByTime(item, id, noteSyncItem);

                        if (compare <= 0) {
                            iter.remove();
                            continue;
                        } else {
                            addUpdateNote(id, noteId);
                        }
                    }
                }

                // 在已更新列表中
                if (null != noteReserved && noteReserved.size() > 0) {
                    // A match in the live list is settled here and removed from noteReserved, so
                    // only server-only notes remain for step 2. No match means the server lacks
                    // the note, so it is queued as new.
                    NoteSyncItem noteSyncItem = noteReserved.get(noteId);
                    if (null != noteSyncItem) {
                        // Only the sign of the comparison counts, so a difference in
                        // milliseconds is acted on as well.
                        int compare = Long.signum(compareByTime(item, id, noteSyncItem));
                        // A zero result means equal times and takes no action. A newer local note
                        // gives 1 and an upload as an update; a newer server note gives -1 and a
                        // pull.
                        switch (compare) {
                            case 1:
                                addUpdateNote(id, noteId);
                                break;
                            case -1:
                                // 服务器上的较新，需要更新本地
                                noteUpdateTmpList.add(noteId);
                                break;
                        }
                        noteReserved.remove(noteId);
                        continue;
                    } else {
                        // 不在已更新列表中，证明该数据在服务器上不存在，需要添加
                        addAddNote(id, noteId);
                        continue;
                    }
                } else {
                    // 不在已更新列表中，证明该数据在服务器上不存在，需要添加
                    addAddNote(id, noteId);
                    continue;
                }
            }
        }

        // 2.保存已更新列表，加入到本地列表中
        if (null != noteReserved && noteReserved.size() > 0) {
            // Every entry left here exists only on the server and is queued to be pulled. The
            // callback skips ids pending deletion for this id, and step 3 deletes those on the
            // server.
            noteReserved.lookup(new CallBack<String, NoteSyncItem>() {

                @Override
                public void set() {

                }

                @SuppressWarnings("unchecked")
                @Override
                public <T> T get() {
                    return null;
                }

                @Override
                public boolean onCallBack(String key, NoteSyncItem data,
                        Iterator<java.util.Map.Entry<String, NoteSyncItem>> iter) {
                    if (TextUtils.isEmpty(key)) {
                        return false;
                    }
                    MyLog.v("note", "noteLocalUpdate " + key + "id = " + id);
                    synchronized (this) {
                        List<String> deletedList = mDeletedBookNotes.get(id);
                        if (null != deletedList) {
                            if (!deletedList.contains(key)) {
                                MyLog.v("note", "noteLocalUpdate " + key);
                                noteUpdateTmpList.add(key);
                            }
                        } else {
                            MyLog.v("note", "noteLocalUpdate " + key);
                            noteUpdateTmpList.add(key);
                        }
                    }
                    // Removes the entry through the iterator the map passes in, so noteReserved
                    // empties as it is walked.
                    iter.remove();
                    return false;
                }
            });
        }
        // 3.保存已删除列表
        synchronized (AbsSyncTypeNote.this) {
            // The pending maps are read and cleared under the same lock the synchronized add and
            // remove helpers use, so callers' adds cannot interleave with steps 3 to 5.
            List<String> deletedList = mDeletedBookNotes.get(id);
            if (null != deletedList && deletedList.size() > 0) {
                for (String nid : deletedList) {
                    if (TextUtils.isEmpty(nid)) {
                        continue;
                    }
                    // Server calls in steps 3 to 5 pass a null listener, so nothing waits for
                    // their replies and failures are not reported; each id's entry is cleared
                    // regardless.
                    mSyncNote.deleteNoteByNoteItemId(id, nid, null);
                }
            }
            mDeletedBookNotes.remove(id);

            // 4.保存更新到服务器列表
            List<String> updateList = mUpdateBookNotes.get(id);
            if (null != updateList && updateList.size() > 0) {
                for (String nid : updateList) {
                    if (TextUtils.isEmpty(nid)) {
                        continue;
                    }

                    // Ids with no local item, such as one dropped in step 1, are skipped.
                    T updateItem = noteObjects.get(nid);
                    if (null != updateItem) {
                        mSyncNote.updateNote(id, serialNoteItem(updateItem), nid, mRecType, null);
                    }
                }
            }
            mUpdateBookNotes.remove(id);

            // 5.保存添加到服务器列表
            List<String> addList = mAddBookNotes.get(id);
            if (null != addList && addList.size() > 0) {
                for (String nid : addList) {
                    if (TextUtils.isEmpty(nid)) {
                        continue;
                    }

                    T addItem = noteObjects.get(nid);
                    if (null != addItem) {
                        mSyncNote.addNote(id, serialNoteItem(addItem), nid, mRecType, null);
                    }
                }
            }
            mAddBookNotes.remove(id);
        }

        // 6.最后根据已更新列表更新本地笔记
        updateLocalNote(id, noteObjects, dataItem, noteUpdateTmpList);
    }

    /**
     * Saves and completes at once when nothing is to be pulled. Otherwise it sends one getNote per
     * id and saves only after the last reply. A null list returns with no save and no callback.
     */
    private void updateLocalNote(final String id, final Map<String, T> noteObjects,
            final CnkiTreeMap<String, Object> dataItem,
            final CnkiList<String> noteUpdateTmpList) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        if (null == noteUpdateTmpList) {
            return;
        }

        // tmpList counts the replies still outstanding, and each reply removes its key. With keys
        // a and b the size is 2; the reply for a leaves 1, and the reply for b leaves 0 and
        // triggers saveNote and onSyncNoteComplete once.
        final CnkiList<String> tmpList = new CnkiList<String>();
        tmpList.add(noteUpdateTmpList);
        // With an empty list the lookup below sends no requests, so this is the only save and
        // completion.
        if (noteUpdateTmpList.size() < 1) {
            saveNote(dataItem, noteObjects);
            onSyncNoteComplete(id);
        }

        noteUpdateTmpList.lookup(new ICnkiList.CallBack<String>() {

            @Override
            public boolean onCallBack(String key, Iterator<String> iter) {
                if (TextUtils.isEmpty(key)) {
                    return false;
                }
                mSyncNote.getNote(id, key, mRecType, new OnDataListener() {
                    @Override
                    public void onData(DataHolder holder) {
                        try {
                            // A null holder throws NullPointerException here, which the generic
                            // catch swallows; that note is then left as it is.
                            String str = holder.getString();
                            if (!TextUtils.isEmpty(str)) {
                                // Expects an object whose boolean result is true and whose data
                                // array's first element holds a time string and a serialized item;
                                // for any other shape the note is left as it is.
                                Object obj = new JSONTokener(str).nextValue();
                                if (null != obj && JSONObject.class.isInstance(obj)) {
                                    JSONObject contacts = (JSONObject) obj;
                                    boolean bOK = contacts.getBoolean("result");
                                    if (bOK) {
                                        JSONArray dataArr = contacts.getJSONArray("data");
                                        if (dataArr.length() > 0) {
                                            JSONObject objData = (JSONObject) dataArr.get(0);
                                            String time = objData.getString("time");
                                            T tmpitem = unSerialNoteItem(objData.getString("item"));
                                            if (null != tmpitem) {
                                                // The server time is stamped on the pulled item
                                                // before the item replaces the local one under its
                                                // note id.
                                                setSyncTime(tmpitem, id, time);
                                                replaceNoteItem(noteObjects, tmpitem);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (NullOrEmptyException | NetworkUnreachableException
                                | NetworkTimeoutException | ServerErrorException
                                | RejectedExecutionException e) {

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A fetch that failed is done as well, so the notes are still saved and
                        // the sync completes.
                        tmpList.remove(key);
                        if (tmpList.size() < 1) {
                            saveNote(dataItem, noteObjects);
                            MyLog.v("note", "保存 同步完毕 " + id + " mRecType = " + mRecType);
                            onSyncNoteComplete(id);
                        }
                    }

                });
                return false;
            }
        });


    }

    /**
     * Puts the item under its own note id, overwriting any existing entry; an empty id or a null
     * map leaves the notes unchanged.
     */
    private void replaceNoteItem(Map<String, T> noteObjects, T item) {
        String noteId = getNoteId(item);
        if (TextUtils.isEmpty(noteId)) {
            return;
        }
        if (null == noteObjects) {
            return;
        }

        noteObjects.put(noteId, item);
    }

    /**
     * Replaces any earlier pending list for id rather than merging with it; addUpdateNote and
     * addAddNote with a list behave the same way.
     */
    public synchronized void addDeleteNote(String id, List<String> noteItems) {
        mDeletedBookNotes.put(id, noteItems);
    }

    private synchronized void removeDeleteNote(String id) {
        mDeletedBookNotes.remove(id);
    }

    public synchronized void addUpdateNote(String id, List<String> noteItems) {
        mUpdateBookNotes.put(id, noteItems);
    }

    /**
     * Appends noteId to the id's list, creating the list if it is absent or null, and skips
     * duplicates. Adding n1 twice for b1 leaves [n1]. An empty id is ignored.
     */
    private synchronized void addUpdateNote(String id, String noteId) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (mUpdateBookNotes.containsKey(id)) {
            List<String> values = mUpdateBookNotes.get(id);
            if (null == values) {
                values = new ArrayList<String>();
                values.add(noteId);
                mUpdateBookNotes.put(id, values);
            } else {
                if (!values.contains(noteId)) {
                    values.add(noteId);
                }
            }
        } else {
            List<String> values = new ArrayList<String>();
            values.add(noteId);
            mUpdateBookNotes.put(id, values);
        }
    }

    private synchronized void removeUpdateNote(String id) {
        mUpdateBookNotes.remove(id);
    }

    public synchronized void addAddNote(String id, List<String> noteItems) {
        mAddBookNotes.put(id, noteItems);
    }

    /**
     * Follows the same rules as the single-id addUpdateNote, applied to the add list.
     */
    private synchronized void addAddNote(String id, String noteId) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (mAddBookNotes.containsKey(id)) {
            List<String> values = mAddBookNotes.get(id);
            if (null == values) {
                values = new ArrayList<String>();
                values.add(noteId);
                mAddBookNotes.put(id, values);
            } else {
                if (!values.contains(noteId)) {
                    values.add(noteId);
                }
            }
        } else {
            List<String> values = new ArrayList<String>();
            values.add(noteId);
            mAddBookNotes.put(id, values);
        }
    }

    private synchronized void removeAddNote(String id) {
        mAddBookNotes.remove(id);
    }

    /**
     * Called from the constructor, before subclass fields are initialized, so it must not rely on
     * them; its value is passed to every server call as the note type.
     */
    protected abstract String getRecType();

    /**
     * Called once per completed sync, after pulled notes have been merged into noteObjects.
     */
    protected abstract void saveNote(CnkiTreeMap<String, Object> dataItem,
            Map<String, T> noteObjects);

    /**
     * Called synchronously at the start of each sync; a null or empty result means there is
     * nothing to upload.
     */
    protected abstract Map<String, T> loadNote(CnkiTreeMap<String, Object> dataItem);

    /**
     * An empty id excludes the note from syncing and from replacement.
     */
    protected abstract String getNoteId(T item);

    protected abstract void setSyncTime(T item, String id, String syncTime);

    /**
     * Positive means local is newer, negative means server is newer; step 1 acts on the sign.
     */
    protected abstract long compareByTime(T item, String id, NoteSyncItem syncItem);

    // 序列化
    protected abstract String serialNoteItem(T item);

    // 反序列化
    protected abstract T unSerialNoteItem(String str);
}
