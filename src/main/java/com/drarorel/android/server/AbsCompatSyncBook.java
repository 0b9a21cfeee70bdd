/*
 * Copies a book record sent by the sync server into the local book store, and declares the
 * remote-side operations that concrete syncers must supply. remoteToLocal looks a book up by its
 * lower-cased file name. It then either builds and registers a new map through addToLocal or
 * refreshes the existing one through updateLocal. Both paths run handleCommon for the shared
 * reading fields, then addNoteItem, and the map is saved last. Numeric fields arrive as strings
 * and fall back to defaults when they cannot be parsed. sendUpdateBookListMessage then asks
 * registered functions to fill missing info, refresh the list and recount.
 */
package com.drarorel.android.server;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.oper.BookClassRoot;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.OnNoLocalBooks;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.note.IOnSyncNoteComplete;

import java.util.List;

public abstract class AbsCompatSyncBook extends AbsSyncBookExtend {

    /**
     * Listener for books that are missing locally; it is only stored here, through
     * setOnNoLocalBooks, for subclasses to read.
     */
    protected OnNoLocalBooks mNoLocalBook;
    protected BookClassRoot mClassTree;
    protected BooksManager mBooksManager;

    /**
     * By the time this runs, the parent constructors have already built the task runner and
     * mSyncClass.
     */
    public AbsCompatSyncBook() {
        // Captures the user's class tree and the shared books manager once, at construction.
        mClassTree = UserData.getBookClassRoot();
        mBooksManager = CnkiBooks.GetBooksManager();
    }

    /**
     * 同步分类信息
     */
    protected void syncClass() {
        // mSyncClass is assigned in the AbsSyncBookExtend constructor, so this check only matters
        // if a subclass sets it to null.
        if (mSyncClass != null)
            mSyncClass.autoClassInfoSynchronous();
    }

    /**
     * 删除远端文档
     *
     * @param pFileNameList
     * @param pClassId
     */
    public abstract void deleteBooksRemote(List<String> pFileNameList, String pClassId);

    /**
     * 删除远端所有用户文档
     */
    public abstract void deleteBooksRemote();

    /**
     * 修改远端用户分类信息
     *
     * @param pClassInfo 参数1
     * @param pDeleted   参数2
     * @param pAddClsId  参数3
     */
    public abstract void updateRemoteClassInfoFromLocal(BookClassRoot pClassInfo, boolean pDeleted, String pAddClsId);

    /**
     * 更新远端用户文档
     *
     * @param pItemList
     */
    public abstract void updateBookRemote(List<CnkiTreeMap<String, Object>> pItemList);

    /**
     * 同步用户文档
     * @param item
     */
    @Override
    public abstract void syncSingleBook(CnkiTreeMap<String, Object> item);

    /**
     * 同步用户文档
     * @param item
     * @param flag
     */
    public abstract void syncSingleBook(CnkiTreeMap<String, Object> item, int flag);

    /**
     * 添加笔记
     *
     * @param item
     */
    public abstract void addNoteItem(CnkiTreeMap<String, Object> item);

    /**
     * 设置缺失本地文档的回调
     *
     * @param pListener
     */
    public void setOnNoLocalBooks(OnNoLocalBooks pListener) {
        mNoLocalBook = pListener;
    }

    /**
     * 根据远端信息更新本地文档
     *
     * @param pInfo
     */
    protected void remoteToLocal(SyncFileInfo pInfo) {
        // A null info or an empty file name leaves the local store untouched and saves nothing.
        if (null == pInfo)
            return;

        final String utilizeFileName = pInfo.getFn();
        if (TextUtils.isEmpty(utilizeFileName))
            return;

        // The store key is the lower-cased file name, the same key addToLocal registers with, so
        // server names that differ only in case reach the same record.
        String lowerMd5 = utilizeFileName.toLowerCase();

        CnkiTreeMap<String, Object> item = CnkiBooks.GetBooksManager().lookupBookByInstance(lowerMd5);

        if (null == item) { // 本地无记录，新登记
            item = new CnkiTreeMap<>();
            // addToLocal also adds the new map to the manager, so the save below works on a
            // registered record.
            addToLocal(pInfo, item);
        } else { // 存在记录
            updateLocal(pInfo, item);
        }

        // Saving happens on both paths and only after addNoteItem has run on the map.
        BooksManager.saveBook(item);
    }

    /**
     * 刷新图书信息
     */
    public void sendUpdateBookListMessage() {

        // The three functions run in a fixed order: missing info first, then list refresh, then
        // book count. Any function not registered with FunctionManager is skipped without notice.
        FunctionEx functionEx = FunctionManager.getInstance().getFunctionEx(BooksManager.FUN_MISSING_BOOK_INFO);
        if (null != functionEx) { // 处理缺失信息的文档
            MyLog.v("syncbook", "begin get missing info");
            functionEx.runFunction();
        }

        functionEx = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_REFRESHBOOKLISTDATA);
        if (null != functionEx) {
            MyLog.v("syncbook", "begin refresh book list");
            functionEx.runFunction();
        }

