/*
 * Keeps one user's download list in static state: a bean holding every entry, the same entries
 * split into journal, book, newspaper and academic lists, and comma-joined ids of entries flagged
 * as deleted locally. readDownloadLocal loads a JSON text file from a per-user folder named by the
 * MD5 of the username, and stringTrans rebuilds the four lists from it. Changes go through
 * modifyLocalAndCache or deleteSelectedBookmark. Both pass the four lists to the bean's addBook
 * and then overwrite the file. reCreateSavePath must run before reading or saving so the paths
 * point at the current user's folder. The class also builds download URLs and sends
 * authority-check GET requests through the HTTP helper.
 */
package com.drarorel.android.cnkimoble.journal.journal;

import android.text.TextUtils;
import android.util.Log;

import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimoble.journal.bean.BookMarkBean;
import com.drarorel.android.cnkimoble.journal.okhttp.OkHttpUtil;
import com.drarorel.android.cnkimoble.journal.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.SPUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.drarorel.android.cnkimoble.util.FileUtil;
import com.drarorel.android.cnkimoble.util.MD5Encoder;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

public class DownloadManager {



    /**
     * Type strings compared with BookMarkBean.getType() to pick which of the four lists an entry
     * belongs to.
     */
    private static final String JOURNAL = "journal";
    private static final String BOOK = "book";
    private static final String NEWSPAPER = "newspaper";
    private static final String ACADEMIC = "academic";

    /**
     * Comma-joined ids of entries flagged deleted locally, one string per type. Each is null until
     * the first add or reset. Academic entries never record ids here.
     */
    private static String journalDeleteIds;
    private static String bookDeleteIds;
    private static String newspaperDeleteIds;

    private static  String username = "";
    /**
     * Computed at class load from the empty username. reCreateSavePath recomputes this path and
     * textPath for the real user.
     */
    private static String savePath = FileUtil.getCZDataPath() + "/" + MD5Encoder.encodeMD5(username);;
    private static String textPath = savePath+"/download.txt";

    /**
     * Holds every entry as read from or written to the file. Lookups that ignore type, such as
     * getDownloadState, scan its getDatabeans.
     */
    private static DownloadDataBean curUserDownload = new DownloadDataBean();



    //此用户保存的所有期刊的集合
    private static List<BookMarkBean> userDownloadJournal = new ArrayList<BookMarkBean>();

    //此用户保存的所有电子书的集合
    private static List<BookMarkBean> userDownloadBook = new ArrayList<BookMarkBean>();

    //此用户保存的所有报纸的集合
    private static List<BookMarkBean> userDownloadNewspaper = new ArrayList<BookMarkBean>();

    //此用户保存的所有学术的集合
    private static List<BookMarkBean> userDownloadAcademic = new ArrayList<BookMarkBean>();

    private static boolean isLoginDownload = false;

    //为true时修改的下载项保持在列表中的原位置
    private static boolean isFirstLoca = false;
    private static boolean curOpen = false; //在书架开启的处于正常阅读的标志


    public static boolean isCurOpen() {
        return curOpen;
    }

    public static void setCurOpen(boolean curOpen) {
        DownloadManager.curOpen = curOpen;
    }

    public static boolean isIsFirstLoca() {
        return isFirstLoca;
    }

    public static void setIsFirstLoca(boolean isFirstLoca) {
        DownloadManager.isFirstLoca = isFirstLoca;
    }

    public static boolean isIsLoginDownload() {

        return isLoginDownload;
    }

    public static void setIsLoginDownload(boolean isLoginDownload) {
        // The flag is also stored in shared preferences, keyed by the current username, so it can
        // be read back per user.
        SPUtil.getInstance().putBoolean(DownloadManager.username, isLoginDownload);
        DownloadManager.isLoginDownload = isLoginDownload;
    }

    public static String getBookDeleteIds() {
        return bookDeleteIds;
    }

