/*
 * Database-mode remote sync for all books, built on AbsSyncDbMode. It records which books are
 * about to be deleted, hands note work to the inherited note syncer mSyncNote, and leaves several
 * class and deletion hooks empty. Books to delete build up in mDeletedBookInfos through
 * willDeleteBookInfo, and deleteBooksRemote sends them in one batch.
 */
package com.drarorel.android.server;

import com.drarorel.android.cnkimobile.library.oper.BookClassRoot;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.server.note.IOnSyncNoteComplete;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库同步模式，针对所有书
 */
public class SyncDbMode extends AbsSyncDbMode {

    /**
     * Library numbers marked for remote deletion, without duplicates. Both methods that touch this
     * list are synchronized on this object.
     */
    private List<String> mDeletedBookInfos;

    public SyncDbMode() {
        mDeletedBookInfos = new ArrayList<>();

    }

    @Override
    public void addWillDeleteNotes(String libraryno, List<String> bookId) {
    }

    @Override
    public void addNoteItem(CnkiTreeMap<String, Object> book) {
        if (mSyncNote != null) {
            mSyncNote.addNoteItem(book);
        }
    }

    /**
     * The root argument is ignored; the inherited class sync runs instead.
     */
    @Override
    public void doSyncClassList(BookClassRoot root) {
        syncClass();
    }

    @Override
    public synchronized void deleteBooksRemote() {
        deleteRemoteFile(mDeletedBookInfos);
    }

    @Override
    public synchronized void willDeleteBookInfo(String libraryno) {
        //如果包含了则不添加
        if (!mDeletedBookInfos.contains(libraryno)) {
            mDeletedBookInfos.add(libraryno);
        }
    }

    @Override
    public void deleteBooksRemote(List<String> fns, String ext) {
    }

    /**
     * Always null in this mode, and SyncBook.serialClassInfo passes that null on to its caller.
     */
    @Override
    public String serialClassInfo(BookClassRoot mClassRoot) {
        return null;
    }

    @Override
    public void updateRemoteClassInfoFromLocal(BookClassRoot mClassRoot, boolean bDeleted, String classInfo) {
    }

    @Override
    public void addWillDeleteCajNotes(String fn, List<String> others) {
        mSyncNote.addWillDeleteCajNotes(fn, others);
    }

    @Override
    public void addWillDeleteEpubNotes(String fn, List<String> others) {
        mSyncNote.addWillDeleteEpubNotes(fn, others);
    }

    @Override
    public void addWillUpdateEpubNotes(String fn, List<String> others) {
        mSyncNote.addWillUpdateEpubNotes(fn, others);
    }

    @Override
    public void addWillAddEpubNotes(String fn, List<String> others) {
        mSyncNote.addWillAddEpubNotes(fn, others);
    }

    @Override
    public void syncCajNote(CnkiTreeMap<String, Object> book, IOnSyncNoteComplete completeListener) {
        // The book and its listener are queued with the note syncer before the CAJ note sync is
        // started; syncEpubNote does the same for epub notes.
        mSyncNote.addNoteItem(book, completeListener);
        mSyncNote.syncCajNote();
    }


    @Override
    public void syncEpubNote(CnkiTreeMap<String, Object> book, IOnSyncNoteComplete completeListener) {
        mSyncNote.addNoteItem(book, completeListener);
        mSyncNote.syncEpubNote();
    }

}
