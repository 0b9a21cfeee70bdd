/*
 * Keeps a queue of books whose notes must be synchronised and, for each book, merges the local
 * note.xml list with the server's note records over HTTP. addNoteItem files a book under a
 * time-stamped syncing id. syncNote queues syncNoteImp, which queues one updateNotesImp job per
 * entry; each finished job removes its entry through deleteNoteItem, which fires the listener once
 * the queue is empty. updateNotesImp fetches the server's live and deleted records into per-recid
 * maps, drops or uploads local notes, sends deletions queued by addWillDeleteNotes, downloads
 * newer server notes, then rewrites note.xml after backing it up. Note bodies travel as
 * Base64-encoded Item XML built by serialNoteItem and read by unserialNoteItem.
 */
package com.drarorel.android.server.note;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;
import android.util.Xml;

import com.drarorel.android.cajreader.note.NoteObject;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.server.SyncUtility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlSerializer;

/**
 * 同步笔记对象，该对象管理需要同步的书笔记
 */
@Deprecated
public class SyncNote extends AbsSyncNote<CnkiTreeMap<String, Object>> {

    /** 需要同步的书笔记列表(键：同步ID，值：书信息) */
    private ArrayMap<String, CnkiTreeMap<String, Object>> mNoteList = new ArrayMap<String, CnkiTreeMap<String, Object>>();

    /**
     * Server records of live notes per recid (the book's "fn" value), replaced on each successful
     * getRemoteNoteInfo; an empty reply clears the list in place, and a failed call leaves the
     * previous list.
     */
    private Map<String, List<NoteSyncItem>> mNoteSync = new HashMap<String, List<NoteSyncItem>>();

    /**
     * Same as mNoteSync, but holds the records the server returns when asked for deleted items;
     * filled by getRemoteDeleteNoteInfo.
     */
    private Map<String, List<NoteSyncItem>> mNoteSyncDelete = new HashMap<String, List<NoteSyncItem>>();

    /**
     * Local note ids to delete on the server, written under BooksManager.getId of the book;
     * updateNotesImp reads it by the book's "fn" value and empties the list after a successful
     * deletion post.
     */
    private Map<String, List<String>> mDeletedBookNotes = new HashMap<String, List<String>>();

    private String TAG = getClass().getSimpleName();

    /**
     * Held only while syncNoteImp walks mNoteList and queues jobs; no other method here takes it.
     */
    private ReentrantLock mLock = new ReentrantLock();

    @Override
    public synchronized void addNoteItem(CnkiTreeMap<String, Object> item) {
        if (item == null)
            return;
        String bookid = BooksManager.getId(item);
        if (TextUtils.isEmpty(bookid))
            return;
        String syncingid = createSyncingId(bookid);
        MyLog.v("syncbook", "add note id = " + syncingid);
        if (mNoteList != null)
            mNoteList.put(syncingid.toLowerCase(), item);
    }

    @Override
    public void addNoteItem(CnkiTreeMap<String, Object> item,
                            IOnSyncNoteComplete listener) {
    }