    /** 调用删除操作时存储下删除项的id*/
    public static void addBookDeleteIds(String bookDeleteIds) {
        // Duplicates are checked with String.contains on the joined string. For example, "a1" then
        // "b2" gives "a1,b2", and adding "a1" again leaves it unchanged.
        if(TextUtils.isEmpty(DownloadManager.bookDeleteIds)){
            DownloadManager.bookDeleteIds = bookDeleteIds;
        }else{
            if(!DownloadManager.bookDeleteIds.contains(bookDeleteIds)){
                DownloadManager.bookDeleteIds += "," + bookDeleteIds;
            }
        }
    }

    /** 清空删除id并重置对应项的id*/
    public static void setEmptyBookDeleteIds() {

        // For each stored id, this finds the book entry whose getId matches, clears that id and
        // saves the entry through modifyLocalAndCache. That rewrites the file once per id. A
        // lookup miss yields a new empty bean rather than null.
        if(!TextUtils.isEmpty(bookDeleteIds)){

            String[] ids = bookDeleteIds.split(",");

            for(String id:ids) {

                BookMarkBean book = queryBookFromDownloaded(id,BOOK);
                book.setId("");
                modifyLocalAndCache(book);
            }
            // Reset to empty, not null, so the next add starts a new list through the isEmpty
            // branch.
            bookDeleteIds = "";
        }
    }

    public static String getJournalDeleteIds() {
        return journalDeleteIds;
    }

    /** 调用删除操作时存储下删除项的id*/
    public static void addJournalDeleteIds(String journalDeleteIds) {
        // Same joining and contains check as the book ids, applied to journal ids.
        if(TextUtils.isEmpty(DownloadManager.journalDeleteIds)){
            DownloadManager.journalDeleteIds = journalDeleteIds;
        }else{
            if(!DownloadManager.journalDeleteIds.contains(journalDeleteIds)){
                DownloadManager.journalDeleteIds += "," + journalDeleteIds;
            }

        }
    }

    /** 清空删除id并重置对应项的id*/
    public static void setEmptyJournalDeleteIds() {

        // Same per-id clear and save as setEmptyBookDeleteIds, looking only in the journal list.
        if(!TextUtils.isEmpty(journalDeleteIds)){

            String[] ids = journalDeleteIds.split(",");
            for(String id:ids) {
                BookMarkBean book = queryBookFromDownloaded(id,JOURNAL);
                book.setId("");
                modifyLocalAndCache(book);
            }

            journalDeleteIds = "";
        }
    }

    public static String getNewspaperDeleteIds() {
        return newspaperDeleteIds;
    }

    /** 调用删除操作时存储下删除项的id*/
    public static void addNewspaperDeleteIds(String newspaperDeleteIds) {
        // Same joining and contains check as the book ids, applied to newspaper ids.
        if(TextUtils.isEmpty(DownloadManager.newspaperDeleteIds)){
            DownloadManager.newspaperDeleteIds = newspaperDeleteIds;
        }else{
            if(!DownloadManager.newspaperDeleteIds.contains(newspaperDeleteIds)){
                DownloadManager.newspaperDeleteIds += "," + newspaperDeleteIds;
            }
        }
    }

    /** 清空删除id并重置对应项的id*/
    public static void setEmptyNewspaperDeleteIds() {

        // Same per-id clear and save as the book version, looking only in the newspaper list.
        if(!TextUtils.isEmpty(newspaperDeleteIds)){

            String[] ids = newspaperDeleteIds.split(",");

            for(String id:ids) {
                BookMarkBean book = queryBookFromDownloaded(id,NEWSPAPER);
                book.setId("");
                modifyLocalAndCache(book);
            }
            newspaperDeleteIds = "";
        }
    }

    public static String getUsername() {
        return username;
    }

    public static void setUsername(String username) {
        // Changes only the name; savePath and textPath keep their old values until
        // reCreateSavePath runs.
        DownloadManager.username = username;
    }
    public static String getSavePath() {
        return savePath;
    }

    public static List<BookMarkBean> getUserDownloadJournal() {
        // Returns the live list, so callers that change it change the state that later saves write
        // out.
        return userDownloadJournal;
    }

