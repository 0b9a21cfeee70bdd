/*
 * Acts as the app-wide entry point for pushing library state to the remote server. It is a lazily
 * built singleton that sends book, note and class-folder operations to a database-mode sync
 * object, and local-file uploads, downloads and listings to the shared SyncLocalExecute.
 * getInstance builds these collaborators on first use, and again after close clears the created
 * flag. doSyncAll fires the registered start hook before the sync starts. When the database sync
 * reports back, the completion listener either fetches remote file info, or fires the completion
 * hook and asks for the book list to be refreshed.
 */
package com.drarorel.android.server;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.oper.BookClassRoot;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.synclocal.ISyncSingleCallBack;
import com.drarorel.android.cnkimobile.library.re.synclocal.SyncLocalExecute;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.bookclass.SyncClassCell;
import com.drarorel.android.server.note.AbsSyncNote;
import com.drarorel.android.server.note.IOnSyncNoteComplete;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 同步到服务器
 * 对远程服务器进行操作
 */
public final class SyncBook {

    private final String TAG = getClass().getSimpleName();
    private AbsCompatSyncBook mSync;

    /**
     * Set once init has run; close clears it so the next getInstance rebuilds mSync and the other
     * collaborators.
     */
    private boolean bCreated = false;
    private SyncClassInfo mSyncClassInfo;
    //sync local file
    private SyncLocalExecute mSyncLocalBook;

    private SyncBook() {
    }

    private static final class SyncBookHolder {
        private static final SyncBook instance = new SyncBook();
    }

    /**
     * Returns the single instance, running init first when it was never set up or has been closed
     * since.
     */
    public static SyncBook getInstance() {
        if (!SyncBookHolder.instance.bCreated) {
            SyncBookHolder.instance.init();
            SyncBookHolder.instance.bCreated = true;
        }
        return SyncBookHolder.instance;
    }

    /**
     * Order matters here. mSyncClassInfo is read from the new sync object's class-sync field, and
     * the local executor must exist before it is handed to mSync as the handler for the case where
     * there are no local books.
     */
    private void init() {
        mSync = new SyncDbMode();
        mSyncClassInfo = mSync.mSyncClass;
        mSync.setOnSyncCompleteListener(new OnDbModeSyncCompleteListener());
        mSyncLocalBook = SyncLocalExecute.getInstance();
        mSync.setOnNoLocalBooks(mSyncLocalBook);
    }

