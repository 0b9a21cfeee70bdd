package com.drarorel.android.cnkimobile.library.oper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Pair;
import android.util.Xml;
import android.view.View;
import android.widget.Toast;
import com.drarorel.android.cajreader.CAJObject;
import com.drarorel.android.cajreader.ReaderExLib;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.aop.Statistics;
import com.drarorel.android.cnkimobile.journalinfo.JournalInfoAuthorityBean;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.service.GariService;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.customview.ProgressDialogPressBack;
import com.drarorel.android.server.CnkiArticlesDownloadManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;

/**
 * Tracks CAJ and EPUB entries through opening, downloading and failure. Per-entry state lives in
 * the entry's CnkiTreeMap under keys such as "open_state", "FileSizeCount", "downloadrunning" and
 * "DownloadStatus". The CAJ callbacks always route through getInstance(), so they act on that
 * instance's maps and handler rather than on the receiver.
 */
public class MyFavorites implements View.OnClickListener {
    public static boolean mOpeningBook;
    public static final int DOWNLOAD = 1;
    private static CnkiArticlesDownloadManager mArticlesDownloadManager;
    public static Handler msHandler;
    private static com.drarorel.android.cnkimobile.library.re.BooksManager msBooksManager;
    protected String TAG = "MyFavorites";
    private Context mContext;
    private Activity mActivity;
    private BookListAdapter mBookListAdapter;
    private MyHandler handler;
    private ProgressDialogPressBack mProgressDialog;
    private long startTime = 0L;

    /**
     * Queue of file names the user asked to open, stored lower-cased. The flag is false until a
     * reader launch has been dispatched for that name. Access it only while holding its monitor.
     */
    private LinkedList<Pair<String, Boolean>> mWillOpenBooks = new LinkedList<>();

    boolean mDownloadAndOpen = false;

    /**
     * Per-entry open lifecycle stored under "open_state". A missing value means no open attempt
     * has been recorded for the entry.
     */
    private enum OPENSTATE {
        OPENING,
        OPENG_FAILED,
        OPENED
    }

    public enum READDOWNLOAD {
        READ,
        DOWNLOAD
    }

    public enum FILELOCAL {
        SERVER,
        LOCAL,
        NULL
    }

    /**
     * Called when a CAJ file has opened. The entry is marked OPENED and keyed by its handle in
     * mHandleMap, which is created on first use. Path and page count are copied from the handle.
     * The reader is launched only for READ requests.
     */
    public void OnCajOpenSucess(CAJObject handle, String fileName, FILELOCAL filelocal, READDOWNLOAD readdownload) {
        MyLog.v(getInstance().TAG, handle.getFileName());
        if (getInstance().mHandleMap == null) {
            getInstance().mHandleMap = new ArrayMap<>();
        }
        CnkiTreeMap<String, Object> item = getInstance().getItemByFn(fileName);
        if(item==null)return;
        item.put("open_state", OPENSTATE.OPENED);
        getInstance().mHandleMap.put(handle, item);
        item.put("Path", handle.getPathName());
        item.put("PageCount", handle.GetPageCount());
        Object fileSizeCountObject = item.get("FileSizeCount");
        long fileSizeCount = 0;
        // The handle's size is recorded only when no positive size is stored yet. A stored value
        // may be a Long or an Integer, because onCajDownload puts an int. Any other type counts as
        // 0 and is overwritten. For example, a stored Integer 0 with a handle size of 5120 becomes
        // Long 5120.
        if (fileSizeCountObject == null && handle.getFileSize() > 0) {
            item.put("FileSizeCount", (long)handle.getFileSize());
        } else {
            if (fileSizeCountObject instanceof Long) {
                fileSizeCount = (long) fileSizeCountObject;
            }
            if (fileSizeCountObject instanceof Integer) {
                int fs = (int) fileSizeCountObject;
                fileSizeCount = fs;
            }
            if (fileSizeCount <= 0 && handle.getFileSize() > 0) {
                item.put("FileSizeCount", (long)handle.getFileSize());
            }
        }

        MyLog.v(getInstance().TAG, "handle.getFileSize() fileSize = " + handle.getFileSize());
        // A file opened from the server is still being fetched, so the entry is flagged as
        // downloading.
        if (filelocal == FILELOCAL.SERVER) {
            item.put("downloadrunning", true);
        }
        if (readdownload == READDOWNLOAD.READ) {
            getInstance().openCajReaderActivity(handle, item);
        }
    }