    public static void setUserDownloadJournal(List<BookMarkBean> userDownloadJournal) {
        // Replaces the list reference, and later rebuilds and saves use the new list.
        DownloadManager.userDownloadJournal = userDownloadJournal;
    }

    public static List<BookMarkBean> getUserDownloadBook() {
        return userDownloadBook;
    }

    public static void setUserDownloadBook(List<BookMarkBean> userDownloadBook) {
        DownloadManager.userDownloadBook = userDownloadBook;
    }

    public static List<BookMarkBean> getUserDownloadNewspaper() {
        return userDownloadNewspaper;
    }

    public static void setUserDownloadNewspaper(List<BookMarkBean> userDownloadNewspaper) {
        DownloadManager.userDownloadNewspaper = userDownloadNewspaper;
    }

    public static List<BookMarkBean> getUserDownloadAcademic() {
        return userDownloadAcademic;
    }

    public static void setUserDownloadAcademic(List<BookMarkBean> userDownloadAcademic) {
        DownloadManager.userDownloadAcademic = userDownloadAcademic;
    }

    /**
     * 根据用户名重新建立文件夹 目录
     */
    public static void reCreateSavePath(String username){
        // Sets the name, both paths and the bean's username together so that reads and writes all
        // target the same user.
        DownloadManager.username = username;
        DownloadManager.savePath = FileUtil.getCZDataPath() + "/" + MD5Encoder.encodeMD5(username);
        DownloadManager.textPath = savePath+"/download.txt";
        File file = new File(savePath);
            // The folder must exist before readDownloadLocal can create download.txt inside it and
            // before saveJsonToLocal can open it.
            if(!file.exists()){
                file.mkdirs();
            }

        curUserDownload.setUsername(username);
    }

    // 读本地的下载列表
    public static void readDownloadLocal(){
        Log.i("download",username+"textPath="+ DownloadManager.textPath);
        try{
            File file = new File(DownloadManager.textPath);

            // With no file yet, an empty one is created and the in-memory lists and bean are
            // cleared. The delete id strings are not touched on this path.
            if(!file.exists()){
                file.createNewFile();
                DownloadManager.clearDownloadData();
            }else{
                // Reads the whole file into a buffer sized from its length, then decodes it as
                // UTF-8.
                byte[] bytedata = new byte[(int)file.length()];
                FileInputStream in = new FileInputStream(file);
                in.read(bytedata);
                in.close();
                String Str = new String(bytedata,"UTF-8");
                Log.i("download","!!!!!!!!!!!!!!!!!读取的数据  \n" + Str);
                DownloadManager.stringTrans(Str);


            }}catch (Exception e){
                // Any failure is logged and swallowed, leaving the previous in-memory state in
                // place.
                e.printStackTrace();
                Log.i("download","!!!!!!!!!!!!!!!!!读取本地文件异常  \n" + e.toString());
            }
    }

    /**
     * Empties the bean's entries and all four lists. The delete id strings are left as they are.
     */
    public static void clearDownloadData() {
       curUserDownload.setEmptyBeans();
        userDownloadBook.clear();
        userDownloadJournal.clear();
        userDownloadNewspaper.clear();
        userDownloadAcademic.clear();
    }

    /**
     * 改为登录状态后下载相关操作 重新读取本地下载列表
     */
    public static void downloadOperateLogined(String operation){

        try {
            // Reloads the current user's list from the file. The operation argument does not
            // affect what happens.
            readDownloadLocal();

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("download","!!!!!!!!!!!!!!!!!异常  \n" + e.toString());
        }
        LogSuperUtil.i("download","downloadOperateLogined=");


    }