    @Override
    public void addWillDeleteNotes(CnkiTreeMap<String, Object> book) {

        if (book == null)
            return;

        List<NoteObject> localList = new ArrayList<NoteObject>();
        File noteFile = getNoteFile(book, false);
        if (noteFile.exists()) {
            try {
                MyLog.v("note", "note path = " + noteFile.getAbsolutePath());
                // Load failures are only printed, so a broken file leaves whatever was loaded
                // before the error, possibly nothing.
                NoteObject.loadNoteList(localList, new FileInputStream(
                        noteFile));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String bookid = BooksManager.getId(book);
        // 没有笔记内容
        if (localList.size() < 1)
            return;

        List<String> ids = new ArrayList<String>();

        for (NoteObject noteItem : localList) {
            if (noteItem == null)
                continue;
            ids.add(noteItem.getId());
        }

        mDeletedBookNotes.put(bookid, ids);

    }

    /**
     * 移除一条同步中的书笔记，全部移除后通知同步完成
     */
    @Override
    public void deleteNoteItem(String syncingNoteBook) {
        // Called at the end of each updateNotesImp with the key it was given, so the listener
        // fires when the last queued book finishes; an empty key returns here and never reaches
        // the check.
        if (TextUtils.isEmpty(syncingNoteBook))
            return;
        if (mNoteList != null)
            mNoteList.remove(syncingNoteBook.toLowerCase());

        if (mNoteList.size() < 1)
            if (mListener != null)
                mListener.onNoteSyncComplete();
    }

    @Override
    public void addWillDeleteEpubNotes(String fileName, List<String> ids) {
    }

    @Override
    public void addWillDeleteCajNotes(String fileName, List<String> ids) {
    }

    @Override
    public void syncNote() {
        // Hands the work to addJob under the two names SyncNoteFuncManager registers for
        // syncNoteImp.
        addJob("syncNoteImp", "syncNoteImp");
    }

    /**
     * With an empty queue it reports completion at once; otherwise it calls updateNotes per entry,
     * which only queues a job, and completion comes later from deleteNoteItem. Exceptions are
     * printed and the lock is released in finally.
     */
    public void syncNoteImp() {

        try {
            mLock.lock();

            MyLog.v("syncbook", "mNoteList.size = " + mNoteList.size());

            if (mNoteList == null || mNoteList.size() < 1)
                if (mListener != null)
                    mListener.onNoteSyncComplete();

            for (Map.Entry<String, CnkiTreeMap<String, Object>> entry : mNoteList
                    .entrySet()) {

                updateNotes(entry.getValue(), entry.getKey());

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLock.unlock();
        }

    }

    /**
     * 创建同步笔记ID，规则：书籍唯一标识 + "_" + 同步请求添加时间(精确到毫秒)
     */
    private String createSyncingId(String bookIdentity) {
        String addTimeMillSec = CommonUtils.getTodayMillisecondString();
        return bookIdentity + "_" + addTimeMillSec;
    }

    public void updateNotes(final CnkiTreeMap<String, Object> book,
                            final String syncingId) {
        // Packs the book and syncing id into an Object array in that order; SyncNoteFuncManager
        // casts args[0] and args[1] back in the same order.
        addJob("updateNotesImp", "updateNotesImp", new Object[]{book,
                syncingId});
    }

    /**
     * Runs one full pass for a book in a fixed order: load local notes, refresh server lists,
     * reconcile each local note, send queued deletions, download newer server notes, save. dirty
     * leads to BooksManager.setNoteUpdate(book, false); changed additionally rewrites note.xml
     * from localList. Any exception skips the remaining steps, but the entry is still removed from
     * the queue and true is returned.
     */
    public boolean updateNotesImp(CnkiTreeMap<String, Object> book,
                                  String syncingId) {
        List<NoteObject> localList = new ArrayList<NoteObject>();
        File noteFile = getNoteFile(book, false);
        // A missing file means an empty local list, so every live server note is downloaded below.
        if (noteFile.exists()) {
            try {
                NoteObject.loadNoteList(localList, new FileInputStream(
                        noteFile));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            NoteSyncProp prop = new NoteSyncProp();
            boolean dirty = false;
            boolean changed = false;
            // The "fn" value is the server record id and the key used to read mNoteSync,
            // mNoteSyncDelete and mDeletedBookNotes.
            String recid = (String) book.get("fn");
            // Both lists are fetched before reconciling. If a fetch fails, the map keeps any list
            // from an earlier run; a null list means no non-empty reply was ever stored for this
            // recid, and then every local note is uploaded as new.
            getRemoteNoteInfo(recid);
            getRemoteDeleteNoteInfo(recid);
            List<NoteSyncItem> remoteList = mNoteSync.get(recid);
            List<NoteSyncItem> deletedList = mNoteSyncDelete.get(recid);

            // 本地有笔记
            if (localList.size() > 0) {

                // Removals are collected and applied after the loop, since removing from localList
                // during the for-each would throw ConcurrentModificationException.
                List<NoteObject> rms = new ArrayList<NoteObject>();
                for (NoteObject noteItem : localList) {

                    // 本地不存在远程已经删除的笔记则删除
                    if (noteNeedRemoveLocal(deletedList, noteItem.getId(),
                            noteItem.getSyncTime(), prop)) {
                        // noteNeedRemoveLocal returns true whenever the deleted list exists, so
                        // the decision rests on prop.deleted, set when a matching deleted record
                        // is flagged or its time compares as positive against the note's. Such a
                        // note is dropped and skips the upload check.
                        if (prop.deleted) {
                            changed = dirty = true;
                            rms.add(noteItem);
                            continue;
                        }
                    }

                    // 笔记需要同步到云
                    if (noteNeedUpdateRemote(remoteList, noteItem.getId(),
                            noteItem.getSyncTime(), prop)) {
                        // prop now describes the live-record match: isnew when no record has this
                        // id or the list is null, deleted when the matching record is flagged. A
                        // flagged note is dropped locally instead of being uploaded.
                        if (!prop.deleted) {
                            // The note body goes as Base64 XML from serialNoteItem, with deleted 0
                            // marking it live.
                            JSONObject json = new JSONObject();
                            json.put("usertoken", MainActivity
                                    .GetSyncUtility().getToken());
                            json.put("name", "note");
                            json.put("username", MyCnkiAccount.getInstance()
                                    .getCompatAccountHandle().getUserName());
                            json.put("recid", recid);
                            json.put("item", serialNoteItem(noteItem));
                            json.put("itemid", noteItem.getId());
                            json.put("deleted", 0);

                            MyLog.v("note",
                                    "itemid = " + noteItem.getId());
                            MyLog.v("note", "info/add json = " + json.toString());

                            JSONTokener jsontoken = null;
                            // New ids go to /info/add; known ids reach here only when
                            // TimeInterval(server time, local time) is negative and go to
                            // /info/update.
                            if (prop.isnew) {
                                jsontoken = SyncUtility.httpPost(
                                        "/info/add", json.toString());
                            } else {
                                jsontoken = SyncUtility
                                        .httpPost("/info/update",
                                                json.toString());
                            }
                            // dirty is set even if the post fails, so setNoteUpdate(book, false)
                            // still runs; only a true result stores the server's returned time on
                            // the note and marks the file for rewriting.
                            dirty = true;
                            if (jsontoken != null) {
                                Object object = jsontoken.nextValue();
                                if (object != null
                                        && JSONObject.class.isInstance(object)) {
                                    JSONObject jsonret = (JSONObject) object;
                                    boolean ret = jsonret
                                            .getBoolean("result");
                                    if (ret) {
                                        noteItem.setSyncTime(jsonret
                                                .getString("time"));
                                        changed = true;
                                    }
                                }
                            }
                        } else {
                            rms.add(noteItem);
                            changed = true;
                        }
                    }
                }
                if (rms.size() > 0)
                    localList.removeAll(rms);
            }

            // Ids queued by addWillDeleteNotes are sent in one /info/update request, with deleted
            // 1 and itemid as a JSON array.
            List<String> willDeleted = mDeletedBookNotes.get(recid);

            MyLog.v("note", "willDeleted = " + willDeleted);

            if (willDeleted != null && willDeleted.size() > 0) {
                JSONObject json = new JSONObject();
                json.put("usertoken", MainActivity.GetSyncUtility().getToken());
                json.put("name", "note");
                json.put("username", MyCnkiAccount.getInstance()
                        .getCompatAccountHandle().getUserName());
                json.put("recid", recid);
                json.put("deleted", 1);

                JSONArray array = new JSONArray(willDeleted);

                json.put("itemid", array);

                JSONTokener jsontoken = SyncUtility.httpPost("/info/update",
                        json.toString());

                MyLog.v("note", "jsontoken = " + jsontoken);

                // 删除本地数据
                for (String id : willDeleted) {
                    // Local copies are removed before the reply is checked, using the iterator so
                    // removal during the walk is allowed; the file is rewritten only if changed is
                    // set here or by another step.
                    for (Iterator<NoteObject> it = localList.iterator(); it.hasNext(); ) {
                        NoteObject noteObject = it.next();
                        MyLog.v("note", "id = " + id + "noteObject.id = "
                                + noteObject.getId());
                        if (noteObject.getId().equals(id))
                            it.remove();
                    }
                }

                if (jsontoken != null) {

                    Object obj = jsontoken.nextValue();
                    // On a true result the queue is emptied in place, which also empties the list
                    // held in mDeletedBookNotes, and the live list is refetched so the download
                    // step sees the server after the deletion; otherwise the ids stay queued for
                    // the next run.
                    if (null != obj
                            && JSONObject.class.isInstance(obj)
                            && ((JSONObject) obj)
                            .getBoolean("result")) {
                        changed = dirty = true;
                        willDeleted.clear();
                        getRemoteNoteInfo(recid);
                    } else {
                        dirty = true;
                    }

                } else {
                    dirty = true;
                }

            }

            // Re-read because getRemoteNoteInfo above may have replaced the list object.
            remoteList = mNoteSync.get(recid);

            // 下载或者更新本地笔记
            if (remoteList != null) {

                for (NoteSyncItem syncItem : remoteList) {
                    // Records flagged deleted are never downloaded.
                    if (syncItem.deleted != 0)
                        continue;

                    // noteNeedUpdateLocal says yes for ids absent locally and for ids whose
                    // TimeInterval(server time, local time) is positive.
                    if (!noteNeedUpdateLocal(syncItem, localList))
                        continue;

                    JSONObject json = new JSONObject();
                    json.put("usertoken", MainActivity.GetSyncUtility()
                            .getToken());
                    json.put("name", "note");
                    json.put("username", MyCnkiAccount.getInstance()
                            .getCompatAccountHandle().getUserName());
                    json.put("recid", recid);
                    json.put("itemid", syncItem.id);

                    json.put("item", "");
                    json.put("time", "");

                    JSONTokener jsontoken = SyncUtility.httpPost("/info/get",
                            json.toString());
                    if (jsontoken != null) {
                        Object object = jsontoken.nextValue();
                        if (object != null
                                && JSONObject.class.isInstance(object)) {
                            JSONObject jsonret = (JSONObject) object;
                            boolean result = jsonret.getBoolean("result");
                            if (result) {
                                JSONArray array = jsonret.getJSONArray("data");
                                if (array.length() > 0) {
                                    // Only the first element of data is used; it carries the note
                                    // body and the server time stored on the note.
                                    JSONObject data = (JSONObject) array.get(0);
                                    String time = data.getString("time");
                                    String item = data.getString("item");
                                    NoteObject nbook = unserialNoteItem(item);
                                    if (nbook != null) {
                                        MyLog.d(TAG, nbook.toString());
                                        nbook.setSyncTime(time);
                                        // The local note with the same id is dropped and the new
                                        // one appended, so localList order can change.
                                        replaceNoteItem(localList, nbook);
                                        changed = dirty = true;
                                    }
                                }
                            }
                        }
                    }
                }

            }

            if (dirty) {
                if (changed) {
                    // Passing true renames the current note.xml to note.bak.xml before saving, so
                    // the previous version survives one more write.
                    File f = getNoteFile(book, true);
                    int newSize = localList.size();
                    if (newSize >= 0) {
                        MyLog.v("note", "noteObjects.size = " + localList.size());
                        NoteObject.saveNoteList(f, localList);
                    }
                }
                // Runs whenever dirty, even when the file was not rewritten.
                BooksManager.setNoteUpdate(book, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after an exception, so the queue shrinks and the completion listener can fire.
        deleteNoteItem(syncingId);
        return true;
    }

    /**
     * Builds <user book profile dir>/<fn or FileMD5>/note.xml, creating the directory; returns
     * null when the book has neither key. With recreate, an existing note.xml becomes
     * note.bak.xml, replacing any older backup.
     */
    private File getNoteFile(CnkiTreeMap<String, Object> book, boolean recreate) {
        Object obj = book.get("fn");
        String chk;
        if (obj != null) {
            chk = obj.toString();
        } else if ((obj = book.get("FileMD5")) != null) {
            chk = obj.toString();
        } else
            return null;

        File pfile = new File(MainActivity.getMyCnkiAccount()
                .getUserBookProfileDir(), chk);
        pfile.mkdirs();
        File noteFile = new File(pfile, "note.xml");
        if (recreate && noteFile.exists()) {
            File nbakFile = new File(pfile, "note.bak.xml");
            if (nbakFile.exists())
                nbakFile.delete();
            noteFile.renameTo(nbakFile);
        }
        return noteFile;
    }

    /**
     * Asks /info/get for every live record of recid (empty time and itemid, deleted 0) and stores
     * the id, deleted flag and time of each. Returns true only when the server answers with result
     * true; no response, a non-object reply, result false or a JSONException return false and
     * leave mNoteSync unchanged.
     */
    private boolean getRemoteNoteInfo(String recid) {
        JSONObject json = new JSONObject();
        try {
            json.put("usertoken", MainActivity.GetSyncUtility().getToken());
            json.put("name", "note");
            json.put("username", MyCnkiAccount.getInstance()
                    .getCompatAccountHandle().getUserName());
            json.put("time", "");
            json.put("recid", recid);
            json.put("itemid", "");
            json.put("deleted", 0);
            JSONTokener jsontoken = SyncUtility
                    .httpPost("/info/get", json.toString());
            MyLog.v("note", "remote = " + jsontoken);
            if (jsontoken != null) {
                Object object = jsontoken.nextValue();
                if (object != null && JSONObject.class.isInstance(object)) {
                    JSONObject jsonret = (JSONObject) object;
                    boolean result = jsonret.getBoolean("result");
                    if (result) {
                        MyLog.d(TAG, jsonret.toString());
                        JSONArray array = jsonret.getJSONArray("data");
                        if (array.length() > 0) {
                            List<NoteSyncItem> noteList = new ArrayList<NoteSyncItem>();
                            for (int k = 0; k < array.length(); k++) {
                                JSONObject data = array.getJSONObject(k);
                                NoteSyncItem item = new NoteSyncItem();
                                item.deleted = data.getInt("deleted");
                                item.id = data.getString("itemid");
                                item.syncTime = data.getString("time");
                                noteList.add(item);
                            }
                            mNoteSync.put(recid, noteList);
                        } else {
                            // An empty reply clears an existing list instead of removing the key,
                            // so a recid stored before maps to an empty list.
                            if (mNoteSync.get(recid) != null)
                                mNoteSync.get(recid).clear();
                        }
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same request with deleted 1, storing the reply in mNoteSyncDelete; the return value and
     * failure handling match getRemoteNoteInfo.
     */
    private boolean getRemoteDeleteNoteInfo(String recid) {
        JSONObject json = new JSONObject();
        try {
            json.put("usertoken", MainActivity.GetSyncUtility().getToken());
            json.put("name", "note");
            json.put("username", MyCnkiAccount.getInstance()
                    .getCompatAccountHandle().getUserName());
            json.put("time", "");
            json.put("recid", recid);
            json.put("itemid", "");
            json.put("deleted", 1);
            JSONTokener jsontoken = SyncUtility
                    .httpPost("/info/get", json.toString());
            MyLog.v("note", "remote deleted = " + jsontoken);
            if (jsontoken != null) {
                Object object = jsontoken.nextValue();
                if (object != null && JSONObject.class.isInstance(object)) {
                    JSONObject jsonret = (JSONObject) object;
                    boolean result = jsonret.getBoolean("result");
                    if (result) {
                        MyLog.d(TAG, jsonret.toString());
                        JSONArray array = jsonret.getJSONArray("data");
                        if (array.length() > 0) {
                            List<NoteSyncItem> noteList = new ArrayList<NoteSyncItem>();
                            for (int k = 0; k < array.length(); k++) {
                                JSONObject data = array.getJSONObject(k);
                                NoteSyncItem item = new NoteSyncItem();
                                item.deleted = data.getInt("deleted");
                                item.id = data.getString("itemid");
                                item.syncTime = data.getString("time");
                                noteList.add(item);
                            }
                            mNoteSyncDelete.put(recid, noteList);
                        } else {
                            if (mNoteSyncDelete.get(recid) != null)
                                mNoteSyncDelete.get(recid).clear();
                        }
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only the first local note with the record's id is compared; a download is needed when none
     * exists or when GeneralUtil.TimeInterval(server time, local time) is positive.
     */
    private boolean noteNeedUpdateLocal(NoteSyncItem item,
                                        List<NoteObject> localNotes) {
        for (NoteObject note : localNotes) {
            if (note.getId().equals(item.id)) {
                return GeneralUtil.TimeInterval(item.syncTime,
                        note.getSyncTime()) > 0;
            }
        }
        return true;
    }

    /**
     * Resets prop, then describes the match. A null list or no record with this id means upload as
     * new (true, with isnew set). A match clears isnew, sets deleted from the record's flag and
     * returns whether TimeInterval(server time, local time) is negative.
     */
    private boolean noteNeedUpdateRemote(List<NoteSyncItem> remoteList,
                                         String localId, String localTime, NoteSyncProp prop) {
        prop.isnew = true;
        prop.deleted = false;
        if (remoteList == null)
            return true;
        for (NoteSyncItem item : remoteList) {
            if (item.id.equals(localId)) {
                prop.isnew = false;
                if (item.deleted != 0)
                    prop.deleted = true;
                return GeneralUtil.TimeInterval(item.syncTime, localTime) < 0;
            }
        }
        return true;
    }

    /**
     * Resets prop; returns false only for a null list and true otherwise. Each record with the
     * note's id sets prop.deleted if flagged, and the first whose TimeInterval(server time, local
     * time) is positive also sets it and returns at once.
     */
    private boolean noteNeedRemoveLocal(List<NoteSyncItem> remoteList,
                                        String localId, String localTime, NoteSyncProp prop) {
        prop.isnew = false;
        prop.deleted = false;
        if (remoteList == null)
            return false;
        for (NoteSyncItem item : remoteList) {
            if (item.id.equals(localId)) {
                if (item.deleted != 0)
                    prop.deleted = true;
                if (GeneralUtil.TimeInterval(item.syncTime, localTime) > 0)
                    return prop.deleted = true;
            }
        }
        return true;
    }

    /**
     * @return base64 string
     */
    public static String serialNoteItem(NoteObject noteItem)
            throws IllegalArgumentException, IllegalStateException, IOException {
        // Writes the note inside an Item element after an XML declaration, then cuts everything
        // before "<Item" so the declaration is not sent; unserialNoteItem adds one back.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        XmlSerializer xmlSerializer = Xml.newSerializer();
        xmlSerializer.setOutput(new OutputStreamWriter(baos));
        xmlSerializer.startDocument("UTF-8", true);
        xmlSerializer.startTag("", "Item");

        noteItem.save(xmlSerializer);

        xmlSerializer.endTag("", "Item");
        // endDocument flushes the serializer, so baos holds the full text before it is read.
        xmlSerializer.endDocument();

        StringBuilder sb = new StringBuilder(baos.toString());
        int index = sb.indexOf("<Item");
        if (index != -1)
            sb.delete(0, index);
        ByteBuffer buf = Charset.forName("utf-8").encode(sb.toString());

        // Only the first limit() bytes are encoded, because the encoder's backing array can be
        // longer than its content.
        return Base64.encodeToString(buf.array(), 0, buf.limit(),
                Base64.NO_WRAP);
    }

    /**
     * Decodes the Base64 text and prepends a UTF-8 declaration when the decoded text lacks one, so
     * both declaration-free Item text from serialNoteItem and full documents parse with
     * NoteObject.loadNote.
     */
    private NoteObject unserialNoteItem(String src) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteBuffer buf = Charset.forName("utf-8").encode(
                "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>");
        byte[] bytes = Base64.decode(src, Base64.NO_WRAP);
        String decode = new String(bytes, "utf-8");
        if (!decode.startsWith("<?xml version="))
            baos.write(buf.array(), 0, buf.limit());
        baos.write(bytes);
        return NoteObject.loadNote(new ByteArrayInputStream(baos.toByteArray()));
    }

    /**
     * Removes at most the first note with the same id and appends the new one at the end; the
     * break right after remove keeps the for-each from throwing ConcurrentModificationException.
     */
    private void replaceNoteItem(List<NoteObject> noteList, NoteObject noteObject) {
        for (NoteObject nobj : noteList) {
            if (nobj.getId().equals(noteObject.getId())) {
                noteList.remove(nobj);
                break;
            }
        }
        noteList.add(noteObject);
    }

    @Override
    public void addWillAddEpubNotes(String fileName, List<String> ids) {
    }

    @Override
    public void deleteNoteByRecId(String recid) {
    }

    @Override
    public void syncEpubNote() {
    }

    @Override
    public void syncCajNote() {
    }

    @Override
    public void addWillUpdateEpubNotes(String fileRecId, List<String> ids) {

    }

}