    /**
     * On failure the progress dialog is dismissed and the state is set to OPENG_FAILED. Handler
     * message 3 reports a failed read, and message 16 reports a failed download. Entries that
     * cannot be found are ignored after the dialog has closed.
     */
    public void onCajOpenFailed(CAJObject cajObject, String filenName, FILELOCAL filelocal, READDOWNLOAD readdownload) {
        MyLog.v(getInstance().TAG, "openfailed");
        ArticleHolder.dimissProgressDialog(true);
        CnkiTreeMap<String, Object> item = getInstance().getItemByFn(filenName);
        if(item==null)return;
        item.put("open_state", OPENSTATE.OPENG_FAILED);
        getInstance().refreshOtherUI(item);
        if (readdownload == READDOWNLOAD.READ) {
            getInstance().handler.sendMessage(getInstance().handler.obtainMessage(3, getInstance().new ReaderObj(cajObject, item)));
        } else if (readdownload == READDOWNLOAD.DOWNLOAD) {
            getInstance().handler.sendMessage(getInstance().handler.obtainMessage(16, getInstance().new ReaderObj(cajObject, item)));
        }
    }

    /**
     * Progress callback. The lookup lower-cases the name, while the other callbacks pass fileName
     * as given. CurSize and FileSizeCount are stored here as Integer values, which is why readers
     * of FileSizeCount must accept both Integer and Long.
     */
    public void onCajDownload(CAJObject cajObject, String fileName, int fileSize, int curSize) {
        CnkiTreeMap<String, Object> dataItem = getInstance().getItemByFn(fileName.toLowerCase());
        if (dataItem == null) return;
        MyLog.v(getInstance().TAG, "onDownloadfileName = " + dataItem.get("Name") + "\n + fileSzie = " + fileSize + "curSize = " + curSize);
        dataItem.put("CurSize", curSize);
        dataItem.put("FileSizeCount", fileSize);
        dataItem.put("downloadrunning", true);
        dataItem.put("DownloadStatus", 1);
        MyLog.v(getInstance().TAG, "put downloadstatus downloading");
        RefreshView();
    }

    public void onCajDownloadComplete(CAJObject cajObject, String fileName, FILELOCAL filelocal, READDOWNLOAD readdownload) {
        CnkiTreeMap<String, Object> item = getInstance().getItemByFn(fileName);
        if (item == null) return;
        MyLog.v(getInstance().TAG, "onDownloadCompletefileName = " + item.get("Name"));

        getInstance().onFileDownloadComplete(cajObject);
    }


    /**
     * A toast is shown if the entry is already OPENING. A missing state is set to OPENING. An
     * entry in the OPENED or failed state keeps that state. BeforeOpen runs in every case except
     * when the entry cannot be found.
     */
    public void onCajBeforeOpen(String filePath, String fn) {
        CnkiTreeMap<String, Object> dataItem = getInstance().getItemByFn(fn);
        if (dataItem == null) return;
        Object open_state = dataItem.get("open_state");
        if (open_state != null) {
            OPENSTATE open_state__ = (OPENSTATE) open_state;
            if (open_state__ == OPENSTATE.OPENING) {
                Toast.makeText(CnkiApplication.getInstance(), R.string.opening, Toast.LENGTH_SHORT).show();
            }
        } else {
            dataItem.put("open_state", OPENSTATE.OPENING);
        }
        BeforeOpen(dataItem);
    }

    private class ReaderObj {
        private CAJObject handle;
        private CnkiTreeMap<String, Object> item;

        public ReaderObj(CAJObject handle, CnkiTreeMap<String, Object> item) {
            this.handle = handle;
            this.item = item;
        }

        public CAJObject getHandle() {
            return handle;
        }

        public CnkiTreeMap<String, Object> getItem() {
            return item;
        }
    }