    /*
    * 把读取到的string的json数据 转化到各个集合
    *
    * */
    public static void stringTrans(String strDownload){

        // A blank file clears the current lists and delete ids.
        if(!TextUtils.isEmpty(strDownload.trim())){

            // Replaces the bean with the parsed one. The four lists and three id strings are then
            // reset because they are rebuilt from scratch below.
            curUserDownload = GsonUtils.fromJson(strDownload,DownloadDataBean.class);

            userDownloadBook.clear();
            userDownloadJournal.clear();
            userDownloadNewspaper.clear();
            userDownloadAcademic.clear();
            bookDeleteIds = "";
            journalDeleteIds = "";
            newspaperDeleteIds = "";

            for (BookMarkBean bean : curUserDownload.getDatabeans()) {

                // An entry stored with state 0 is loaded as -1, the same value getDownloadState
                // returns for unknown ids.
                if(bean.getDownloadState() == 0) {
                    bean.setDownloadState(-1);
                }


                // Entries whose type matches none of the four strings stay only in the bean and
                // land in no list.
                switch (bean.getType()){
                    case JOURNAL:
                        //判断是否被本地删除

                        if(bean.getDeletelocal() == 1){
                            String deleteId = bean.getId();

                            //不为空时添加到删除id的集合
                            if(deleteId != null && !TextUtils.isEmpty(deleteId)){
                                DownloadManager.addJournalDeleteIds(deleteId);
                            }
                        }
                        //标题已存在时不重复添加
                       boolean  bool = false;
                        for(int i =0;i<userDownloadJournal.size();i++){
                            // A journal is skipped when an earlier journal has the same title.
                            if(userDownloadJournal.get(i).getBookmarkTitle().equals(bean.getBookmarkTitle())){
                                bool = true;
                            }
                        }
                        // A skipped journal still stays in curUserDownload, and its delete id, if
                        // it had one, was already recorded above.
                        if(!bool){
                            userDownloadJournal.add(bean);
                        }
                        break;
                    case BOOK:
                        if(bean.getDeletelocal() == 1){
                            String deleteId = bean.getId();

                            //不为空时添加到删除id的集合
                            if(deleteId != null && !TextUtils.isEmpty(deleteId)){
                                DownloadManager.addBookDeleteIds(deleteId);
                            }
                        }
                        // Books and newspapers are listed even when flagged deleted, so the lists
                        // keep them with deletelocal set to 1.
                        userDownloadBook.add(bean);
                        break;
                    case NEWSPAPER:
                        if(bean.getDeletelocal() == 1){
                            String deleteId = bean.getId();

                            //不为空时添加到删除id的集合
                            if(deleteId != null && !TextUtils.isEmpty(deleteId)){
                                DownloadManager.addNewspaperDeleteIds(deleteId);
                            }
                        }
                        userDownloadNewspaper.add(bean);
                        break;
                    case ACADEMIC:
                        // Academic entries are added with no delete-flag or id handling.
                        userDownloadAcademic.add(bean);
                        break;
                }

            }
        }else{
            // A blank or whitespace-only file clears the lists and also resets the delete ids to
            // empty strings.
            DownloadManager.clearDownloadData();
            bookDeleteIds = "";
            journalDeleteIds = "";
            newspaperDeleteIds = "";
        }
    }