        functionEx = FunctionManager.getInstance().getFunctionEx(BooksManager.FUN_COMPUTE_BOOK_COUNT);
        if (null != functionEx) {
            functionEx.runFunction();
        }
    }

    /**
     * 序列化分类信息
     * @param classIds
     * @return
     */
    public abstract String serialClassInfo(BookClassRoot classIds);

    /**
     * 处理待删除的文档信息
     * @param fileMd5
     */
    public abstract void willDeleteBookInfo(String fileMd5);

    /**
     * 更新本地信息
     * @param pInfo
     * @param mapBook
     */
    private void updateLocal(SyncFileInfo pInfo, final CnkiTreeMap<String, Object> mapBook) {
        // Existing records only receive the shared reading fields; title, author, password, size,
        // type, add time and page count keep their local values.
        handleCommon(pInfo, mapBook);

        //添加标注信息
        addNoteItem(mapBook);
    }

    /**
     * 添加至本地
     * @param pInfo
     * @param mapBook
     */
    private void addToLocal(SyncFileInfo pInfo, CnkiTreeMap<String, Object> mapBook) {
        final String utilizeFileName = pInfo.getFn();
        if (TextUtils.isEmpty(utilizeFileName))
            return;

        // The map keeps the server's original spelling under "fn", while the manager key is
        // lower-cased.
        String lowerMd5 = utilizeFileName.toLowerCase();

        final String fileName = pInfo.getTitle();
        final String authorName = pInfo.getAuthor();
        final String key = pInfo.getPassWord();
        final String size = pInfo.getBlocksize();
        String type = pInfo.getType();
        // Type is upper-cased before matching, so "capj" becomes "CAPJ" and then "CJFD", while
        // "cdfd" is stored as "CDFD"; an empty or null type is stored unchanged.
        if (!TextUtils.isEmpty(type)) {
            type = type.toUpperCase();
            if (type.contains("CAPJ"))
                type = "CJFD";
        }


        final String addTime = pInfo.getAddTime();
        final String totalPage = pInfo.getPageCount();

        int iSize = 0;
        int iPageCount = 0;

        // A null or non-numeric size or page count leaves the value at 0; the stack trace is
        // printed and the book is still added.
        try {
            iSize = Integer.parseInt(size);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            iPageCount = Integer.parseInt(totalPage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 基础信息
        mapBook.put("fn", utilizeFileName);

        BooksManager.setTitle(mapBook, fileName);

        BooksManager.setAuthor(mapBook, authorName);

        BooksManager.setPassWord(mapBook, key);

        BooksManager.setBlockSize(mapBook, iSize);

        BooksManager.setType(mapBook, type);

        BooksManager.setAddTime(mapBook, addTime);

        BooksManager.setPageCount(mapBook, iPageCount);

        // Shared fields are filled before addBook, so the map is complete when it is registered.
        handleCommon(pInfo, mapBook);

        // Registers the map under the lower-cased key that remoteToLocal's lookup uses.
        CnkiBooks.GetBooksManager().addBook(lowerMd5, mapBook);

        //添加标注信息
        addNoteItem(mapBook);
    }

    /**
     * 处理基础数据
     *
     * @param pInfo
     * @param mapBook
     */
    private void handleCommon(SyncFileInfo pInfo, CnkiTreeMap<String, Object> mapBook) {
        // This reads getFilename, a different getter from getFn, which supplies the lookup key.
        final String utilizeFileName = pInfo.getFilename();

        final String classId = pInfo.getClassid();

        final String firstClassId = pInfo.getFirstclassid();

        final String recordType = pInfo.getRecordtype();

        final String fileType = pInfo.getFiletype();

        final String lastestRead = pInfo.getLatestreadtime();

        final String openTimes = pInfo.getOpentimes();

        final String readDuration = pInfo.getReadduration();

        final String progressper = pInfo.getiProgressper();

        final String epubProgress = pInfo.getEpubprogressper();

        final String epubNumber = pInfo.getEpubcurrentpara();

        final String epubOffset = pInfo.getEpubcurrentchar();

        final String textCount = pInfo.getProgresspage();

        final String epubParagraphCount = pInfo.getEpubparacount();

        BooksManager.setFileType(mapBook, fileType);

        BooksManager.setFileName(mapBook, utilizeFileName);

        BooksManager.setItemClass(mapBook, classId);

        BooksManager.setFirstClassId(mapBook, firstClassId);

        // Every record that passes through here is marked syncable and a user file, whether it is
        // new or already existed.
        BooksManager.setCanSync(mapBook, true);

        mapBook.put("IsUserFile", true);

        int iRecordType = 0;
        int iOpenTimes = 0;
        int iReadDuration = 0;
        // Read progress defaults to -1 rather than 0, so a null progressper stores -1 while a null
        // opentimes stores 0.
        int iProgress = -1;
        int epubProgressPer = 0;
        int iEpubNumber = 0;
        int iEpubOffset = 0;
        int iTextCount = 0;
        int iEpubParagraphCount = 0;

        // Each parse below falls back to its default on any exception, including a null string,
        // and the setter that follows still receives that default.
        try {
            iRecordType = Integer.parseInt(recordType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        BooksManager.setRecordType(mapBook, iRecordType);

        BooksManager.setLastestRead(mapBook, lastestRead);

        try {
            iOpenTimes = Integer.parseInt(openTimes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        BooksManager.setOpenTimes(mapBook, iOpenTimes);

        try {
            iReadDuration = Integer.parseInt(readDuration);
        } catch (Exception e) {
            e.printStackTrace();
        }

        BooksManager.setReadDuration(mapBook, iReadDuration);

        try {
            iProgress = Integer.parseInt(progressper);
        } catch (Exception e) {
            e.printStackTrace();
        }

        BooksManager.setReadPercent(mapBook, iProgress);

        try {
            epubProgressPer = Integer.parseInt(epubProgress);
        } catch (Exception e) {
            e.printStackTrace();
        }

        BooksManager.setEpubReadPercent(mapBook, epubProgressPer);

        try {
            iEpubNumber = Integer.parseInt(epubNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }

        BooksManager.setEpubCurrentParagraph(mapBook, iEpubNumber);

        try {
            iEpubOffset = Integer.parseInt(epubOffset);
        } catch (Exception e) {
            e.printStackTrace();
        }

        BooksManager.setEpubCurrentCharactor(mapBook, iEpubOffset);

        try {
            iEpubParagraphCount = Integer.parseInt(epubParagraphCount);
        } catch (Exception e) {
            e.printStackTrace();
        }

        BooksManager.setEpubParapgraphCount(mapBook, iEpubParagraphCount);

        try {
            iTextCount = Integer.parseInt(textCount);
        } catch (Exception e) {
            e.printStackTrace();
        }

        BooksManager.setProgressPage(mapBook, iTextCount);

        // Format flags are only switched on: "EPUB" in the type sets the epub flag, "XML" sets the
        // html flag, and a type such as "epub,xml" sets both. A flag set earlier is never cleared
        // here.
        if (!TextUtils.isEmpty(fileType)) {
            if (fileType.toUpperCase().contains("EPUB"))
                BooksManager.setHaveEpub(mapBook, true);
            if (fileType.toUpperCase().contains("XML"))
                BooksManager.setHaveHtml(mapBook, true);
            BooksManager.setFileType(mapBook, fileType);
        }
        // Local type is set to COMMON on every call.
        BooksManager.setLocalType(mapBook, BooksManager.LOCALTYPE.COMMON);
    }


    /**
     * 同步caj标注信息
     * @param itemCaj
     * @param listener
     */
    public abstract void syncCajNote(CnkiTreeMap<String, Object> itemCaj, IOnSyncNoteComplete listener);

    /**
     * 同步epub标注信息
     * @param item
     * @param listener
     */
    public abstract void syncEpubNote(CnkiTreeMap<String, Object> item, IOnSyncNoteComplete listener);

    /**
     * 添加待删除的caj
     * @param fileName 文件名
     * @param notes 标注信息ID集合
     */
    public abstract void addWillDeleteCajNotes(String fileName, List<String> notes);

    /**
     * 添加待删除的epub
     * @param fileName 文件名
     * @param notes 标注信息ID集合
     */
    public abstract void addWillDeleteEpubNotes(String fileName, List<String> notes);

    /**
     * 添加待更新的epub
     * @param fileName 文件名
     * @param notes 标注信息ID集合
     */
    public abstract void addWillUpdateEpubNotes(String fileName, List<String> notes);

    /**
     * 添加待添加的epub标注
     * @param fileName 文件名
     * @param notes 标注信息ID集合
     */
    public abstract void addWillAddEpubNotes(String fileName, List<String> notes);

    /**
     * 同步分类信息
     * @param pInfo
     */
    public abstract void doSyncClassList(BookClassRoot pInfo);

    /**
     * 添加将要删除的标注id
     * @param fileName 文件名
     * @param notes 标注信息ID集合
     */
    public abstract void addWillDeleteNotes(String fileName, List<String> notes);

}