    /**
     * Launches the reader at most once per request. A launch happens only if the newest queued
     * name equals this entry's lower-cased "fn" and has not been dispatched yet. The queue is then
     * updated to mark the request dispatched, and handler message 2 is sent with arg1 set to 0.
     * Calls that do not match the newest request do nothing.
     */
    @Statistics(type = "0402")
    private void openCajReaderActivity(CAJObject cajHandle, CnkiTreeMap<String, Object> item) {
        synchronized (mWillOpenBooks) {
            Object fn = item.get("fn");
            if (fn != null && !mWillOpenBooks.isEmpty() && mWillOpenBooks.getLast() != null && mWillOpenBooks.getLast().first.equals(fn.toString().toLowerCase()) && !mWillOpenBooks.getLast().second) {
                // remove() takes the head of the list, while the check above inspects the tail.
                // The two refer to the same element only when the queue holds a single entry.
                mWillOpenBooks.remove();
                mWillOpenBooks.add(new Pair<String, Boolean>(fn.toString().toLowerCase(), true));
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.obj = new ReaderObj(cajHandle, item);
                msg.arg1 = 0;
                handler.sendMessage(msg);
            }
        }
    }

    private void openFailed(CnkiTreeMap<String, Object> dataItem) {
        dataItem.put("ProgressBar_show", true);
        mBookListAdapter.notifyDataSetChanged();
    }

