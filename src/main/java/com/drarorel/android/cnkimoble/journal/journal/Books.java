/*
 * Opens and downloads CAJ and EPUB reading files through the SDK's shared CAJReaderManager and a
 * single shared DownloadUtility, keeping each BookMarkBean's download state up to date. After each
 * change the bean is persisted and a sticky DownloadMessageEvent is posted on EventBus. The static
 * entry points either hand a path or URL to the reader manager with an OpenListener, or hand a URL
 * to DownloadUtility with a DownloadListener. The constructor registers with FunctionManager and
 * reads the reader manager, the host activity and the page-render request code from functions
 * registered under the key constants. The request code lives in a static field, so it stays 0
 * until some Books instance has been constructed with FUN_REQUEST_CODE registered.
 */
package com.drarorel.android.cnkimoble.journal.journal;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.drarorel.android.cajreader.CAJObject;
import com.drarorel.android.cajreader.CAJReaderManager;
import com.drarorel.android.cajreader.OpenListener;
import com.drarorel.android.cajreader.utils.DownloadUtility;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimoble.CnkiSdk;
import com.drarorel.android.cnkimoble.journal.bean.BookMarkBean;
import com.drarorel.android.cnkimoble.journal.util.LogSuperUtil;
import com.drarorel.android.component.GeneralUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Books {
    /** 该类名 */
    private final static String THIS = Books.class.getName();

    /** 取出bookList */
    public final static String BOOKLIST = THIS + "bookList";
    /** 刷新书架界面 */
    public final static String REFRESHBOOKLISTUI = THIS + "refresh_bookList_ui";
    /** 初始化cajmanager */
    public final static String FUN_INITCAJMANAGER = THIS + "init_cajmanager";
    /** activity的上下文 */
    public final static String FUN_BOOKCONTEXT = THIS + "book_context";
    /** pagerender请求码 */
    public final static String FUN_REQUEST_CODE = THIS + "request_code";
    /**
     * Shared by every method in this class. It is created lazily by getDownloadUtility, so a
     * stop(url) call here can cancel a job started by another method.
     */
    private static DownloadUtility mDownloadUtility;
    private String TAG = getClass().getSimpleName();
    private FunctionManager mFunctionManager;
    private Activity mContext;
    private CAJReaderManager mCajManager;
    /**
     * Filled with the host activity's display metrics only when init finds a context function.
     * Otherwise it keeps its default values.
     */
    private DisplayMetrics mDm = new DisplayMetrics();

    /**
     * Starts at the static default 0 and is overwritten only in init. The static listeners pass it
     * as the request code when they launch reader activities.
     */
    private static int PAGERENDER_REQUEST_CODE;

    public CAJReaderManager getmCajManager() {
        return this.mCajManager;
    }

    public void setmCajManager(CAJReaderManager cajm) {
        this.mCajManager = cajm;
    }

    /**
     * Registration comes first, then init pulls its dependencies, then the instance is published
     * as mBooks. Each new construction replaces the earlier mBooks.
     */
    public Books() {
        mFunctionManager = FunctionManager.getInstance();
        mFunctionManager.register(this);
        init();
        mBooks = this;
    }

    public static int getPagerenderRequestCode() {
        return PAGERENDER_REQUEST_CODE;
    }

    /**
     * Each dependency is looked up by key and assigned only when a function is registered for it.
     * A missing key leaves mCajManager or mContext null, and the request code keeps its previous
     * value.
     */
    private void init() {
        FunctionEx fun_cajM = mFunctionManager.getFunctionEx(FUN_INITCAJMANAGER);
        if (fun_cajM != null) {
            mCajManager = (CAJReaderManager) fun_cajM.runFunction();
        }
        FunctionEx fun_context = mFunctionManager.getFunctionEx(FUN_BOOKCONTEXT);
        if (fun_context != null) {
            mContext = (Activity) fun_context.runFunction();
            // Called straight after the activity is obtained, because mDm holds real metrics only
            // after this getMetrics call fills it.
            mContext.getWindowManager().getDefaultDisplay().getMetrics(mDm);
        }
        FunctionEx fun_request_code = mFunctionManager.getFunctionEx(FUN_REQUEST_CODE);
        if (fun_request_code != null) {
            // runFunction's result is cast to Integer and unboxed into the static field.
            PAGERENDER_REQUEST_CODE = (Integer) fun_request_code.runFunction();
        }
    }

    //学术下载CAJ文件
    public static void downloadCaj(String filepath, String bookmarkId, Activity activity) {
        // An empty path or bookmark id returns without opening anything. Otherwise the file is
        // opened through the SDK's reader manager rather than mCajManager, and the reader is
        // launched later from OpenCajListener's success callback.
        if (TextUtils.isEmpty(filepath))
            return;

        if (TextUtils.isEmpty(bookmarkId))
            return;
        CAJReaderManager cajManager = CnkiSdk.getCnkiSdk().getCajManager();

        cajManager.open(filepath, new OpenCajListener(bookmarkId, activity));
    }

    /**
     * On success it launches the CAJ reader for the opened object with the bookmark id, page 1 and
     * the stored request code. Every other callback only logs or does nothing, so an open failure
     * is visible only in the log.
     */
    private static class OpenCajListener implements OpenListener {
        private String mId;
        private Activity mActivity;

        public OpenCajListener(String id, Activity mactivity) {
            super();
            mId = id;
            mActivity = mactivity;
        }

        @Override
        public void onOpenSuccess(CAJObject cajObject) {
            LogSuperUtil.i("TAG", "onOpenSuccess");
            CnkiSdk.getCnkiSdk().getCajManager().startReaderActivity1(mActivity, cajObject, mId, true, "", "", 1, 1,
                    true, null, null, 0, PAGERENDER_REQUEST_CODE);
        }

        @Override
        public void onOpenFailed(CAJObject cajObject) {
            LogSuperUtil.i("TAG", "onOpenFailed");

        }

        @Override
        public void onDownloadComplete(CAJObject cajObject) {
            LogSuperUtil.i("TAG", "onDownloadComplete");
        }

        @Override
        public void onBeforeOpen(String fileName) {
            LogSuperUtil.i("TAG", "onBeforeOpen");
        }

        @Override
        public void onDownload(CAJObject cajObject, int fileSize, int curSize) {
        }

    }

    //修改字符
    private static String changeend(String fileName, String oldend, String newend) {
        // String.replace swaps every occurrence, not just a suffix. For example, ("x.caj", ".caj",
        // ".epub") gives "x.epub".
        return fileName.replace(oldend, newend);
    }

    //异步下载下载下载（caj/epub）
    public static void downloadAcademicResource(BookMarkBean bookMarkBean, Activity activity, boolean epubAndCaj,
                                                boolean currentCaj) {
        // currentCaj picks the source. When false, the bean's local filename is opened. When true,
        // any running DownloadUtility job for the download URL is stopped and the URL itself is
        // opened. In both cases the listener receives isDownload = currentCaj and isOpen =
        // epubAndCaj, and any exception is logged and swallowed.
        try {
            if (!currentCaj) {
                CAJReaderManager cajReaderManager = CnkiSdk.getCnkiSdk().getCajManager();
                cajReaderManager.open(bookMarkBean.getFilename(), new TouchFileOpenListener(bookMarkBean, activity, currentCaj,
                        epubAndCaj));
            } else {
                // Any job the shared DownloadUtility holds for this URL is stopped before the
                // reader manager opens the same URL.
                getDownloadUtility().stop(bookMarkBean.getDownloadurl());
                CAJReaderManager cajReaderManager = CnkiSdk.getCnkiSdk().getCajManager();
                cajReaderManager.open(bookMarkBean.getDownloadurl(), new TouchFileOpenListener(bookMarkBean, activity, currentCaj,
                        epubAndCaj));
            }
        } catch (Exception e) {
            LogSuperUtil.i("TAG", e.toString());
            e.printStackTrace();
        }
    }


    //异步下载（caj /epub)应用场景 扫描二维码
    public static void downloadScanFile(String savePath, boolean episodeDownLoad, BookMarkBean bookMarkBean, boolean isCaj,
                                        Context mContext) {
        // Takes the parent directory of savePath, for example "/sd/books/x.caj" becomes
        // "/sd/books". A savePath with no '/' makes lastIndexOf return -1, and substring then
        // throws.
        String pathname = savePath.substring(0, savePath.lastIndexOf("/"));
        DownloadManager.getDownloadState(bookMarkBean.getBookmarkId());
        DownloadMessageEvent event = new DownloadMessageEvent();
        event.setBookMarkBean(bookMarkBean);
        if (isCaj) {
            // Existence is checked at DownloadManager.getSavePath()/<id>.caj. If the file is
            // there, the bean gets that filename and state 1, is saved and posted, and no download
            // starts.
            String filename = DownloadManager.getSavePath() + "/" + bookMarkBean.getBookmarkId() + ".caj";
            if (new File(filename).exists()) {
                Toast.makeText(mContext, "已下载完", Toast.LENGTH_SHORT).show();
                try {
                    bookMarkBean.setFilename(filename);
                    bookMarkBean.setDownloadState(1);
                    DownloadManager.modifyLocalAndCache(bookMarkBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                event.setBookMarkBean(bookMarkBean);
                EventBus.getDefault().postSticky(event);
            } else {
                // Otherwise any job for the URL is stopped and a fresh download into
                // pathname/<id>.caj begins. QrDownloadListener's constructor has already saved and
                // posted the bean with state -1 before downloadToFile runs.
                DownloadUtility downloadUtility = getDownloadUtility();
                downloadUtility.stop(bookMarkBean.getDownloadurl());
                Log.i("download", "bookbean  ----------->   " + bookMarkBean.toString());
                Log.i("download", "path  ----------->   " + pathname);
                downloadUtility.downloadToFile(bookMarkBean.getDownloadurl(), pathname, bookMarkBean.getBookmarkId() + ".caj",
                        episodeDownLoad, new Books.QrDownloadListener(bookMarkBean));
                Toast.makeText(mContext, "开始下载", Toast.LENGTH_SHORT).show();
            }
        } else {
            // The EPUB branch mirrors the CAJ one, using the epub URL, the ".epub" suffix and the
            // filename_epub field.
            String filename = DownloadManager.getSavePath() + "/" + bookMarkBean.getBookmarkId() + ".epub";
            if (new File(filename).exists()) {
                try {
                    bookMarkBean.setDownloadState(1);
                    bookMarkBean.setFilename_epub(filename);
                    DownloadManager.modifyLocalAndCache(bookMarkBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                event.setBookMarkBean(bookMarkBean);
                EventBus.getDefault().postSticky(event);
                Toast.makeText(mContext, "已下载完", Toast.LENGTH_SHORT).show();
            } else {
                DownloadUtility downloadUtility = getDownloadUtility();
                downloadUtility.stop(bookMarkBean.getDownloadurl_epub());
                downloadUtility.downloadToFile(bookMarkBean.getDownloadurl_epub(), pathname, bookMarkBean.getBookmarkId()
                        + ".epub", episodeDownLoad, new Books.QrDownloadListener(bookMarkBean));
                Toast.makeText(mContext, "开始下载", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Holds one bean and one event for the whole life of a job, so every callback mutates and
     * reposts the same objects. Because the posts are sticky, a subscriber that registers later
     * still receives the latest state.
     */
    private static class QrDownloadListener implements DownloadUtility.DownloadListener {
        private BookMarkBean bookMarkBean = new BookMarkBean();
        private String title;
        private DownloadMessageEvent downloadMessageEvent = new DownloadMessageEvent();

        /**
         * Construction alone sets sync and cloud to 2 and the download state to -1, persists the
         * bean and posts it. The entry therefore appears before any download callback fires.
         */
        public QrDownloadListener(BookMarkBean bookMarkBean) {
            this.bookMarkBean = bookMarkBean;
            title = bookMarkBean.getBookmarkTitle();
            this.bookMarkBean.setSync(2);
            this.bookMarkBean.setCloud(2);
            this.bookMarkBean.setDownloadState(-1);
            try {
                DownloadManager.modifyLocalAndCache(this.bookMarkBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            downloadMessageEvent.setBookMarkBean(bookMarkBean);
            EventBus.getDefault().postSticky(downloadMessageEvent);
        }

        @Override
        public void onDownload(DownloadUtility.DownloadJob job, long length, long position) {
            Log.i("download",
                    "onDownload=" + job.getStatus() + ":::::" + title + "::progress=" + length + "::"
                            + position);
        }

        @Override
        public void onDownloadComplete(DownloadUtility.DownloadJob job) {
            Log.i("download", "onDownloadComplete=" + job.getPathName() + ":::::" + title);
            try {
                // The saved path's extension decides which filename field is set. Any path not
                // ending in ".epub" goes to the CAJ filename.
                if (job.getPathName().endsWith(".epub")) {
                    bookMarkBean.setFilename_epub(job.getPathName());
                } else {
                    bookMarkBean.setFilename(job.getPathName());
                }
                bookMarkBean.setDownloadState(1);
                DownloadManager.modifyLocalAndCache(bookMarkBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            downloadMessageEvent.setBookMarkBean(bookMarkBean);
            EventBus.getDefault().postSticky(downloadMessageEvent);
        }

        @Override
        public void onDownloadStop(DownloadUtility.DownloadJob job) {
            Log.i("download", "onDownloadStop=" + job.getPathName() + ":::::" + title);
            try {
                bookMarkBean.setDownloadState(-1);
                DownloadManager.modifyLocalAndCache(bookMarkBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            downloadMessageEvent.setBookMarkBean(bookMarkBean);
            EventBus.getDefault().postSticky(downloadMessageEvent);
        }

        @Override
        public void onBeginDownload(DownloadUtility.DownloadJob job) {
            Log.i("download", "onBeginDownload=" + job.getPathName() + ":::::" + title);
        }

        @Override
        public void onDownloadFailed(DownloadUtility.DownloadJob job) {
            Log.i("download",
                    "onDownloadFailed=" + job.getUrl() + "              " + job.getStatus());
            try {
                // Whatever was written at the job's path is deleted before the bean is marked -1
                // and reposted.
                File file = new File(job.getPathName());
                if (file.exists()) {
                    file.delete();
                }
                bookMarkBean.setDownloadState(-1);
                DownloadManager.modifyLocalAndCache(bookMarkBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            downloadMessageEvent.setBookMarkBean(bookMarkBean);
            EventBus.getDefault().postSticky(downloadMessageEvent);
        }

        @Override
        public void onBeforeDownload(DownloadUtility.DownloadJob job) {
            try {
                // Together the callbacks give this state sequence: -1 at construction, 0 here just
                // before transfer, then 1 on completion or -1 on stop or failure.
                bookMarkBean.setDownloadState(0);
                DownloadManager.modifyLocalAndCache(bookMarkBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            downloadMessageEvent.setBookMarkBean(bookMarkBean);
            EventBus.getDefault().postSticky(downloadMessageEvent);
            job.getStatus();
            Log.i("download", "onBeforeDownload=" + ":::::" + title);
        }
    }

    /**
     * Only logs each callback. As a non-static inner class it can only be created through a Books
     * instance.
     */
    public class AcademicDownloadListener implements DownloadUtility.DownloadListener {
        @Override
        public void onDownload(DownloadUtility.DownloadJob job, long length, long position) {
            LogSuperUtil.i("TAG", "onDownload>>>");
        }

        @Override
        public void onDownloadComplete(DownloadUtility.DownloadJob job) {
            LogSuperUtil.i("TAG", "onDownloadComplete>>>" + job.getPathName());
        }

        @Override
        public void onDownloadStop(DownloadUtility.DownloadJob job) {
            LogSuperUtil.i("TAG", "onDownloadStop>>>");
        }

        @Override
        public void onBeginDownload(DownloadUtility.DownloadJob job) {
            LogSuperUtil.i("TAG", "onBeginDownload>>>");
        }

        @Override
        public void onDownloadFailed(DownloadUtility.DownloadJob job) {
            LogSuperUtil.i("TAG", "onDownloadFailed>>>");
        }

        @Override
        public void onBeforeDownload(DownloadUtility.DownloadJob job) {
            LogSuperUtil.i("TAG", "onBeforeDownload>>>" + job.getPathName() + "length>>>" + job.getContentLength());
        }
    }


    /**
     * 从本地或者url打开
     *
     * @param path      文件的本地地址或者url地址
     */
    public static void readCaj(int width, int height, String key, String path, String bookName, Activity mActivity) {
        // Routing depends only on the suffix. Paths ending in ".epub" open without size or key,
        // and anything else opens as CAJ with width, height and key. The two-argument listener has
        // isDownload false, so success launches a reader with bookName as the id.
        if (path.endsWith(".epub")) {
            //genuine epub
            CAJReaderManager cajReaderManager = CnkiSdk.getCnkiSdk().getCajManager();
            cajReaderManager.open(path, new TouchFileOpenListener(bookName, mActivity));
        } else {//caj
            CAJReaderManager cajReaderManager = CnkiSdk.getCnkiSdk().getCajManager();
            cajReaderManager.open(path, width, height, key, new TouchFileOpenListener(bookName, mActivity));
        }
    }

    /**
     * Used by both the reading and downloading paths. isDownload decides whether success launches
     * a reader or only records state, and isOpen decides whether a finished download is opened in
     * the CAJ reader.
     */
    private static class TouchFileOpenListener implements OpenListener {
        /**
         * Holds the bookmark id from the bean constructor, or the name passed by readCaj.
         */
        String id = "";
        Activity mActivity;
        /**
         * Stays a fresh default bean when the two-argument constructor is used, so the state
         * checks in onOpenSuccess run against that default.
         */
        private BookMarkBean bookMarkBean = new BookMarkBean();
        // 是否下载文件
        private boolean isDownload = false;
        private boolean isOpen = false;
        private DownloadMessageEvent downloadMessageEvent = new DownloadMessageEvent();

        public TouchFileOpenListener(String id, Activity activity) {
            this.id = id;
            this.mActivity = activity;
        }

        /**
         * The event wraps this same bean object, so later edits to the bean are carried by each
         * repost. A "newspaper" bean gets sync and cloud set to 2 up front, and a null type would
         * make equals throw.
         */
        public TouchFileOpenListener(BookMarkBean bookMarkBean, Activity activity, boolean isDownload, boolean isOpen) {
            this.id = bookMarkBean.getBookmarkId();
            this.mActivity = activity;
            this.isDownload = isDownload;
            this.bookMarkBean = bookMarkBean;
            downloadMessageEvent.setType(bookMarkBean.getType());
            downloadMessageEvent.setBookMarkBean(bookMarkBean);
            this.isOpen = isOpen;
            if (bookMarkBean.getType().equals("newspaper")) {
                bookMarkBean.setSync(2);
                bookMarkBean.setCloud(2);
            }
        }

        @Override
        public void onBeforeOpen(String fileName) {
            Log.i("download", fileName);
            // Only download requests for types other than "journal" are persisted and posted here.
            // The same type filter applies in onOpenFailed and onDownloadComplete.
            if (isDownload) {
                if (!bookMarkBean.getType().equals("journal")) {
                    try {
                        DownloadManager.modifyLocalAndCache(bookMarkBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().postSticky(downloadMessageEvent);
                }
            }
        }

        @Override
        public void onOpenFailed(CAJObject cajObject) {
            Log.i("download", cajObject.getPathName() + "&&&&&&&&&(" + cajObject.getErrorCode() + ")");
            if (isDownload) {
                if (!bookMarkBean.getType().equals("journal")) {
                    bookMarkBean.setDownloadState(-1);
                    try {
                        DownloadManager.modifyLocalAndCache(bookMarkBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().postSticky(downloadMessageEvent);
                }
            }
        }

        @Override
        public void onOpenSuccess(CAJObject cajObject) {
            Log.i("download", cajObject.getPathName());
            // Runs whatever isDownload is: a bean still marked -1 becomes 1 once the file opens.
            if (bookMarkBean.getDownloadState() == -1) {
                bookMarkBean.setDownloadState(1);
                try {
                    DownloadManager.modifyLocalAndCache(bookMarkBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().postSticky(downloadMessageEvent);
            }
            // For a plain open, an EPUB object first stops any epub download for the bean and then
            // starts the EPUB reader with the bean's epub filename. Any other object starts the
            // CAJ reader at the bean's last read page.
            if (!isDownload) {//仅仅跳转
                if (cajObject.getPathName().endsWith(".epub")) {
                    try {
                        getDownloadUtility().stop(bookMarkBean.getDownloadurl_epub());
                        CAJReaderManager cajReaderManager = CnkiSdk.getCnkiSdk().getCajManager();
                        cajReaderManager.startEpubReaderActivity(mActivity, cajObject, id, true, bookMarkBean.getFilename_epub(),
                                true, null, null, PAGERENDER_REQUEST_CODE);
                    } catch (Exception e) {
                        LogSuperUtil.i("TAG", e.toString());
                        e.printStackTrace();
                    }
                } else {
                    CAJReaderManager cajReaderManager = CnkiSdk.getCnkiSdk().getCajManager();
                    cajReaderManager.startReaderActivity1(mActivity, cajObject, id, true, "", "",
                            bookMarkBean.getLastReadPages(), 1, true, null, null, 0, PAGERENDER_REQUEST_CODE);
                }
            } else {//请求文件
                // For a download request, the reader starts only when isOpen is true, and it uses
                // the CAJ reader launch whatever the file's extension. Otherwise only the state
                // update above applies.
                if (isOpen) {//下载完后打开
                    try {
                        CAJReaderManager cajReaderManager = CnkiSdk.getCnkiSdk().getCajManager();
                        cajReaderManager.startReaderActivity1(mActivity, cajObject, id, true, "", "",
                                bookMarkBean.getLastReadPages(), 1, true, null, null, 0, PAGERENDER_REQUEST_CODE);
                    } catch (Exception e) {
                        LogSuperUtil.i("TAG", e.toString());
                        e.printStackTrace();
                    }

                }
            }
        }

        @Override
        public void onDownloadComplete(CAJObject cajObject) {
            Log.i("download", ":onDownloadComplete=" + cajObject.getPathName() + ">>>>>getFileName="
                    + cajObject.getFileName() + ">>>getName=" + cajObject.getName() + ">>>handle.getFileSize()="
                    + cajObject.getFileSize());
            if (isDownload) {

                if (!bookMarkBean.getType().equals("journal")) {
                    try {
                        bookMarkBean.setDownloadState(1);
                        // The local path is stored first, because the thumbnail path below is
                        // derived from getFilename.
                        bookMarkBean.setFilename(cajObject.getPathName());// 如果下载完成要先设置local地址
                        bookMarkBean.setPageCount(cajObject.GetPageCount());
                        String imagepath = "";
                        // A thumbnail path is built for ".kdh" files of any type, and for ".caj"
                        // files only when the type is "academic". For example, "/d/1.caj" becomes
                        // "/d/1.png". Other files leave the image resource unchanged and produce
                        // no thumbnail.
                        if (cajObject.getPathName().endsWith(".kdh")) {
                            imagepath = bookMarkBean.getFilename().replace(".kdh", ".png");
                        } else if (bookMarkBean.getType().equals("academic")) {
                            if (cajObject.getPathName().endsWith(".caj"))
                                imagepath = bookMarkBean.getFilename().replace(".caj", ".png");
                        }
                        if (!TextUtils.isEmpty(imagepath)) {
                            bookMarkBean.setBookmarkImageResource(imagepath);
                            // 生成图片
                            createFileThunbnail(bookMarkBean.getFilename(), imagepath);

                        }
                        DownloadManager.modifyLocalAndCache(bookMarkBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    downloadMessageEvent.setBookMarkBean(bookMarkBean);
                    EventBus.getDefault().postSticky(downloadMessageEvent);
                }

            }
        }

        @Override
        public void onDownload(CAJObject cajObject, int fileSize, int curSize) {
            Log.i("download", "filesize=" + fileSize + ",,,cursize=" + curSize);
        }
    }


    /**
     * url内容下载
     */
    private static class EpubDownloadListener implements DownloadUtility.DownloadListener {
        /**
         * All three fields are set once by the constructor from downloadEpub's arguments.
         */
        private BookMarkBean bookMarkBean;
        private boolean open;
        private Activity mActivity;

        public EpubDownloadListener(BookMarkBean bookMarkBean, boolean open, Activity activity) {
            this.bookMarkBean = bookMarkBean;
            this.open = open;
            this.mActivity = activity;
        }

        @Override
        public void onBeforeDownload(DownloadUtility.DownloadJob job) {
            Log.i("download", "EpubonBeforeDownload=" + job.getPathName());
        }

        @Override
        public void onDownloadFailed(DownloadUtility.DownloadJob job) {
            Log.i("download", "EpubonDownloadFailed=" + job.getPathName());
        }

        @Override
        public void onBeginDownload(DownloadUtility.DownloadJob job) {
            Log.i("download", "EpubonBeginDownload=" + job.getPathName());
        }

        @Override
        public void onDownloadStop(DownloadUtility.DownloadJob job) {
            Log.i("download", "EpubonDownloadStop=" + job.getPathName());
        }

        @Override
        public void onDownloadComplete(DownloadUtility.DownloadJob job) {
            Log.i("download", "EpubonDownloadComplete=" + job.getPathName());
            try {
                // The job's bytes are decoded as UTF-8 and parsed as JSON. A non-object value or a
                // false "result" skips the size parsing. Any exception, such as a missing key or
                // malformed text, is logged and swallowed.
                byte[] data = job.getStream();
                String str = new String(data, "utf-8");
                Object obj = new JSONTokener(str).nextValue();
                if (obj != null) {
                    if (JSONObject.class.isInstance(obj)) {
                        JSONObject jobj = (JSONObject) obj;
                        //{"result":true,"filesize":"14554771","filesize_epub":"0"}
                        if (jobj.getBoolean("result")) {
                            if (jobj.getString("filesize") != null) {
                                GeneralUtil.ParseInt(jobj.getString("filesize")).intValue();
                            } else {
                                jobj.getInt("filesize");
                            }
                            if (jobj.getString("filesize_epub") != null) {
                                GeneralUtil.ParseInt(jobj.getString("filesize_epub")).intValue();
                            } else {
                                jobj.getInt("filesize_epub");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.i("download", "ee=" + e.toString());
            }
        }

        @Override
        public void onDownload(DownloadUtility.DownloadJob job, long length, long position) {
            Log.i("download", "EpubonDownload=" + job.getPathName());

        }

    }

    /**
     * @param isOpen      下载后是都打开
     */
    public static void downloadEpub(BookMarkBean bookMarkBean, boolean isOpen, Activity activity) {
        // A null bean or an empty epub URL returns early. Otherwise any job for that URL is
        // stopped, and the download targets the bean's current filename_epub.
        if (bookMarkBean == null)
            return;
        Log.i("download", "downloadEpub");
        final String downloadUrl = bookMarkBean.getDownloadurl_epub();
        if (TextUtils.isEmpty(downloadUrl))
            return;
        String path = DownloadManager.getSavePath() + "/" + bookMarkBean.getBookmarkId() + ".epub";
        DownloadUtility du = getDownloadUtility();
        Log.i("download", "path = " + path);
        du.stop(downloadUrl);
        du.downloadEpub(downloadUrl, bookMarkBean.getFilename_epub(), true, new EpubDownloadListener(bookMarkBean, isOpen,
                activity));
    }

    /**
     * 下载完成后，生成图片url文件到本地
     *
     * @param filePath      本地文件地址
     * @param photoPathName 本地图片地址
     */
    public static void createFileThunbnail(String filePath, String photoPathName) {
        // Creates an empty image file if none exists, then has CAJReaderManager write the
        // thumbnail to that path. Exceptions are printed and ignored, so a failed render can leave
        // an empty file behind.
        try {
            File tempFile = new File(photoPathName);
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }
            Log.i("download", "filepath=" + filePath + ">>>>>photopath=" + photoPathName);
            CAJReaderManager.CreateFileThumbnail(filePath, 0, 0, "", (float) 0.1, 480, photoPathName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the first call, and every later call returns that same instance.
     */
    public static DownloadUtility getDownloadUtility() {
        if (mDownloadUtility == null)
            mDownloadUtility = new DownloadUtility();
        return mDownloadUtility;
    }


    /**
     * Assigned in the constructor, so it refers to the most recently constructed Books.
     */
    public static Books mBooks;

    public static enum OPENWAY {
        CAJ, EPUB, HTML;
    }
}