    /*
     * 把覆盖更改后的列表写入txt
     *
     * */
    public static void saveJsonToLocal(){

        // Serializes the whole bean, so whatever was last passed to addBook decides the file's
        // contents.
        String download = GsonUtils.tojson(curUserDownload);
        try{
            File file = new File(textPath);

            Log.i("download","!!!!!!!!!!!!!!!!!写入的数据  \n" + download);
            // Opening without append truncates the file, so each save replaces all earlier
            // contents. Write errors are printed and swallowed.
            FileOutputStream out = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(out);
            bos.write(download.getBytes());//会把之前覆盖掉
            bos.flush();
            bos.close();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 把4类列表重新写入curUserDownload
     */
    public static void rebuildDownload(){
        // Syncs the bean from the four lists in a fixed order: journal, book, newspaper, academic.
        // This must run before saveJsonToLocal for list changes to reach the file.
        curUserDownload.setUsername(username);
        curUserDownload.addBook(userDownloadJournal);
        curUserDownload.addBook(userDownloadBook);
        curUserDownload.addBook(userDownloadNewspaper);
        curUserDownload.addBook(userDownloadAcademic);
    }

    /**
     * 查找指定下载书籍
     * @return 找到的bookmarkbean
     */
    public static BookMarkBean queryBookFromDownloaded(String id){

        // Matches on getBookmarkId across all entries in the bean. A null or empty id, or no
        // match, returns a new empty bean rather than null.
        BookMarkBean bookmark = new BookMarkBean();

        if(id==null||TextUtils.isEmpty(id)){
            return bookmark;
        }

        for(BookMarkBean book:curUserDownload.getDatabeans()){
            if(book.getBookmarkId().equals(id)){
                bookmark = book;
                break;
            }
        }

        return bookmark;
    }
    /**
     * 查找指定下载书籍
     * @return 找到的bookmarkbean
     */
    public static BookMarkBean queryBookFromDownloaded(String id,String filter){

        // Unlike the one-argument overload, this matches getId and searches only the list named by
        // filter. An unknown filter, like a miss, returns a new empty bean.
        BookMarkBean bookmark = new BookMarkBean();

        if(id==null||TextUtils.isEmpty(id)){
            return bookmark;
        }

        switch (filter){
            case DownloadManager.JOURNAL:
                //journal
                for(BookMarkBean book:userDownloadJournal){
                    // book.getId() may be null here; id is known to be non-null.
                    if(id.equals(book.getId())){
                        bookmark = book;
                        break;
                    }
                }
                break;
            case DownloadManager.BOOK:

                //电子书
                for(BookMarkBean book : userDownloadBook){
                    if(id.equals(book.getId())){
                        bookmark = book;
                        break;
                    }
                }
                break;
            case DownloadManager.NEWSPAPER:
                //报纸
                for(BookMarkBean book : userDownloadNewspaper){
                    if(id.equals(book.getId())){
                        bookmark = book;
                        break;
                    }
                }
                break;
            case DownloadManager.ACADEMIC:
                //学术
                for(BookMarkBean book : userDownloadAcademic){
                    if(id.equals(book.getId())){
                        bookmark = book;
                        break;
                    }
                }
                break;
        }


        return bookmark;
    }



    public static String getDownloadUrl(String type,String number) {
        // Only journal and book types produce a URL; any other type returns an empty string.
        // number is inserted as given, without encoding.
        String url = "";
        switch (type){
            case JOURNAL:
                url = CnkiExpress.getBaseUrl() + "/questts/qr.ashx?id=YOUR_JOURNAL_QR_ID&m=1&n="+number+"&userid=";
                break;
            case BOOK:
                url = CnkiExpress.getBaseUrl() + "/questtsex/qr.ashx?id=YOUR_BOOK_QR_ID&userid=&m=0&n="+number+"&kind=ts&userid=visitor_user";
                break;
            default:
                break;
        }

        LogSuperUtil.i("TAG","download="+url);

        return url;
    }

    /**
     * 删除下载项：cloud为2时删除本地文件，停止下载，并从缓存列表中处理后写入本地
     */
    public static void deleteSelectedBookmark(BookMarkBean bookMarkBean) {

        //cloud为2时删除本地文件 包括报纸封面
        
        if (bookMarkBean.getCloud() == 2) {
            // Files are deleted only when cloud is 2. Any exception here is logged, so stopping
            // the downloads and updating the lists below still run.
            try {

                String downloadFileName = bookMarkBean.getFilename();

                if(!TextUtils.isEmpty(downloadFileName)){
                    File bookfile = new File(downloadFileName);
                    if (bookfile.exists()) {
                        bookfile.delete();
                    }

                    // Newspaper and academic entries also have a cover image, whose path comes
                    // from getBookmarkImageResource.
                    if(bookMarkBean.getType().equals(NEWSPAPER)||bookMarkBean.getType().equals(ACADEMIC)){

                        File imgfile = new File(bookMarkBean.getBookmarkImageResource());
                        if (imgfile.exists()) {
                            imgfile.delete();
                        }
                    }
                }

                //期刊的epub文件
                if(bookMarkBean.getType().equals(JOURNAL)){
                    // The journal epub path is checked even when getFilename was empty, because
                    // this block sits outside the filename check.
                    File file_epub = new File(bookMarkBean.getFilename_epub());
                    if(file_epub.exists()){
                        file_epub.delete();
                    }
                }

            } catch (Exception e) {
                LogSuperUtil.i("TAG",e.toString());
            }
        }

        //不管删本地还是服务器 都停止下载
        CnkiBooks.mBooks.getDownloadUtility().stop(bookMarkBean.getDownloadurl());
        // Runs for every cloud value. The epub download is stopped only when its URL is non-empty.
        if (!TextUtils.isEmpty(bookMarkBean.getDownloadurl_epub())) {
            CnkiBooks.mBooks.getDownloadUtility().stop(bookMarkBean.getDownloadurl_epub());
        }

        //从缓存中也删除
        switch (bookMarkBean.getType()){
            case JOURNAL:
                deleteLocalCache(bookMarkBean,userDownloadJournal);
                break;
            case BOOK:
                deleteLocalCache(bookMarkBean,userDownloadBook);
                break;
            case NEWSPAPER:
                deleteLocalCache(bookMarkBean,userDownloadNewspaper);
                break;
            case ACADEMIC:
                deleteLocalCache(bookMarkBean,userDownloadAcademic);
                break;
        }
        // The lists are synced into the bean before writing, so the delete flags set by
        // deleteLocalCache are saved.
        rebuildDownload();
        saveJsonToLocal();

    }

    public static void deleteLocalCache(BookMarkBean item,List<BookMarkBean> txtlIST){
        // Finds the first list entry whose bookmarkId equals the item's. Journal, book and
        // newspaper matches stay listed: the passed item is marked deletelocal 1 with state -1,
        // and its id is recorded if non-empty. Academic matches are removed from the list instead.
        for (int i = 0;i<txtlIST.size();i++){
            if(item.getBookmarkId().equals(txtlIST.get(i).getBookmarkId())){
                switch (item.getType()){
                    case JOURNAL:
                        if(item.getId()!=null&&!TextUtils.isEmpty(item.getId())){
                            DownloadManager.addJournalDeleteIds(item.getId());
                        }

                        item.setDeletelocal(1);
                        item.setDownloadState(-1);

                        break;
                    case BOOK:
                        if(item.getId()!=null&&!TextUtils.isEmpty(item.getId())){
                            DownloadManager.addBookDeleteIds(item.getId());
                        }

                        item.setDeletelocal(1);
                        item.setDownloadState(-1);

                        break;
                    case NEWSPAPER:
                        if(item.getId()!=null&&!TextUtils.isEmpty(item.getId())){
                            DownloadManager.addNewspaperDeleteIds(item.getId());
                        }

                        item.setDeletelocal(1);
                        item.setDownloadState(-1);

                        break;
                    case ACADEMIC:
                        txtlIST.remove(i);

                        break;
                }

                // Stops after the first match, so at most one entry is flagged or removed per
                // call.
                break;


            }

        }
    }

    /*
   * 列表统一修改缓存并写入本地
   */
    public static void modifyLocalAndCache(BookMarkBean object) {

        // An unrecognised type changes no list, but the bean is still synced and the file
        // rewritten.
        switch (object.getType()){

            case JOURNAL:
                modifyDownload(object,userDownloadJournal);
                break;
            case BOOK:
                modifyDownload(object,userDownloadBook);
                break;
            case NEWSPAPER:
                modifyDownload(object,userDownloadNewspaper);
                break;
            case ACADEMIC:
                modifyDownload(object,userDownloadAcademic);
                break;
        }
        // Same sync as rebuildDownload, followed by a save.
        curUserDownload.setUsername(username);
        curUserDownload.addBook(userDownloadJournal);
        curUserDownload.addBook(userDownloadBook);
        curUserDownload.addBook(userDownloadNewspaper);
        curUserDownload.addBook(userDownloadAcademic);
        saveJsonToLocal();

    }
    // 4类列表的修改公用的， 区别只是对应的list的不同
    private static void modifyDownload(BookMarkBean bookmarkBean,List<BookMarkBean> bookmarkBeen){

        boolean hasData = false;

        // Clears the delete flag first, so saving an entry through this path always unmarks it.
        bookmarkBean.setDeletelocal(0);
        // Replaces the first entry with the same bookmarkId. With isFirstLoca true, it goes back
        // at the same index; otherwise it moves to the end. Example: modifying B in [A,B,C] gives
        // [A,B',C] or [A,C,B'].
        for(int i = 0;i<bookmarkBeen.size();i++){
            if(!bookmarkBeen.get(i).getBookmarkId().equals(bookmarkBean.getBookmarkId())){
             continue;
            }
           bookmarkBeen.remove(i);
            Log.i("download","\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\u5220\u9664bookbean\u4ecetxt"+bookmarkBean.toString());

            if(DownloadManager.isFirstLoca){
                Log.i("download","\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\u4e0d\u653e\u5728\u7b2c\u4e00\u4f4d"+bookmarkBean.toString());
                bookmarkBeen.add(i,bookmarkBean);
            }else{
                DownloadManager.setIsFirstLoca(false);
                Log.i("download","\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\u653e\u5728\u7b2c\u4e00\u4f4d"+bookmarkBean.toString());
                bookmarkBeen.add(bookmarkBean);
            }

            hasData = true;
            break;
        }
        // No entry with that bookmarkId was found, so the bean is appended as a new entry.
        if(!hasData){
            Log.i("download"," \uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\u4e0d\u5b58\u5728 \u6dfb\u52a0bookbean\u5230txt"+bookmarkBean.toString());

            bookmarkBeen.add(bookmarkBean);

        }

    }

    public static int getDownloadState(String bookmarkId){

        // Returns the state of the first bean entry with this bookmarkId, or -1 when the list is
        // empty or nothing matches.
        if(curUserDownload.getDatabeans().size()>0){
            for(BookMarkBean book : curUserDownload.getDatabeans()){
                if(book.getBookmarkId().equals(bookmarkId)){
                    return book.getDownloadState();

                }
            }
        }


        return -1;
    }

    public static void downloadNewspaper(String username,String except,String mode,String courier,String keyword,OkHttpUtil.MyOkHttpCallBack back){

    // All arguments are inserted without encoding. The response is delivered to back through the
    // HTTP helper.
    String url = CnkiExpress.getBaseUrl() + "/cz/app/down/ccnd/chkauthority?query=&username="+username+"&fn="+except+"&type=CCND&author="+courier+"&title="+keyword;

        LogSuperUtil.i("Tag","url="+url);

    OkHttpUtil.getInstance().get(url,back);
    }
    public static void downloadJournal(String username,String except,String mode,String courier,String keyword,OkHttpUtil.MyOkHttpCallBack back){

        // Every key is always present. Empty type, author or title values are written as empty
        // strings. Example: username "u", except "f" and the rest empty give
        // "...chkauthority?query=&username=u&fn=f&type=&author=&title=".
        StringBuilder urlBuff = new StringBuilder();

        urlBuff.append(CnkiExpress.getBaseUrl() + "/cz/app/down/cjfd/chkauthority?query=");
        urlBuff.append("&username=");
        urlBuff.append(username);
        urlBuff.append("&fn=");
        urlBuff.append(except);
        if(!TextUtils.isEmpty(mode)){
            urlBuff.append("&type=");
            urlBuff.append(mode);
        }else{
            urlBuff.append("&type=");
            urlBuff.append("");
        }
        if(!TextUtils.isEmpty(courier)){
            urlBuff.append("&author=");
            urlBuff.append(courier);
        }else{
            urlBuff.append("&author=");
            urlBuff.append("");
        }
        if(!TextUtils.isEmpty(keyword)){
            urlBuff.append("&title=");
            urlBuff.append(keyword);
        }else{
            urlBuff.append("&title=");


        }


        Log.i("show","url="+urlBuff.toString());

        OkHttpUtil.getInstance().get(urlBuff.toString(),back);
    }

}