    /**
     * Entry point for opening or downloading a book. The request is queued first so that
     * openCajReaderActivity can match it later. EPUB is handled first unless isTouchEpubOpen
     * forces the CAJ path.
     */
    public void openbook(final CnkiTreeMap<String, Object> dataItem, final READDOWNLOAD READDOWNLOAD, boolean isTouchEpubOpen) {
        Object fn = dataItem.get("fn");
        if (fn != null) {
            addWillOpenBook(fn.toString());
        }
        addWillOpenBookItem(dataItem);

        // Order of the EPUB branch: a completed EPUB with a known path opens directly. Otherwise a
        // touch-version EPUB is downloaded from EPubUrl. Any other EPUB refetches its URL when the
        // URL is missing or its "epub_url_date" fails isUrlValid.
        if (com.drarorel.android.cnkimobile.library.re.BooksManager.haveEpub(dataItem) && !isTouchEpubOpen) {//文件类型为epub
            if (com.drarorel.android.cnkimobile.library.re.BooksManager.isEpubDownloadComplete(dataItem)) {//epub文件是否下载完成
                Object epubPathObj = dataItem.get("EPubPath");
                if (epubPathObj != null && !epubPathObj.toString().isEmpty()) {
                    openEpub(dataItem, READDOWNLOAD);
                }
            } else {//epub文件未下载完成
                MyLog.v(TAG, "epub on line");
                // mDownloadAndOpen records that the file should open once the download finishes,
                // which applies only to READ requests.
                mDownloadAndOpen = READDOWNLOAD == MyFavorites.READDOWNLOAD.READ;
                if (com.drarorel.android.cnkimobile.library.re.BooksManager.isCajTouch(dataItem)) {//判断caj触屏版
                    Object epubUrlObj = dataItem.get("EPubUrl");
                    String epubPath = com.drarorel.android.cnkimobile.library.re.BooksManager.getEpubPath(dataItem);
                    if (epubUrlObj != null && !epubUrlObj.toString().isEmpty()) {
                        // If the path is empty or null, nothing happens and no download starts.
                        // The path is split at the last "/". For example, "/a/b/x.epub" gives the
                        // directory "/a/b" and the file name "x.epub".
                        if(TextUtils.isEmpty(epubPath))return;
                        String str = epubPath.substring(0, epubPath.lastIndexOf("/"));
                        String fileName = epubPath.substring(epubPath.lastIndexOf("/")+1);
                        downloadScanFile(epubUrlObj.toString(), str, fileName, true, dataItem, true);
                    }
                } else {
                    Object epubDate = dataItem.get("epub_url_date");
                    Object epubUrlObj = dataItem.get("EPubUrl");
                    // The cast assumes "epub_url_date" holds a Long. Any other numeric type would
                    // throw a ClassCastException.
                    if (epubDate == null || !isUrlValid((long) epubDate) || epubUrlObj == null || TextUtils.isEmpty(epubUrlObj.toString())) {
                        MyLog.v("tiwce", "FETCH_DOWNLOAD_URL");
                        mArticlesDownloadManager.fetchDownloadUrl(dataItem, false, false, msHandler, 1, false);
                    } else {
                        openEpub(dataItem, MyFavorites.READDOWNLOAD.DOWNLOAD);
                    }
                }
            }
        } else {
            boolean isdownloadcomplete = com.drarorel.android.cnkimobile.library.re.BooksManager.isDownloadComplete(dataItem);
            if (isdownloadcomplete) {//caj文件下载完成
                MyLog.v(TAG, "download complete isdownloadcomplete = " + isdownloadcomplete);
                refreshDataItemImage(dataItem);
                // A completed local CAJ is opened fresh, and any handle left over from the
                // download is dropped first.
                removeHandle(dataItem);
                openbook(dataItem, FILELOCAL.LOCAL, READDOWNLOAD);
            } else {//caj文件未下载完成
                MyLog.v(TAG, "download not complete");
                // A file that is still downloading is opened through its live download handle when
                // one exists.
                CAJObject cajObject = lookupFileFromDownloadList(dataItem);
                if (cajObject != null) {
                    MyLog.v(TAG, "open with handle \t handle.isOpen = " + cajObject.isOpened());
                    openCajReaderActivity(cajObject, dataItem);
                } else {
                    if (com.drarorel.android.cnkimobile.library.re.BooksManager.isCajTouch(dataItem)) {//判断是否为Caj触屏版
                        // A touch-version CAJ that is incomplete resumes downloading with handler
                        // code 13 instead of opening. A toast is shown, the progress dialog is
                        // closed, and the method returns. This check repeats the outer
                        // isDownloadComplete test, so openTouchFile is reached only if completion
                        // changed between the two calls.
                        if(!com.drarorel.android.cnkimobile.library.re.BooksManager.isDownloadComplete(dataItem)){
                            mArticlesDownloadManager.continueToDownloadList1(dataItem, msHandler, 13);
                            Toast.makeText(mContext, mActivity.getResources().getString(R.string.text_open_caj_touch_file_prompt), Toast.LENGTH_SHORT).show();
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            return;
                        }
                        if (!openTouchFile(dataItem)) {//打开触屏版文件
                            return;
                        }
                    } else if (!isdownloadcomplete) {//caj文件未下载完成
                        Log.d(TAG, "continueToDownloadList");
                        Object type = dataItem.get("type");
                        if (type != null) {
                            // Journal entries need an authority check rather than a URL. It runs
                            // only if a GariService is available and all four of fn, year, issue
                            // and dbcode are non-empty. The result arrives in onEventMainThread.
                            // No check is made while the entry is OPENING or has no open_state.
                            if (type.toString().equalsIgnoreCase("JOURNALINFO")) {
                                Object open_state = dataItem.get("open_state");
                                if (open_state != null) {
                                    OPENSTATE open_state__ = (OPENSTATE) open_state;
                                    if (OPENSTATE.OPENING == open_state__) {
                                        Toast.makeText(CnkiApplication.getInstance(), R.string.opening, Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (MainActivity.getInstance() != null && MainActivity.getInstance().getService() != null) {
                                            GariService service = MainActivity.getInstance().getService();
                                            Object fn__ = dataItem.get("fn");
                                            Object year = dataItem.get("journalinfo_year");//年
                                            Object issue = dataItem.get("journalinfo_issue");//期
                                            Object dbcode = dataItem.get("journalinfo_dbcode");//数据库代码
                                            if (fn__ == null || year == null || issue == null || dbcode == null || fn__.toString().isEmpty() || year.toString().isEmpty() || issue.toString().isEmpty() || dbcode.toString().isEmpty()) {
                                                return;
                                            }
                                            // The title argument is filled with fn__ a second
                                            // time, and dbcode is read above but not passed.
                                            service.getJournalIfo().checkAuthority(fn__.toString(), year.toString(), issue.toString(), fn__.toString(), false);
                                        }
                                    }
                                }
                            } else {
                                Object caj_url_date = dataItem.get("caj_url_date");
                                Object dwurl = dataItem.get("Url");
                                // The cached "Url" is used only while "caj_url_date" passes
                                // isUrlValid. Otherwise a fresh download URL is fetched with
                                // handler code 1. The cast assumes the date is stored as a Long.
                                if (caj_url_date == null || !isUrlValid((long) caj_url_date) || dwurl == null || TextUtils.isEmpty(dwurl.toString())) {
                                    mArticlesDownloadManager.fetchDownloadUrl(dataItem, true, true, msHandler, 1, false);
                                } else {
                                    openbook(dataItem, FILELOCAL.SERVER, MyFavorites.READDOWNLOAD.READ);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles the result of the journal authority check. A failure shows the message together with
     * its code. When a download URL is present, the issue is added to the library using the JSON
     * in bean.journalInfo. When there is no URL, the error is mapped from msgcode.
     */
    public void onEventMainThread(JournalInfoAuthorityBean bean) {
        if (!bean.result) {
            String s = bean.message + " " + bean.msgcode;
            // s always contains at least a space, so the generic failed_to_get_download_url prompt
            // cannot be shown from this branch.
            if (TextUtils.isEmpty(s)) {
                showPrompt(R.string.failed_to_get_download_url);
            } else {
                showPrompt(s);
            }
        }
        MyLog.v(TAG, "downurl = " + bean.downurl);

        if (!TextUtils.isEmpty(bean.downurl)) {//下载地址不为空
            String journalInfo = bean.journalInfo;
            JSONTokener jsonTokener = new JSONTokener(journalInfo);
            String titlePY = null;
            String dbCode = null;
            String issue = null;
            String year = null;
            try {
                Object object = jsonTokener.nextValue();
                // Input that is not a JSON object ends processing silently. A parse exception
                // leaves the fields null, and the check below then returns.
                if (object == null) return;
                if (!(object instanceof JSONObject)) return;
                JSONObject jsonObject = (JSONObject) object;
                titlePY = jsonObject.optString("titlepy");
                dbCode = jsonObject.optString("dbcode");
                issue = jsonObject.optString("issue");
                year = jsonObject.optString("year");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(titlePY) || TextUtils.isEmpty(year) || TextUtils.isEmpty(issue) || TextUtils.isEmpty(dbCode)) {
                return;
            }

            // The book is looked up by the "titlepy" value. The result is used without a null
            // check.
            CnkiTreeMap<String, Object> dataItem = msBooksManager.lookupBookById(titlePY);

            Object fileSizeObj = dataItem.get("FileSize");
            Object nameObj = dataItem.get("Name");
            Object authorObj = dataItem.get("Author");

            String dataItemFileSize = fileSizeObj != null ? fileSizeObj.toString() : "";
            String dataItemName = nameObj != null ? nameObj.toString() : "";
            String dataItemAuthor = authorObj != null ? authorObj.toString() : "";

            int ret = GetCnkiArticlesDownloadManager().
                    addJournalFulllPageToDownloadList(bean.downurl,
                            MainActivity.GetSyncUtility(),
                            titlePY, dataItemName, dataItemAuthor,
                            dataItemFileSize,
                            GetBooksManager(),
                            dbCode,
                            null,
                            issue);
            // The manager returns -1 when the issue could not be added.
            if (ret == -1) {
                ArticleHolder.getInstance().showPrompt(R.string.failed_to_add_library);
            } else {
                ArticleHolder.getInstance().showPrompt(R.string.add_to_library);
            }

        } else {
            // Both branches show the same error message.
            if (bean.passed) {
                showErrorMsg(bean);
            } else {
                showErrorMsg(bean);
            }
        }

    }

    /**
     * Maps authority error codes to prompts. Code -5 and any unknown code show nothing. Code -1
     * delegates to TipManager with a tip key.
     */
    private void showErrorMsg(JournalInfoAuthorityBean bean) {
        try {
            switch (bean.msgcode) {
                case -1:
                    TipManager.getInstance().show(mActivity, "-10041");
                    break;
                case -2:
                    showPrompt(R.string.text_fetch_download_url_error2);
                    break;
                case -3:
                    showPrompt(R.string.text_fetch_download_url_error3);
                    break;
                case -4:
                    showPrompt(R.string.text_fetch_download_url_error4);
                    break;
                case -6:
                    showPrompt(R.string.text_fetch_download_url_error6);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These wrappers swallow any exception thrown by the toast helper.
     */
    private void showPrompt(int id) {
        try {
            ToastShow(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPrompt(String str) {
        try {
            ToastShow(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openEpub(CnkiTreeMap<String, Object> dataItem, READDOWNLOAD READDOWNLOAD) {
        switch (READDOWNLOAD) {
            case READ:
                mOpeningBook = true;
                MyLog.v("epubtest", "openEpubActivity");
                openEpubActivity(dataItem);
                break;
            case DOWNLOAD:
                MyLog.v("epubtest", "downloadepub");
                downloadEpub(dataItem);
                break;
        }
    }

    public void downloadEpub(CnkiTreeMap<String, Object> dataItem) {
        if (dataItem == null) return;
        Object epubUrlObj = dataItem.get("EPubUrl");
        if (epubUrlObj != null && !epubUrlObj.toString().isEmpty()) {
            File file = new File(MyCnkiAccount.getInstance().getUserDocumentsDir());
            final String path = file.getAbsolutePath();
            DownloadUtility downloadUtility = getDownloadUtility();
            downloadUtility.downloadEpub(epubUrlObj.toString(), path, true, new EpubDownloadListener());
        }
    }

    public void downloadQrCaj(CnkiTreeMap<String, Object> item) {
        if (item == null) return;
        Object fileUrlObj = item.get("Url");
        Object nameObj = item.get("Name");
        Object pathObj = com.drarorel.android.cnkimobile.library.re.BooksManager.getPath(item);
        if (fileUrlObj != null && !fileUrlObj.toString().isEmpty() && nameObj != null && !nameObj.toString().isEmpty() && pathObj != null && !pathObj.toString().isEmpty()) {
            String str = pathObj.toString().substring(0, pathObj.toString().lastIndexOf("/"));
            downloadScanFile(fileUrlObj.toString(), str, nameObj.toString(), true, item, false);
        }
    }

    /**
     * Requests the EPUB file information asynchronously. The onResponse callback runs on an OkHttp
     * worker thread. A missing Content-Encrypt or Content-Encrypt-Block header makes
     * Integer.valueOf throw inside that callback.
     */
    private void getEpubInfo(String url, final CnkiTreeMap<String, Object> dataItem) {
        OkHttpClient okHttpClient = MainActivity.getHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.addHeader("User-Agent", "ReaderEx 2.2");
        builder.addHeader("REQUEST-ACTION", "FileInfo");
        Call call = okHttpClient.newCall(builder.url(url).build());
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(CnkiApplication.getInstance(), R.string.failed_to_get_epub_info, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] bytes = response.body().bytes();
                String encrypt = response.header("Content-Encrypt");
                String key = response.header("Content-Key");
                String block = response.header("Content-Encrypt-Block");
                byte[] docBytes = ReaderExLib.DecodeDocInfo(bytes, Integer.valueOf(encrypt), key, Integer.valueOf(block));
                MyLog.v(TAG, "decode = " + new String(docBytes));
                ByteArrayInputStream inputStream = new ByteArrayInputStream(docBytes);
                parserEpubInfo(inputStream, dataItem);
            }
        });
    }

    /**
     * Collects the length, filename and url from the decoded XML. All three must be non-empty, or
     * the info is reported as failed and nothing is downloaded. The size of any existing local
     * file is passed on, so a partial download can be taken into account.
     */
    private void parserEpubInfo(InputStream inputStream, CnkiTreeMap<String, Object> item) {
        String length = "";
        String filename = "";
        String url = "";
        try {
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(inputStream, "UTF-8");
            int eventType = pullParser.getEventType();//获取事件类型
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = pullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("length".equals(nodeName)) {
                            length = pullParser.nextText();
                        } else if ("filename".equals(nodeName)) {
                            filename = pullParser.nextText();
                        } else if ("url".equals(nodeName)) {
                            // This line logs the previous value, before nextText reads the new
                            // one.
                            MyLog.v(TAG, "url in xml = " + url);
                            url = pullParser.nextText();
                            MyLog.v(TAG, "url in xml = " + url);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            e.getStackTrace();
            ToastShow(R.string.failed_to_get_epub_info);
        }
        if (length.isEmpty() || filename.isEmpty() || url.isEmpty()) {
            ToastShow(R.string.failed_to_get_epub_info);
            return;
        }
        startTime = System.currentTimeMillis();
        long localLength = 0;
        String epubPath = com.drarorel.android.cnkimobile.library.re.BooksManager.getEpubPath(item);
        if (!TextUtils.isEmpty(epubPath)) {
            File epubFile = new File(epubPath);
            if (epubFile.exists()) {
                localLength = epubFile.length();
                MyLog.v(TAG, "local size = " + length);
            }
        }

        downloadEpub(localLength, length, filename, url, item);
    }

    /**
     * Runs a Looper so the toast can be shown from a background thread such as the OkHttp
     * callback. Looper.loop() blocks the calling thread until the looper quits. Looper.prepare()
     * throws on a thread that already has a looper, such as the main thread, and the showPrompt
     * wrappers catch that exception.
     */
    private void ToastShow(int text_id) {
        Looper.prepare();
        Toast.makeText(CnkiApplication.getInstance(), text_id, Toast.LENGTH_SHORT).show();
        Looper.loop();
    }

    private void ToastShow(String text) {
        Looper.prepare();
        Toast.makeText(CnkiApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
        Looper.loop();
    }
}