    /**
     * bCreated is cleared first, so a later getInstance re-initialises even if closing throws. Any
     * exception from either close is printed and swallowed. mSync is nulled, but mSyncLocalBook is
     * only closed, not nulled.
     */
    public void close() {
        bCreated = false;
        try {
            if (mSync != null)
                mSync.close();
            mSync = null;
            if (mSyncLocalBook != null) {
                mSyncLocalBook.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void addNoteItem(CnkiTreeMap<String, Object> book) {
        mSync.addNoteItem(book);
    }


    public void doSyncClassList(BookClassRoot root) {
        mSync.doSyncClassList(root);
    }


    /**
     * Receives the database-mode sync's completion. When UserData.bCanSyncLocal is set, it goes on
     * to fetch the remote local-file list with a listener that does nothing, and does not fire the
     * completion hook here. Otherwise it runs the FUN_ON_SYNC_COMPLETE function and asks the sync
     * object to send the book-list update message.
     */
    private class OnDbModeSyncCompleteListener implements AbsSyncBookExtend.OnSyncComplete {

        @Override
        public void onSyncComplete() {
            if (UserData.bCanSyncLocal) {
                getAllDividualFromRemote(new AbsSyncNote.OnNoteSyncCompleteListener() {
                    @Override
                    public void onNoteSyncComplete() {
                    }
                });
            } else {
                syncComplete();
                mSync.sendUpdateBookListMessage();
            }
        }
    }

    /**
     * Class changes are dropped with no callback when no SyncClassInfo is held. Otherwise
     * SyncClassInfo chooses between the xml and database paths and reports its choice through osc.
     */
    public void addClass(SyncClassCell classCell,
                         BaseHelper.OnDataListener dataListener,
                         OnSyncClass osc) {
        if (mSyncClassInfo != null) {
            mSyncClassInfo.addClass(classCell, dataListener, osc);
        }
    }

    public void updateClass(SyncClassCell classCell,
                            BaseHelper.OnDataListener dataListener, OnSyncClass osc) {
        if (mSyncClassInfo != null) {
            mSyncClassInfo.updateClass(classCell, dataListener, osc);
        }
    }

    public void deleteClass(SyncClassCell classCell,
                            BaseHelper.OnDataListener dataListener, OnSyncClass osc) {
        if (mSyncClassInfo != null) {
            mSyncClassInfo.deleteClass(classCell, dataListener, osc);
        }
    }


    /**
     * 同步单本书状态信息
     */
    public void syncSingleBook(CnkiTreeMap<String, Object> book) {
        mSync.syncSingleBook(book);
        BooksManager.saveBook(book);
    }

    /**
     * Same as the one-argument form, but passes an explicit read status to the sync object; the
     * book is saved locally afterwards either way.
     */
    public void syncSingleBook(CnkiTreeMap<String, Object> book, int readStatus) {
        mSync.syncSingleBook(book, readStatus);
        BooksManager.saveBook(book);
    }

    /**
     * @param booklist
     */
    public void updateBookRemote(List<CnkiTreeMap<String, Object>> booklist) {
        mSync.updateBookRemote(booklist);
    }

    /**
     * 同步文件
     *
     * @param book
     */
    public void syncDividualSingleBook(CnkiTreeMap<String, Object> book) {
        // File sync goes to the local-file executor rather than mSync; nothing happens when that
        // executor is null.
        if (mSyncLocalBook != null) {
            mSyncLocalBook.syncSingleBook(book);
        }
    }

    /**
     * 同步远程数据库中文件信息
     */
    public void syncUpdateDividualBooks(List<CnkiTreeMap<String, Object>> booklist) {
        if (mSyncLocalBook != null) {
            mSyncLocalBook.updateRemote(booklist);
        }
    }


    /**
     * 删除远端数据库信息
     */
    public void deleteBooksRemote() {
        mSync.deleteBooksRemote();
    }

    public void deleteBooksRemote(List<String> list, String type) {
        mSync.deleteBooksRemote(list, type);
    }

    /**
     * 上传同步caj笔记
     */
    public void syncCajNote(CnkiTreeMap<String, Object> book, IOnSyncNoteComplete completeListener) {
        mSync.syncCajNote(book, completeListener);
    }

    /**
     * 上传同步epub笔记
     */
    public void syncEpubNote(CnkiTreeMap<String, Object> book, IOnSyncNoteComplete completeListener) {
        mSync.syncEpubNote(book, completeListener);
    }

    /**
     * 标记即将删除的图书信息
     */
    public void willDeleteBookInfo(String libraryno) {
        mSync.willDeleteBookInfo(libraryno);
    }

    /**
     * 标记即将删除的笔记信息
     */
    @Deprecated
    public void addWillDeleteNotes(String libraryno, List<String> list) {
        mSync.addWillDeleteNotes(libraryno, list);
    }

    /**
     * 标记即将删除的caj笔记信息
     */
    public void addWillDeleteCajNotes(String libraryno, List<String> list) {
        mSync.addWillDeleteCajNotes(libraryno, list);
    }

    /**
     * 标记即将删除的epub笔记信息
     */
    public void addWillDeleteEpubNotes(String libraryno, List<String> list) {
        mSync.addWillDeleteEpubNotes(libraryno, list);
    }

    /**
     * 标记即将增加的epub笔记信息
     */

    public void addWillAddEpubNotes(String libraryno, List<String> list) {
        MyLog.v("note", "fn = " + libraryno + ",list.size = " + list.size());
        mSync.addWillAddEpubNotes(libraryno, list);
    }

    /**
     * 标记即将修改的epub笔记信息
     */

    public void addWillUpdateEpubNotes(String libraryno, List<String> list) {
        mSync.addWillUpdateEpubNotes(libraryno, list);
    }

    /**
     * 更新远程类别信息
     */
    public void updateRemoteClassInfoFromLocal(BookClassRoot classRoot, boolean bDeleted, String strId) {
        mSync.updateRemoteClassInfoFromLocal(classRoot, bDeleted, strId);
    }


    public String serialClassInfo(BookClassRoot classRoot) {
        return mSync.serialClassInfo(classRoot);
    }


    /**
     * 上传本地数据，已同步的数据
     *
     * @param list
     */
    public void uploadLocal(List list) {
        // The executor is fetched before the null-list check, so even a null call leaves it set.
        // Every element must be a String book-data key, because each one is cast. Empty keys and
        // keys missing from the loaded book data are skipped, and each book found is uploaded with
        // no callback. For example, ["", "x1"] uploads only x1, and only if x1 is in the book
        // data.
        if (mSyncLocalBook == null)
            mSyncLocalBook = SyncLocalExecute.getInstance();
        if (list == null) return;
        CnkiTreeMap<String, Object> book;
        for (Object id : list) {
            if (TextUtils.isEmpty((String) id)) continue;
            book = CnkiBooks.GetBooksManager().getBookData().get((String) id);
            if (book == null) continue;
            uploadLocal(book, null);
        }
    }

    /**
     * 上传本地文件
     *
     * @param book
     */
    public void uploadLocal(CnkiTreeMap<String, Object> book, ISyncSingleCallBack callback) {
        if (mSyncLocalBook == null)
            mSyncLocalBook = SyncLocalExecute.getInstance();
        MyLog.v("local_sync", "uploadLocal");
        mSyncLocalBook.uploadSingleLocal(book, callback);
    }

    /**
     * 下载本地文件
     *
     * @param book
     */
    public void downloadLocalFile(CnkiTreeMap<String, Object> book, ISyncSingleCallBack callback) {
        if (mSyncLocalBook == null)
            mSyncLocalBook = SyncLocalExecute.getInstance();
        mSyncLocalBook.downloadLocalFile(book, callback);
    }

    /**
     * 获取云端本地文件信息
     */
    public void getAllDividualFromRemote() {
        // Same remote fetch, with no completion listener.
        getAllDividualFromRemote(null);
    }

    public void getAllDividualFromRemote(AbsSyncNote.OnNoteSyncCompleteListener l) {
        if (mSyncLocalBook == null)
            mSyncLocalBook = SyncLocalExecute.getInstance();
        mSyncLocalBook.getAllLocalFileFromRemote(l);
    }

    /**
     * 删除远程云端本地文件信息
     *
     * @param booklist
     */
    public void deleteLocalFileFromRemote(List<CnkiTreeMap<String, Object>> booklist) {
        // Null or empty lists return before the executor is touched.
        if (booklist == null || booklist.size() < 1) return;
        if (mSyncLocalBook == null)
            mSyncLocalBook = SyncLocalExecute.getInstance();
        mSyncLocalBook.deleteLocalFileFromRemote(booklist);
    }

    /**
     * 开始同步
     */
    private void beginSync() {
        // Runs the function registered under FUN_ON_SYNC_START, if there is one; with none
        // registered, the start of a sync is silent.
        FunctionEx ex = FunctionManager.getInstance().
                getFunctionEx(CnkiBooks.FUN_ON_SYNC_START);
        if (ex != null) {
            MyLog.v("syncbook", "Begin Sync!!!");
            ex.runFunction();
        }
    }

    /**
     * 同步完成
     */
    private void syncComplete() {
        // Counterpart of beginSync for FUN_ON_SYNC_COMPLETE. It is reached only from the
        // completion listener's branch where local sync is off.
        FunctionEx ex = FunctionManager.getInstance().
                getFunctionEx(CnkiBooks.FUN_ON_SYNC_COMPLETE);
        if (ex != null) {
            MyLog.v("syncbook", "Sync Complete!!!");
            ex.runFunction();
        }

    }

    /**
     * 同步全部
     */
    public void doSyncAll() {
        // The start hook fires before the sync is started; the matching completion comes back
        // later through OnDbModeSyncCompleteListener.
        beginSync();
        mSync.doSyncAll();
    }

    /**
     * Called by SyncClassInfo with a SyncClass code that tells whether the change went through the
     * database path or a full xml sync.
     */
    public interface OnSyncClass {
        void onSyncClass(int code);
    }

    /**
     * CLASS retention keeps the annotation in class files, but it is not readable by reflection at
     * run time. A value of 0 means the change was sent through the database sync; 1 means a full
     * xml sync ran instead.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface SyncClass {
        int CLASSDB = 0;
        int CLASSXML = 1;
    }


}
