/*
 * Creates or updates library entries (string-keyed maps) for articles that are to be downloaded or
 * read online: offprints, HTML/XML records, EPUB or CAJ files, journal full pages and QR-scan
 * downloads. Each add method looks the entry up in the shared BooksManager. It either builds a new
 * map or changes the existing one, then adds and saves it. Next it fetches functions registered
 * under fixed keys from FunctionManager and runs any that are present, such as the list refresh,
 * the enqueue prompt and the download or online-read function, passing them the entry.
 * fetchDownloadUrl turns an entry into a JSON request for a download URL, and the static helpers
 * pull instance ids out of URLs and paths. The instance also wraps one CajObjectDownloadHandlers
 * registry of active downloads, and keeps title, type, size and creator fields that
 * addDownloadList fills from a URL before it uses them.
 */
package com.drarorel.android.server;

import android.content.Context;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.drarorel.android.cajreader.CAJObject;
import com.drarorel.android.cajreader.ReaderExLib;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.oper.ArticleHolder;
import com.drarorel.android.cnkimobile.library.oper.CajObjectDownloadHandlers;
import com.drarorel.android.cnkimobile.library.oper.CnkiServerData;
import com.drarorel.android.cnkimobile.library.oper.FileInfo;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.LibraryModel;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.fragment.HomeFragment;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.DownloadUtility;
import com.drarorel.android.cnkimoble.util.FileInformation;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.UserLocationHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class CnkiArticlesDownloadManager
{
    private Context mContext;

    private Vector<Map<String, Object>> mItems;

    /**
     * Written by addDownloadList from the file URL's query string and read later in that same
     * call. Because they are instance fields rather than locals, any value that a call does not
     * overwrite stays from the previous call.
     */
    private String title;
    private String type;
    private String size;
    private String creator;
    // handler变量

    public static final int DOWNLOAD_ARTICLE = 0;
    public static final int START_DOWNLOADING = 1;
    public static final int OPEN_FILE = 2;
    public static final int WAIT_DIALOG_ID = 3;
    public static final int DIMISS_WAIT_DIALOG_ID = 4;
    public static final int TOAST = 5;
    public static final int OPENBOOK_MSG = 6;

    /**
     * Return codes of the add methods. DOWNLOAD_SUCESS means the entry was queued and
     * DOWNLOAD_REPEAT means it was already fully downloaded. A missing id returns -1, the same
     * value as DOWNLOAD_FALED. DOWNLOAD_SUCESS equals 0, so the methods that return a literal 0
     * report the same value.
     */
    public static final int DOWNLOAD_SUCESS = 0;
    public static final int DOWNLOAD_FALED = -1;
    public static final int DOWNLOAD_REPEAT = 1;

    private final int DOWNLOAD_FILE = 0;
    private final int OPEN_ONLINE_FILE = 1;

    public void setContext(Context context)
    {
        mContext = context;
    }

    public void setItems(Vector<Map<String, Object>> items)
    {
        mItems = items;
    }

    /**
     * Returns the same registry object that get, put and the remove methods below act on, so
     * changes made through either path are seen by both.
     */
    public CajObjectDownloadHandlers getCCajObjectDownloadHandlers()
    {
        return mDownloadHandlers;
    }

    /**
     * 取得某参数的值
     */
    public static String getString(String args, String name)
    {
        // Parses a comma-separated list of name=value pairs. It finds the first occurrence of name
        // followed by '=' and returns the text up to the next comma, or to the end if there is no
        // comma. For args "key=A1,mode=2" and name "key", sindex moves past "key=", the comma is
        // found at index 6, and "A1" is returned. The match is by plain substring, so "key=" also
        // matches inside "filekey=". A name that is absent gives null.
        final String skey = name + "=";
        int sindex = args.indexOf(skey);
        if (sindex == -1)
            return null;
        sindex += skey.length();
        int eindex = args.indexOf(',', sindex);
        if (eindex == -1)
            return args.substring(sindex);
        return args.substring(sindex, eindex);
    }

    public static String getInstanceByUrl(String url)
    {
        URI testUri;
        try
        {
            // java.net.URI is used only to read the scheme. Text it cannot parse throws
            // URISyntaxException, which is logged, and the method falls through to return null.
            testUri = new URI(url);
            String scheme = testUri.getScheme();
            // Only http and cnki URLs are examined. The instanceid query value is tried first and
            // id second. The value is percent-decoded and returned only if it contains a colon, so
            // "ab%3Acd" becomes "ab:cd" and is returned, while a plain "abcd" gives null.
            if (scheme != null && (scheme.equals("http") || scheme.equals("cnki")))
            {
                UrlQuerySanitizer uq = new UrlQuerySanitizer(url);
                String instance = uq.getValue("instanceid");
                if (instance == null)
                {
                    instance = uq.getValue("id");
                }
                if (instance != null)
                {
                    instance = Uri.decode(instance);
                    if (instance.contains(":"))
                        return instance;
                }
            }
        }
        catch (URISyntaxException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static String getInstanceByPath(String path)
    {
        // Joins the last two '/'-separated segments with a colon. "a/ab/cd" splits into three
        // parts and gives "ab:cd". "ab/cd" has only two parts and gives null, because at least
        // three segments are required.
        String[] paths = path.split("/");
        if (paths == null || paths.length <= 2)
            return null;
        return String.format("%s:%s", paths[paths.length - 2], paths[paths.length - 1]);
    }

    public static String getInstanceByCAJViewer(String url)
    {
        // Only text starting with "cajviewer:" is handled. The key value is read with getString,
        // so it ends at the first comma after "key=".
        if (url.startsWith("cajviewer:"))
        {
            return getString(url, "key");
        }
        return null;
    }

    public void addOffPrintToDownloadList(ArticleHolder servedata, BooksManager bs, InputStream mStream)
    {

        CnkiTreeMap<String, Object> item;

        // The entry is looked up by file id. A new entry records the PDF path built below, while
        // an existing entry is only re-tagged as an offprint and keeps the path it already has.
        item = CnkiBooks.GetBooksManager().lookupBookById(servedata.getFileId());

        File path = new File(MyCnkiAccount.getInstance().getUserDocumentsDir(), servedata.getFileId() + ".pdf");

        String filePath = path.getAbsolutePath();

        if (item == null)
        {

            // A new entry is added under the file id, but its fn, instance and FileMD5 all hold
            // the instance id. Lookups by instance therefore find it through the instance id, not
            // the file id.
            item = new CnkiTreeMap<String, Object>();
            BooksManager.setTitle(item, servedata.getTitle());
            BooksManager.setAuthor(item, servedata.getCreator());
            BooksManager.setType(item, servedata.getType());
            BooksManager.setCanSync(item, false);
            item.put("IsUserFile", true);
            item.put("DownloadStatus", 1);
            item.put("RecordType", 1);
            BooksManager.setLastestRead(item, "N/A");
            item.put("fn", servedata.getInstanceId());
            item.put("instance", servedata.getInstanceId());

            item.put("FileMD5", servedata.getInstanceId());

            BooksManager.setLocalType(item, BooksManager.LOCALTYPE.OFFPRINT);
            BooksManager.setOffprintPath(item, filePath);
            BooksManager.setAddTime(item, CommonUtils.getTodayMillisecondString());

            bs.addBook(servedata.getFileId(), item);

            // The enqueue prompt and the book-count function run only for a new entry. A lookup
            // that finds nothing registered under its key returns null, and that step is skipped.
            FunctionEx fex = FunctionManager.getInstance().getFunctionEx(LibraryModel.SHOW_PROMPT);
            if (fex != null)
            {
                String id = BooksManager.getId(item);

                fex.runFunction(CnkiApplication.getInstance().getResources()
                        .getString(R.string.enqueue_downloading), id.toLowerCase());
            }
            fex = FunctionManager.getInstance().getFunctionEx(BooksManager.FUN_COMPUTE_BOOK_COUNT);

            if (fex != null)
            {
                fex.runFunction();
            }
        }
        else
        {
            BooksManager.setLocalType(item, BooksManager.LOCALTYPE.OFFPRINT);
            BooksManager.setTitle(item, servedata.getTitle());
            BooksManager.setAuthor(item, servedata.getCreator());
            BooksManager.setType(item, servedata.getType());
            BooksManager.setCanSync(item, false);
        }
        // The entry is saved before the stream is handed to saveOffPrintToFile, so the record is
        // persisted first. The list refresh comes last, after both steps.
        BooksManager.saveBook(item);

        servedata.saveOffPrintToFile(item, mStream);
        FunctionEx fex = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_REFRESHBOOKLISTDATA);
        if (fex != null)
        {
            MyLog.v("offprint", "FUN_REFRESHBOOKLISTDATA");
            fex.runFunction();
        }
    }

    public int addHtmlToDownloadList(FileInfo servedata, BooksManager bs)
    {
        // Returns -1 for a null holder or an empty id, and 0 otherwise. This method only records
        // the entry and its format flags; it starts no download and no read function.
        if (servedata == null)
        {
            return -1;
        }

        String strId = servedata.getId();
        if (TextUtils.isEmpty(strId))
        {
            return -1;
        }

        final BooksManager booksManager = CnkiBooks.GetBooksManager();
        CnkiTreeMap<String, Object> item;
        // Lookup uses the lower-cased id, while a new entry is added and tagged with the id
        // exactly as given. With a mixed-case id, the two differ.
        item = booksManager.lookupBookById(strId.toLowerCase());

        if (item != null)
        {
            BooksManager.setTitle(item, servedata.getTitle());
            BooksManager.setAuthor(item, servedata.getCreator());
            BooksManager.setType(item, servedata.getType());
            BooksManager.setCanSync(item, true);
        }
        else
        {
            item = new CnkiTreeMap<String, Object>();
            BooksManager.setTitle(item, servedata.getTitle());
            BooksManager.setAuthor(item, servedata.getCreator());
            BooksManager.setType(item, servedata.getType());
            BooksManager.setCanSync(item, false);
            item.put("IsUserFile", true);
            item.put("DownloadStatus", 1);
            item.put("RecordType", 1);
            BooksManager.setLastestRead(item, "N/A");
            item.put("fn", servedata.getId());
            item.put("instance", servedata.getId());
            item.put("FileMD5", servedata.getId());
            BooksManager.setCanSync(item, true);
            BooksManager.setAddTime(item, CommonUtils.getTodayMillisecondString());
            bs.addBook(servedata.getId(), item);
        }

        String filetype = servedata.getFileType();

        // The file-type string may name several formats. Matching ignores case and works by
        // substring, so "caj,epub,xml" sets both the EPUB and the HTML flag before the raw string
        // is stored as the file type.
        if (!TextUtils.isEmpty(filetype))
        {
            if (filetype.toUpperCase().contains("EPUB"))
                BooksManager.setHaveEpub(item, true);

            if (filetype.toUpperCase().contains("XML"))
                BooksManager.setHaveHtml(item, true);

            BooksManager.setFileType(item, filetype);

        }
        BooksManager.saveBook(item);

        FunctionEx fex = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_REFRESHBOOKLISTDATA);
        if (fex != null)
        {
            fex.runFunction();
        }

        return 0;

    }

    /**
     * @param ftype 1 为 EPUB，2 为 CAJ，-1 按 CAJ 处理
     * @param isOnlineRead 如果直接在线看，则为true
     */

    public int addToDownloadList(String strFileURL, int ftype, FileInfo servedata, BooksManager bs, boolean isOnlineRead)
    {

        // ftype -1 is treated as CAJ (2). Any value other than 1 or 2 still records or updates the
        // entry and syncs it, but stores no URL and runs no download or read function.
        if (-1 == ftype)
            ftype = 2;

        String strId = servedata.getId();

        if (strId == null)
        {
            Log.e("download", "fn is null");
            return -1;
        }

        // Lookup is by instance with the id lower-cased. A new entry stores the id unchanged in
        // fn, instance and FileMD5 and is added under that id.
        strId = strId.toLowerCase();

        CnkiTreeMap<String, Object> item;

        item = CnkiBooks.GetBooksManager().lookupBookByInstance(strId);

        if (item != null)
        {
            // An entry whose download has completed is left untouched and DOWNLOAD_REPEAT is
            // returned. An incomplete entry is reset to queued, tagged COMMON, and given the new
            // URL and format flags.
            if (BooksManager.isDownloadComplete(item))
            {
                return DOWNLOAD_REPEAT;
            }
            item.put("DownloadStatus", 1);
            item.put("RecordType", 1);
            item.put("IsUserFile", true);
            item.put("source", servedata.getSource());

            String filetype = servedata.getFileType();

            if (!TextUtils.isEmpty(filetype))
            {
                if (filetype.toUpperCase().contains("EPUB"))
                    BooksManager.setHaveEpub(item, true);

                if (filetype.toUpperCase().contains("XML"))
                    BooksManager.setHaveHtml(item, true);

                BooksManager.setFileType(item, filetype);

            }

            BooksManager.setLocalType(item, BooksManager.LOCALTYPE.COMMON);

            if (ftype == 1)
            {
                item.put("EPubUrl", strFileURL);
                item.put("EpubDownloadStatus", 1);

                // Each URL time stamp is the device clock plus the application's getDiffLong
                // offset. EPUB and CAJ keep separate stamps (epub_url_date and caj_url_date) next
                // to their own URLs.
                item.put("epub_url_date", System.currentTimeMillis() + CnkiApplication.getApp().getDiffLong());

                BooksManager.setHaveEpub(item, true);
            }
            else if (ftype == 2)
            {
                item.put("Url", strFileURL);

                item.put("caj_url_date", System.currentTimeMillis() + CnkiApplication.getApp().getDiffLong());
            }
        }
        else
        {
            item = new CnkiTreeMap<String, Object>();
            item.put("type", servedata.getType());
            item.put("IsUserFile", true);
            item.put("DownloadStatus", 1);
            item.put("RecordType", 1);
            BooksManager.setLastestRead(item, "N/A");
            item.put("CanSync", true);
            item.put("fn", servedata.getId());
            item.put("instance", servedata.getId());

            item.put("FileMD5", servedata.getId());

            BooksManager.setLocalType(item, BooksManager.LOCALTYPE.COMMON);

            BooksManager.setAddTime(item, CommonUtils.getTodayMillisecondString());
            // '#' characters are stripped from the title before it becomes Name. A null or empty
            // title leaves Name unset, while FileName is taken from getFileName regardless.
            if (!TextUtils.isEmpty(servedata.getTitle()))
                item.put("Name", servedata.getTitle().replaceAll("#", "").replaceAll("$", ""));
            item.put("FileName", servedata.getFileName());

            if (ftype == 1)
            {
                item.put("EPubUrl", strFileURL);
                item.put("EpubDownloadStatus", 1);

                // The EPUB target is fn plus ".epub" inside the user's documents directory. The
                // CAJ branch stores only the URL and sets no path here.
                item.put("EPubPath", new File(MyCnkiAccount.getInstance().getUserDocumentsDir(), item.get("fn")
                        .toString() + ".epub").getAbsolutePath());

                item.put("epub_url_date", System.currentTimeMillis() + CnkiApplication.getApp().getDiffLong());

                MyLog.v("epub_down", "putdownloading");

                BooksManager.setFileType(item, "EPUB");
            }
            else if (ftype == 2)
            {
                item.put("Url", strFileURL);
                item.put("caj_url_date", System.currentTimeMillis() + CnkiApplication.getApp().getDiffLong());
                BooksManager.setFileType(item, "CAJ");
            }
            if (servedata.getSize() != null)
                item.put("FileSize", servedata.getSize());
            item.put("Author", servedata.getCreator());
            bs.addBook(servedata.getId(), item);

            MyLog.v("add_time", BooksManager.getTitle(item) + ",add time = " + BooksManager.getAddtime(item));

            // The list refresh and the enqueue prompt run only for a newly created entry. The
            // prompt is also skipped when the entry yields an empty id.
            FunctionEx fex = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_REFRESHBOOKLISTDATA);
            if (fex != null)
            {
                fex.runFunction();
            }

            fex = FunctionManager.getInstance().getFunctionEx(LibraryModel.SHOW_PROMPT);
            if (fex != null)
            {
                String id = BooksManager.getId(item);
                if (!TextUtils.isEmpty(id))
                    fex.runFunction(CnkiApplication.getInstance().getResources()
                            .getString(R.string.enqueue_downloading), id.toLowerCase());

            }
            FunctionManager.getInstance().getFunctionEx(BooksManager.FUN_COMPUTE_BOOK_COUNT);
            // A new entry is saved here. An existing entry updated in the first branch is not
            // saved by this method before the download or read function receives it.
            BooksManager.saveBook(item);

        }
        FunctionEx fex;
        // The function is chosen by format and mode: EPUB or CAJ, and online read or download. It
        // receives the entry map itself, so whatever it changes lands on the same object that is
        // synced next.
        if (ftype == 1)
        {
            if (isOnlineRead)
            {
                fex = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_READ_EPUB_ONLINE);
            }
            else
            {
                fex = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_DOWNLOAD_EPUB);
            }
            if (fex != null)
            {
                MyLog.v("open_book", "download epub function");
                fex.runFunction(item);
            }
        }
        else if (ftype == 2)
        {

            if (isOnlineRead)
                fex = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_READ_CAJ_ONLINE);
            else
                fex = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_DOWNLOAD_CAJ);
            if (fex != null)
            {
                MyLog.v("open_book", "download caj function");
                fex.runFunction(item);
            }
        }

        // Sync runs for both new and existing entries, after the download or read function has
        // been started.
        SyncBook.getInstance().syncSingleBook(item);
        return DOWNLOAD_SUCESS;
    }

    /**
     * 添加期刊全文下载队列
     */
    public int addJournalFulllPageToDownloadList(String strFileURL, SyncUtility servedata, String id, String strName,
            String strAuthor, String strFileSize, BooksManager bs, String dbcode, String year, String issue)
    {

        // Full-page journal items are keyed by id. A favourite entry becomes a queued full-print
        // download with the new URL. A completed non-favourite returns DOWNLOAD_REPEAT. Any other
        // existing entry is left as it is but is still saved and passed to the download function.
        // A missing entry is created as JournalInfo carrying year, dbcode and issue. An empty id
        // returns -1; every other path returns 0.
        CnkiTreeMap<String, Object> item;

        if (TextUtils.isEmpty(id))
        {
            Log.e("download", "fn is null");
            return -1;
        }

        item = CnkiBooks.GetBooksManager().lookupBookById(id);
        if (item != null)
        {
            if (BooksManager.isFavorites(item))
            {
                item.put("DownloadStatus", 1);
                item.put("RecordType", 1);
                item.put("Url", strFileURL);
                item.put("IsUserFile", true);
                BooksManager.setLocalType(item, BooksManager.LOCALTYPE.FULLPRINT);
            }
            else if (BooksManager.isDownloadComplete(item))
            {
                return DOWNLOAD_REPEAT;
            }
        }
        else
        {

            item = new CnkiTreeMap<String, Object>();
            item.put("type", "JournalInfo");
            BooksManager.setLocalType(item, BooksManager.LOCALTYPE.FULLPRINT);
            item.put("journalinfo_year", year);
            item.put("journalinfo_dbcode", dbcode);
            item.put("journalinfo_issue", issue);
            item.put("IsUserFile", true);
            item.put("DownloadStatus", 1);
            item.put("RecordType", 4);
            BooksManager.setLastestRead(item, "N/A");
            item.put("CanSync", false);
            item.put("fn", id);
            item.put("instance", id);
            item.put("Url", strFileURL);
            // FileMD5 comes from FileInformation.getFileMd5 of the id, while the other add methods
            // store the id itself there.
            item.put("FileMD5", FileInformation.getFileMd5(id));

            item.put("Name", strName.replaceAll("#", "").replaceAll("$", ""));

            item.put("FileName", id);
            item.put("FileSize", strFileSize);
            item.put("Author", strAuthor);

            BooksManager.setAddTime(item, CommonUtils.getTodayMillisecondString());
            bs.addBook(id, item);

            FunctionEx fex = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_REFRESHBOOKLISTDATA);
            if (fex != null)
            {
                fex.runFunction();
            }

            fex = FunctionManager.getInstance().getFunctionEx(LibraryModel.SHOW_PROMPT);
            if (fex != null)
            {
                fex.runFunction(CnkiApplication.getInstance().getResources().getString(R.string.enqueue_downloading),
                        BooksManager.getId(item).toLowerCase());
            }

            FunctionManager.getInstance().getFunctionEx(BooksManager.FUN_COMPUTE_BOOK_COUNT);
        }
        BooksManager.saveBook(item);

        // Journal items always go to the CAJ download function; this method has no online-read
        // choice.
        FunctionEx fex = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_DOWNLOAD_CAJ);
        if (fex != null)
        {
            fex.runFunction(item);
        }

        return 0;
    }

    // 向条目写入标题和作者

    public static void writeArticleData(Map<String, Object> item, CnkiServerData servedata)
    {
        // Overwrites Name with the title and Author with the value of getCreatorToOne.
        item.put("Name", servedata.getTitle());
        item.put("Author", servedata.getCreatorToOne());
    }

    public void fetchDownloadUrl(CnkiTreeMap<String, Object> item, boolean isCAJ, boolean forOpen, Handler callback, int msgcode, boolean noorgaccount)
    {

        // Builds the request from the entry's fn and the current account, then hands it to
        // SyncUtility.doFetchDownloadUrl. Along with it goes a FetchDownloadUrl carrying the entry
        // and the isCAJ and forOpen flags, and callback with msgcode. An empty fn returns without
        // any request, and a JSONException is only logged.
        JSONObject json = new JSONObject();
        SyncUtility parser = MainActivity.GetSyncUtility();
        try
        {
            final Object typeObj = item.get("type");
            final String fn = (String) item.get("fn");
            if (TextUtils.isEmpty(fn))
            {
                return;

            }
            // For fn "ab:cd", the part after the colon ("cd") is sent as both fileid and filename,
            // and "ab" is converted by typeOdata1ToOdata2 into typeid. With no colon, the whole fn
            // is sent and the entry's own type becomes typeid, but only if that type is non-empty;
            // otherwise no file fields are sent at all.
            final String[] args = fn.split(":");
            json.put("usertoken", parser.getToken());

            if (args.length > 1)
            {
                json.put("fileid", args[1]);
                json.put("filename", args[1]);
                json.put("typeid", ArticleHolder.typeOdata1ToOdata2(args[0]));
            }
            else if (args.length > 0)
            {
                if (typeObj != null && !typeObj.toString().isEmpty())
                {
                    json.put("fileid", args[0]);
                    json.put("filename", args[0]);
                    json.put("typeid", typeObj.toString());
                }
            }
            else
            {

                String fn1 = (String) item.get("fn");
                if (TextUtils.isEmpty(fn1))
                {
                    return;
                }
                final String[] args1 = fn1.split("_");
                if (args1.length > 1)
                {
                    json.put("fileid", args1[1]);
                    json.put("filename", args1[1]);
                    json.put("typeid", ArticleHolder.typeOdata1ToOdata2(args1[0]));
                }
                else if (args1.length > 0)
                {
                    if (typeObj != null && !typeObj.toString().isEmpty())
                    {
                        json.put("fileid", args1[0]);
                        json.put("filename", args1[0]);
                        json.put("typeid", typeObj.toString());
                    }
                }
            }

            json.put("filetype", isCAJ ? "caj" : "epub");
            // Organisation fields are sent only when the user uses an org account and noorgaccount
            // is false. Otherwise the request carries isband "0" with empty orgname and orgpwd.
            if (UserData.mIsUseOrgAccount && !noorgaccount)
            {
                json.put("isband", "1");
                // 关联模式 3：机构账号；2：位置
                if (UserData.RELEVANCE_MODE == 3)
                {
                    if (UserData.mOrgAccountList.size() > 0)
                    {
                        StringBuilder username = new StringBuilder();
                        StringBuilder password = new StringBuilder();

                        UserData.getCurrentOrgAccountNames(username, password);
                        json.put("orgname", username.toString());
                        json.put("orgpwd", password.toString());
                    }
                    else
                    {
                        json.put("orgname", "");
                        json.put("orgpwd", "");
                    }
                }
                else if (UserData.RELEVANCE_MODE == 2)
                {
                    String Longitude = UserLocationHelper.getLongitude();
                    String Latitude = UserLocationHelper.getLatitude();
                    json.put("orgname", Longitude);
                    json.put("orgpwd", Latitude);
                }
            }
            else
            {
                json.put("isband", "0");
                json.put("orgname", "");
                json.put("orgpwd", "");
            }

            // The response handler learns from this object which entry the URL belongs to, whether
            // it is CAJ, and whether the file is to be opened.
            SyncUtility.FetchDownloadUrl pool = new SyncUtility.FetchDownloadUrl(item);
            pool.foropen = forOpen;
            pool.iscaj = isCAJ;
            parser.doFetchDownloadUrl(json.toString(), callback, msgcode, pool);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 将文件添加到下载队列中
     */

    public int addDownloadList(final String fileURL, String strId, BooksManager bs, boolean isOnlineRead)
    {

        // Queues a CAJ file from a URL whose query supplies title, filesize, creator and dbcode.
        // Returns -1 for a null id, 1 when the entry under the lower-cased id has finished
        // downloading, and DOWNLOAD_SUCESS otherwise.
        Log.i("Tag", "adddownloadlist");
        if (strId == null)
        {
            Log.e("Tag", "fn is null");
            return -1;
        }

        strId = strId.toLowerCase();
        CnkiTreeMap<String, Object> items = null;

        // Any exception while reading the query ends parsing at that step and is only logged. The
        // fields not reached keep whatever values an earlier call left in them.
        try
        {
            String queryTitle = Uri.parse(fileURL).getQueryParameter("title");
            this.title = URLDecoder.decode(queryTitle, "Utf-8");
            String querySize = Uri.parse(fileURL).getQueryParameter("filesize");
            this.size = querySize == null ? null : URLDecoder.decode(querySize, "Utf-8");
            this.creator = URLDecoder.decode(Uri.parse(fileURL).getQueryParameter("creator"), "Utf-8");
            String dbname = Uri.parse(fileURL).getQueryParameter("dbcode");
            dbname = URLDecoder.decode(dbname, "Utf-8");
            if (!TextUtils.isEmpty(dbname))
            {
                // type is the first four characters of dbcode, so "ABCDEFG" gives "ABCD". A dbcode
                // shorter than four characters throws here and is caught along with the other
                // parse errors.
                this.type = dbname.substring(0, 4);
                Log.i("Tag", "type" + this.type);
            }
            MyLog.v("add_time", "title = " + title + "  size = " + this.size + "  creator = " + creator + "  type = "
                    + type + "  fn =" + strId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        items = CnkiBooks.GetBooksManager().lookupBookByInstance(strId);
        if (items != null)
        {
            if (BooksManager.isDownloadComplete(items))
            {
                return 1;
            }
            else
            {
                // An existing incomplete entry is reset to queued and gets the new URL and a new
                // caj_url_date. Its metadata is not replaced by the parsed title, size or creator.
                items.put("DownloadStatus", 1);
                items.put("RecordType", 1);
                items.put("IsUserFile", true);

                BooksManager.setLocalType(items, BooksManager.LOCALTYPE.COMMON);

                items.put("Url", fileURL);

                items.put("caj_url_date", System.currentTimeMillis() + CnkiApplication.getApp().getDiffLong());
            }
        }
        else
        {
            items = new CnkiTreeMap<String, Object>();
            items.put("type", type);

            items.put("IsUserFile", true);
            items.put("DownloadStatus", 1);
            items.put("RecordType", 1);
            BooksManager.setLastestRead(items, "N/A");
            items.put("CanSync", true);
            items.put("fn", strId);
            items.put("instance", strId);

            items.put("FileMD5", strId);

            BooksManager.setLocalType(items, BooksManager.LOCALTYPE.COMMON);

            BooksManager.setAddTime(items, CommonUtils.getTodayMillisecondString());
            if (!TextUtils.isEmpty(title))
                items.put("Name", title.replaceAll("#", "").replaceAll("$", ""));
            // FileName takes the raw title, while Name has its '#' characters removed.
            items.put("FileName", title);

            items.put("Url", fileURL);
            items.put("caj_url_date", System.currentTimeMillis() + CnkiApplication.getApp().getDiffLong());

            if (this.size != null)
                items.put("FileSize", this.size);
            items.put("Author", creator);
            MyLog.v("group", creator);
            // The new entry is added under the lower-cased id, the same key the lookup above used.
            bs.addBook(strId, items);
            MyLog.v("add_time", BooksManager.getTitle(items) + ",add time = " + BooksManager.getAddtime(items));

            FunctionEx fex = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_REFRESHBOOKLISTDATA);
            if (fex != null)
            {
                fex.runFunction();
            }

            fex = FunctionManager.getInstance().getFunctionEx(LibraryModel.SHOW_PROMPT);
            if (fex != null)
            {
                String id = BooksManager.getId(items);
                if (!TextUtils.isEmpty(id))
                    fex.runFunction(CnkiApplication.getInstance().getResources()
                            .getString(R.string.enqueue_downloading), id.toLowerCase());

            }
            FunctionManager.getInstance().getFunctionEx(BooksManager.FUN_COMPUTE_BOOK_COUNT);

        }

        FunctionEx fex;

        // Only CAJ functions are chosen here, either online read or download, and the entry map
        // itself is passed.
        if (isOnlineRead)
        {
            fex = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_READ_CAJ_ONLINE);
        }
        else
        {
            fex = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_DOWNLOAD_CAJ);
        }
        if (fex != null)
        {
            MyLog.v("openbook", "download caj function");
            fex.runFunction(items);
        }

        // After the function starts, the entry is synced and the book list is saved through
        // saveBookLisImp and saveBookList. A job naming beforeQuit is then queued with
        // CnkiTask.addJob, and finally the book count is recomputed.
        SyncBook.getInstance().syncSingleBook(items);

        CnkiBooks.GetBooksManager().saveBookLisImp();
        CnkiBooks.GetBooksManager().saveBookList();
        CnkiTask.addJob(this, "beforeQuit", "beforeQuit");
        fex = FunctionManager.getInstance().getFunctionEx(BooksManager.FUN_COMPUTE_BOOK_COUNT);
        if (fex != null)
        {
            fex.runFunction();
        }

        return DOWNLOAD_SUCESS;
    }

    /**
     * 继续下载；若条目已在下载队列中则直接返回
     */
    public int continueToDownloadList1(CnkiTreeMap<String, Object> book, Handler handler, int msgcode)
    {
        // A book that already has a record in the download registry returns at once, so one
        // download is not started twice. Because DOWNLOAD_SUCESS is 0, callers get 0 both here and
        // after a new start.
        final Map<String, Object> item2 = mDownloadHandlers.get(book);
        if (item2 != null)
        {
            return DOWNLOAD_SUCESS;
        }

        String fileURL = (String) book.get("Url");
        final String savePath = BooksManager.getPath(book);
        DownloadUtility dw = new DownloadUtility(handler, msgcode);

        // The size hint from getFileSizeforDownload is set before downloadToFile is called. The
        // download writes from the stored Url to the book's path, reporting to handler with
        // msgcode.
        dw.setContentLength(BooksManager.getFileSizeforDownload(book));

        dw.downloadToFile(fileURL, null, savePath, true, book);

        BooksManager.saveBook(book);

        return 0;
    }

    /**
     * 处理扫码下载
     */
    public CnkiTreeMap<String, Object> addToDownloadList2(HomeFragment.JournalQrDown down, boolean isEpub)
    {
        // For a QR-scan download, the entry is found by down.filename or built with both CAJ and
        // EPUB paths under the user's documents directory. The scan download function is then
        // started for the chosen format, and the entry is added under filename, the list refreshed
        // and the entry saved. Returns that entry, or null when either file name resolves outside
        // the documents directory.
        BooksManager bs = CnkiBooks.GetBooksManager();

        CnkiTreeMap<String, Object> item;

        item = bs.lookupBookByInstance(down.filename);

        String savePath = null;

        if (item == null)
        {
            item = new CnkiTreeMap<String, Object>();

            File path = new File(MainActivity.getMyCnkiAccount().getUserDocumentsDir(), down.filename);

            String filePath = path.getAbsolutePath();

            item.put("Name", down.title);
            BooksManager.setLocalType(item, BooksManager.LOCALTYPE.SCAN);

            // Paths are stored through makeVariablePath rather than as the absolute strings
            // computed here.
            item.put("Path", BooksManager.makeVariablePath(filePath));

            BooksManager.setLastestRead(item, "N/A");
            item.put("fn", down.filename);
            BooksManager.setFileName(item, down.filename);
            BooksManager.setEpubFileName(item, down.filename_epub);
            item.put("FileMD5", down.filename);

            item.put("Url", down.url);
            item.put("EPubUrl", down.url_epub);
            item.put("cam", down.cam);
            item.put("blocksize", down.block);
            item.put("FilePwd", down.password);
            item.put("validity", down.validity);
            item.put("RecordType", 4);

            // The entry counts as a user file only when the account reports a login at this
            // moment.
            item.put("IsUserFile", MainActivity.getMyCnkiAccount().isLogin1());

            item.put("CanSync", false);

            File path_epub = new File(MainActivity.getMyCnkiAccount().getUserDocumentsDir(), down.filename_epub);

            // Both file names come from the scanned data, so each resolved file must lie under the
            // documents directory. A name such as "../x" resolves outside it, and the method
            // returns null before anything is prompted, registered or saved.
            File docsDir = new File(MainActivity.getMyCnkiAccount().getUserDocumentsDir(), "");
            if (!isInsideDir(docsDir, path) || !isInsideDir(docsDir, path_epub))
            {
                MyLog.v("CnkiArticlesDownloadManager", "invalid file name = " + down.filename);
                return null;
            }

            String filePath_epub = path_epub.getAbsolutePath();
            item.put("EPubPath", BooksManager.makeVariablePath(filePath_epub));

            BooksManager.setAddTime(item, CommonUtils.getTodayMillisecondString());
            FunctionEx fex;

            if (!isEpub)
            {
                savePath = filePath;
            }
            else
            {
                savePath = filePath_epub;
            }

            fex = FunctionManager.getInstance().getFunctionEx(LibraryModel.SHOW_PROMPT);
            if (fex != null)
            {
                fex.runFunction(CnkiApplication.getInstance().getResources().getString(R.string.enqueue_downloading),
                        BooksManager.getId(item).toLowerCase());
            }

            FunctionManager.getInstance().getFunctionEx(BooksManager.FUN_COMPUTE_BOOK_COUNT);

        }
        else
        {
            BooksManager.setLocalType(item, BooksManager.LOCALTYPE.SCAN);
            // For an existing entry only the local type changes first. If the requested format is
            // already complete, the entry is returned without starting a download. Only the EPUB
            // URL is refreshed from the scan; the CAJ branch keeps the stored Url, though the call
            // below passes down.url.
            if (isEpub)
            {
                if (BooksManager.isEpubDownloadComplete(item))
                    return item;
                savePath = BooksManager.getEpubPath(item);
                item.put("EPubUrl", down.url_epub);
            }
            else
            {
                if (BooksManager.isDownloadComplete(item))
                    return item;
                savePath = BooksManager.getPath(item);
            }
        }

        MyLog.v("CnkiArticlesDownloadManager", "path = " + savePath);

        FunctionEx fex = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_DOWNLOAND_SCAN);
        if (fex != null)
        {
            String fileURL;
            String fileName;
            if (isEpub)
            {
                fileURL = down.url_epub;
                fileName = down.filename_epub;

            }
            else
            {
                fileURL = down.url;
                fileName = down.filename;
            }
            fex.runFunction(fileURL, savePath, fileName, true, item, isEpub);
        }

        // addBook runs for existing entries too, always under down.filename.
        bs.addBook(down.filename, item);
        fex = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_REFRESHBOOKLISTDATA);
        if (fex != null)
        {
            fex.runFunction();
        }

        BooksManager.saveBook(item);
        return item;
    }

    private static boolean isInsideDir(File base, File file)
    {
        try
        {
            // Compares canonical paths, which resolve ".." segments. A separator is appended to
            // the base so that a sibling directory sharing a prefix does not pass. With base
            // "/a/docs", "/a/docs/f" passes and "/a/docs2/f" fails, and the base itself fails
            // because it lacks the trailing separator. An I/O error counts as outside.
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator))
                basePath = basePath + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Registry of active downloads, keyed by entry map or CAJObject. The methods below delegate to
     * it, and getDownloadForHandle finds the CAJObject for an integer handle.
     */
    private CajObjectDownloadHandlers mDownloadHandlers = new CajObjectDownloadHandlers();

    public Map<String, Object> get(Object key)
    {
        return mDownloadHandlers.get(key);
    }

    public Map<String, Object> put(Object key, Map<String, Object> value)
    {
        return mDownloadHandlers.put(key, value);
    }

    public CAJObject getDownloadForHandle(int handle)
    {
        return mDownloadHandlers.getKey(handle);
    }

    public void removeFromDownloadList(Object key)
    {
        mDownloadHandlers.remove(key);
    }

    public void removeNoClose(Object key)
    {
        mDownloadHandlers.removeNoClose(key);
    }

    public int size()
    {
        return mDownloadHandlers.size();
    }

    public void clearDownloadList()
    {
        mDownloadHandlers.clear();
    }

    public Object lookupFileFromDownloadList(CnkiTreeMap<String, Object> handle)
    {
        return mDownloadHandlers.get(handle);
    }

    public Map<String, Object> lookupMapFromDownloadList(CAJObject key)
    {
        return mDownloadHandlers.get(key);
    }

    public static String getPathByHandle(CAJObject object)
    {

        // Asks the reader library for document information by the object's file handle with a
        // fixed selector, and decodes all returned bytes as UTF-8. A decoding failure is logged
        // and null is returned.
        byte[] temp = ReaderExLib.GetDocInfoEx(object.getFileHandle(), 0x0D);
        String path = null;
        try
        {
            path = new String(temp, 0, temp.length, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return path;

    }

    public static int byte2int(byte[] b, int start)
    {
        // Assembles four bytes in little-endian order starting at start: b[start] is the lowest
        // byte and b[start+3] the highest. Bytes 0x01, 0x02, 0x00, 0x00 give 0x0201 = 513. A high
        // byte of 0x80 or more makes the int negative, and start+3 must be inside the array.
        return (((b[start + 3] & 0xff) < 0 ? b[start + 3] & 0x1ff : b[start + 3] & 0xff) << 24)
                | (((b[start + 2] & 0xff) < 0 ? b[start + 2] & 0x1ff : b[start + 2] & 0xff) << 16)
                | (((b[start + 1] & 0xff) < 0 ? b[start + 1] & 0x1ff : b[start + 1] & 0xff) << 8)
                | (((b[start + 0] & 0xff) < 0 ? b[start + 0] & 0x1ff : b[start + 0] & 0xff) << 0);
    }

    public int continueToDownloadList(Map<String, Object> book, BooksManager bs, boolean isOnlineRead)
    {
        return 0;
    }

}
