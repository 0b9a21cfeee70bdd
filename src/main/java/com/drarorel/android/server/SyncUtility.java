/*
 * Keeps the signed-in user's book list, classification tree, reading status and notes in step with
 * a remote service, and sends one-off account, payment and authority requests. Sync jobs go into a
 * lock-guarded FIFO queue drained by a single SyncThread1 worker, which waits on mWaitObj when
 * idle; one-off requests each start a SyncThread that answers through a Handler or EventBus. Login
 * sets mUserToken and, via getRemoteConfig, mSyncFields; isLogin needs both. Conflicts are settled
 * by comparing server times with local sync times and change flags, and payloads travel as Base64
 * XML inside JSON bodies sent by httpPost.
 */
package com.drarorel.android.server;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import com.drarorel.android.cajreader.note.NoteObject;
import com.drarorel.android.cnkimobile.cert.Certification;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.data.ReadStatus;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.journalinfo.JournalInfoAuthorityBean;
import com.drarorel.android.cnkimobile.journalinfo.JournalInfoFullPageExistBean;
import com.drarorel.android.cnkimobile.journalinfo.JournalInfoPayBean;
import com.drarorel.android.cnkimobile.library.oper.ArticleHolder;
import com.drarorel.android.cnkimobile.library.oper.BookClassRoot;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.person.message.AuditMessageBean;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.bean.MyNoteObject;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.DownloadUtility;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.UserLocationHelper;
import com.drarorel.android.component.GeneralUtil;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class SyncUtility {

    private static final String TAG = "SyncUtility";

    /**
     * Job and mode codes: 1, 2, 4, 5, 6, 7, 17 and 18 are SyncJob what values switched on by the
     * SyncThread1 worker, while codes 11 to 16 and 19 to 34 are modes handed to a one-shot
     * SyncThread. Values only need to be distinct within the switch that reads them.
     */
    private static final int DO_AUTO_LOGIN = 1;

    private static final int DO_SYNC_SINGLE = 2;

    private static final int DO_DELETE_BOOKINFO = 4;

    private static final int SYNC_ALL = 5;

    private static final int DO_SYNC_CLASSFICATION = 6;

    private static final int DO_SYNC_SUBSCRIBE = 7;

    private static final int DO_TEST_ORG_LOGIN = 14;

    private static final int FETCH_DOWNLOAD_URL = 15;

    private static final int USER_PAY = 16;

    private static final int DO_LOGOUT = 17;

    /**
     * Runs the same class and book-list sync as SYNC_ALL, but autoBookListSynchronous fetches the
     * full remote list for it instead of only the records changed since the stored update time;
     * doAutoSyncAll picks it when a Handler is supplied.
     */
    private static final int SYNC_ALL1 = 18;

    private static final int RELATE_ORGAN = 19;

    private static final int COMMIT_ORG_ANS = 20;

    private static final int VERIFY_REPLY = 21;

    private static final int JOURNALINFO_FULLPAGE_EXIST = 24;

    private static final int JOURNALINFO_FULLPAGE_CHECK = 25;

    private static final int JOURNALINFO_FULLPAGE_PAY = 26;

    private static final int SENDPUSHINFO = 28;

    private static final int AUDITMSG = 29;

    private static final int NOTICE = 30;

    private static final int FETCH_HTML_URL = 32;

    private static final int USER_PAY_HTML = 33;

    private static final int DOWNLOAD_OFFPRINTS = 34;

    private static final int GET_NOTICE_PNG = 13;

    private static final int GET_VERSION = 12;

    private static final int DOWNLOAD_LOCAL_FILE = 11;

    private static final int LOCAL_FILE_SHARE = 10;

    /**
     * Source of the local book maps; set by setBookInfo and dereferenced without a null check by
     * syncAllBookList, deleteBookInfoFromLocalExceptQuery and isContain, so setBookInfo must run
     * before any full sync job is queued.
     */
    private BooksManager mBooksManager;

    /**
     * Local classification tree, also set by setBookInfo; autoClassInfoSynchronous compares its
     * change flag and times with the server, and parseClassXml loads remote XML into it in place.
     */
    private BookClassRoot mClassTree;

    /**
     * Last parsed JSON reply from login, ThirdLogin or ThirdAccountLogin, kept whether the server
     * accepted or rejected the attempt, and handed out unchanged by getLoginResponse.
     */
    private JSONObject mLoginResponse;

    public String getSyncFields() {
        return mSyncFields;
    }

    /**
     * Sync field list from the server's syncfield config, filled by getRemoteConfig.
     * serialBookInfo and unserialBookInfo test each key with String.contains against it, so it is
     * a substring match: a key counts if its text appears anywhere in the list. It stays null
     * until getRemoteConfig succeeds, and isLogin reports false while it is null.
     */
    private String mSyncFields;

    /**
     * Starts true; login keeps the password for later DO_AUTO_LOGIN jobs only while this is true
     * and a token is held.
     */
    private boolean mAutoLogin = true;

    private boolean mAutoSync = true;

    public boolean getAutoSyncStatus() {
        return mAutoSync;
    }

    public void setAutoSyncStatus(boolean as) {
        mAutoSync = as;
    }

    /**
     * Gate for getLocalFile, getNoticePng and getVersionForce: while false they return without
     * starting a thread.
     */
    private boolean modifySync = true;

    public boolean getModifySync() {
        return modifySync;
    }

    public void setModifySync(boolean ms) {
        modifySync = ms;
    }

    /**
     * Session token. Null before any login and after doLogout; set to an empty string by login
     * when the server rejects the attempt or the reply cannot be parsed. isLogin treats both null
     * and empty as logged out.
     */
    private String mUserToken = null;

    /**
     * User name sent as username in the /info requests; the login methods set it to the name given
     * before the request, and ThirdAccountLogin replaces it with the name the server returns.
     */
    private String mUserName = null;

    /**
     * Password replayed by DO_AUTO_LOGIN jobs; login stores it only while mAutoLogin is true and a
     * token is held, otherwise it is emptied.
     */
    private String mPassword = null;

    /**
     * Server message from the last rejected login or ThirdLogin, or from a logout the server
     * refused.
     */
    private String mWrongInfo;

    /**
     * Set to -1 at the start of each login attempt and replaced only by an explicit server
     * rejection code, so after a successful login or a network failure it reads -1, not 0.
     */
    private int mLoginErrorCode = 0;

    /**
     * Live remote book records, each a JSONObject carrying recid and time, rebuilt by a successful
     * getRemoteBookInfo. updateOrAddRemoteBookInfoFromLocal appends or re-times entries after
     * uploads and deleteBookInfoFromRemote drops removed ones, so syncBookInfo and syncAllBookList
     * see uploads made earlier in the same pass.
     */
    private List<Object> mBookSyncInfoArray = new ArrayList<Object>();

    /**
     * Remote records whose deleted field is not "0", rebuilt together with mBookSyncInfoArray.
     * syncBookInfo checks this list first, and deleteBookInfoFromLocalExceptQuery turns its
     * entries into local deletions.
     */
    private List<Object> mDeleteLocalBookInfo = new ArrayList<Object>();

    /**
     * Record ids queued by willDeleteBookInfo and sent together in one /info/update by
     * deleteBookInfoFromRemote.
     */
    private List<String> mDeletedBookInfos = new ArrayList<String>();

    private List<String> mDeletedLocalBookFileIds = new ArrayList<String>();

    /**
     * Receiver of list, class and delete notifications; when null those notifications are skipped,
     * but the sync work itself still runs.
     */
    private MyFavorites mFavorites = null;

    public void setFavorites(MyFavorites fa) {
        mFavorites = fa;
    }

    /**
     * Client id sent by keepAlive, login and ThirdAccountLogin; set through setClientId and null
     * until then.
     */
    private String mClientId;

    /**
     * Must be called before sync jobs run, since the class and book sync paths dereference both
     * fields.
     */
    public void setBookInfo(BookClassRoot classTree, BooksManager booksMsg) {
        mClassTree = classTree;
        mBooksManager = booksMsg;
    }

    public int getLoginErrorCode() {
        return mLoginErrorCode;
    }

    /**
     * Starts the worker at construction, so jobs can be queued at once; no token is held yet, so
     * jobs guarded by isLogin do nothing until a login succeeds.
     */
    public SyncUtility() {
        MyLog.v("token", "init SyncUtility mUserToken = " + mUserToken);
        startSyncThread();
    }

    public void doSyncSubscrible() {
        addSyncJob(null, 0, DO_SYNC_SUBSCRIBE, null);
    }

    /**
     * Queues a classification sync; the worker runs it only if isLogin holds when the job reaches
     * the head of the queue.
     */
    public void doUpdateClassficationLocalToCloud(BookClassRoot classTmp) {
        addSyncJob(null, 0, DO_SYNC_CLASSFICATION, classTmp);
    }

    /**
     * Fetches the user's myfavorites records and splits them into live and deleted lists. A
     * non-null latestTime is sent as a ">=" filter, so only records changed at or after that time
     * come back; null sends an empty filter and fetches everything. Each live record also triggers
     * getRemoteNoteInfo, one extra request per book. Returns the server's updatetime on success
     * and null on any failure, in which case both lists keep their previous contents.
     */
    String getRemoteBookInfo(String latestTime) {
        JSONObject request = new JSONObject();
        try {
            request.put("usertoken", mUserToken);
            request.put("name", "myfavorites");
            request.put("username", mUserName);
            request.put("deleted", "");
            if (latestTime != null) {
                // For a latestTime of "T" the request carries "time":">=T".
                request.put("time", ">=" + latestTime);
            } else {
                request.put("time", "");
            }
            request.put("recid", "");
            JSONTokener jsontoken = httpPost("/info/get", request.toString());
            MyLog.v("BooksManager", "remote bookinfo = " + request.toString());
            MyLog.v("BooksManager", "remote bookinfo = " + jsontoken);
            if (jsontoken != null) {
                Object rt = jsontoken.nextValue();
                if (rt != null && JSONObject.class.isInstance(rt)) {
                    JSONObject lobj = (JSONObject) rt;
                    MyLog.v(TAG, "getRemoteBookInfo = " + lobj.toString());
                    boolean result = lobj.getBoolean("result");
                    String time = null;
                    if (result) {
                        time = lobj.getString("updatetime");
                        JSONArray dataArray = lobj.getJSONArray("data");
                        // Cleared only after a successful reply, so after an incremental fetch the
                        // lists hold just the records returned this time, not the whole library.
                        mBookSyncInfoArray.clear();
                        mDeleteLocalBookInfo.clear();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject item = dataArray.getJSONObject(i);
                            String deleted = item.getString("deleted");
                            // The flag is compared as the text "0"; any other text, such as "1",
                            // routes the record to the delete list.
                            if (deleted.equals("0")) {
                                mBookSyncInfoArray.add(dataArray.get(i));
                                getRemoteNoteInfo(item.getString("recid"));
                            } else {
                                mDeleteLocalBookInfo.add(dataArray.get(i));
                            }
                        }
                        return time;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads the remote note index for one book into mNoteSync: one NoteSyncItem per note with its
     * id, server time and deleted flag. An empty data array removes the book's entry, so later
     * lookups get null and treat every local note as new. Returns true whenever the server answers
     * with result true; network, format or JSON errors return false and leave any earlier entry in
     * place.
     */
    boolean getRemoteNoteInfo(String recid) {
        JSONObject request = new JSONObject();
        try {
            request.put("usertoken", mUserToken);
            request.put("name", "note");
            request.put("username", mUserName);
            request.put("time", "");
            request.put("recid", recid);
            request.put("itemid", "");
            request.put("deleted", 0);
            JSONTokener jsontoken = httpPost("/info/get", request.toString());
            if (jsontoken != null) {
                Object rt = jsontoken.nextValue();
                if (rt != null && JSONObject.class.isInstance(rt)) {
                    JSONObject lobj = (JSONObject) rt;
                    boolean result = lobj.getBoolean("result");
                    if (result) {
                        MyLog.d("SyncUtility", lobj.toString());
                        JSONArray dataArray = lobj.getJSONArray("data");
                        if (dataArray.length() > 0) {
                            List<NoteSyncItem> nsilist = new ArrayList<NoteSyncItem>();
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject item = dataArray.getJSONObject(i);
                                NoteSyncItem nsi = new NoteSyncItem();
                                nsi.deleted = item.getInt("deleted");
                                nsi.id = item.getString("itemid");
                                nsi.syncTime = item.getString("time");
                                nsilist.add(nsi);
                            }
                            mNoteSync.put(recid, nsilist);
                        } else {
                            mNoteSync.remove(recid);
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
     * Encodes one book's tree map as Base64 of
     * <package><item><key/><type/><value/></item>...</package>, writing only keys found in
     * mSyncFields plus AddTime. String, Integer and Boolean values get the type labels string,
     * number and boolean. Returns an empty string if serialization throws. If mSyncFields is null,
     * contains throws inside the callback, which catches it per entry, so the package comes out
     * with no items.
     */
    String serialBookInfo(CnkiTreeMap<String, Object> tree) {
        try {
            ByteArrayOutputStream outstream = new ByteArrayOutputStream();
            XmlSerializer serializer = Xml.newSerializer();
            OutputStreamWriter writer = new OutputStreamWriter(outstream);

            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "package");
            tree.lookup(new CnkiTreeMap.CallBack<String, Object>() {
                @Override
                public boolean onCallBack(String name, Object obj, Iterator<Map.Entry<String, Object>> iter) {
                    try {
                        MyLog.v("syncbook", "serialize k = " + name);
                        if (mSyncFields.contains(name) || name.equalsIgnoreCase("AddTime")) {
                            // Null values are left out entirely, so a key cleared locally is not
                            // cleared on the server by this payload.
                            if (obj != null) {
                                serializer.startTag("", "item");
                                serializer.startTag("", "key");
                                serializer.text(name);
                                serializer.endTag("", "key");
                                // The label is chosen by simple class name; a Long value, for
                                // example, writes an empty <type> element while its value text is
                                // still written, and unserialBookInfo later skips such an item.
                                String clsname = obj.getClass().getSimpleName();
                                serializer.startTag("", "type");
                                if (clsname.equals("String")) {
                                    serializer.text("string");
                                } else if (clsname.equals("Integer")) {
                                    serializer.text("number");
                                } else if (clsname.equals("Boolean")) {
                                    serializer.text("boolean");
                                }
                                serializer.endTag("", "type");
                                serializer.startTag("", "value");
                                serializer.text(obj.toString());
                                serializer.endTag("", "value");
                                serializer.endTag("", "item");
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    return false;
                }

                @Override
                public void set() {

                }

                @Override
                public <T> T get() {
                    return null;
                }
            });

            serializer.endTag("", "package");

            serializer.endDocument();
            return Base64.encodeToString(outstream.toByteArray(), Base64.NO_WRAP);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Out-parameters filled by noteNeedUpdateRemote: isnew picks /info/add over /info/update, and
     * deleted marks a note the server holds as deleted.
     */
    private class NoteSyncProp {
        public boolean isnew;

        public boolean deleted;
    }

    /**
     * Decides whether a local note should be uploaded, treating a positive TimeInterval(remote,
     * local) as the remote copy being later. Both flags are reset first so values from the
     * previous note never leak. A null index or an unknown id means the server lacks the note:
     * isnew stays set and true is returned. For a known id, deleted mirrors the remote flag and
     * true is returned only when the remote time is earlier; equal times return false.
     */
    boolean noteNeedUpdateRemote(List<NoteSyncItem> nslist, String id, String syncTime, NoteSyncProp prop) {
        prop.isnew = true;
        prop.deleted = false;
        if (nslist == null) {
            return true;
        }
        for (NoteSyncItem item : nslist) {
            if (item.id.equals(id)) {
                prop.isnew = false;
                if (item.deleted != 0) {
                    prop.deleted = true;
                }
                return GeneralUtil.TimeInterval(item.syncTime, syncTime) < 0 ? true : false;
            }
        }
        return true;
    }

    /**
     * Drops the first note with the same id and appends the new one, so a replaced note moves to
     * the end of the list; with no match it is simply appended.
     */
    void replaceNoteItem(List<NoteObject> olist, NoteObject nobj) {
        NoteObject dnobj = null;
        for (NoteObject item : olist) {
            if (item.getId().equals(nobj.getId())) {
                dnobj = item;
                break;
            }
        }
        if (dnobj != null) {
            olist.remove(dnobj);
        }
        olist.add(nobj);
    }

    /**
     * Writes the ten per-device reading fields as child elements in a fixed order;
     * unserialReadStatus and getIntNodeValue read them back by these element names, so renaming a
     * tag here breaks the round trip.
     */
    void putReadStatusItem(XmlSerializer serializer, Integer readDuration, Integer opentimes, String latestRead,
            Integer pageCount, Integer readPercent, Integer epubReadPercent, Integer progressPage, Integer epubParaCount,
            Integer epubCurrentPara, Integer epubCurrentChar) throws IllegalArgumentException, IllegalStateException,
            IOException {
        setReadItemTag(serializer, latestRead, "latest-read-time");
        setReadItemTag(serializer, opentimes, "open-times");
        setReadItemTag(serializer, readDuration, "read-duration");
        setReadItemTag(serializer, pageCount, "PageCount");
        setReadItemTag(serializer, readPercent, "progress-per");
        setReadItemTag(serializer, epubReadPercent, "epub-progress-per");
        setReadItemTag(serializer, progressPage, "progress-page");
        setReadItemTag(serializer, epubParaCount, "epub-para-count");
        setReadItemTag(serializer, epubCurrentPara, "epub-current-para");
        setReadItemTag(serializer, epubCurrentChar, "epub-current-char");
    }

    /**
     * A null count is written as "0", so the element is present for the reader even when the map
     * has no value.
     */
    private void setReadItemTag(XmlSerializer serializer, Integer data, String fileName) throws IllegalArgumentException,
            IllegalStateException, IOException {
        serializer.startTag("", fileName);
        String value;
        if (data == null) {
            value = String.format("%d", 0);
        } else {
            value = data.toString();
        }
        serializer.text(value);
        serializer.endTag("", fileName);
    }

    /**
     * Null or empty text becomes an empty element rather than a missing one.
     */
    private void setReadItemTag(XmlSerializer serializer, String data, String fileName)
            throws IllegalArgumentException, IllegalStateException, IOException {
        serializer.startTag("", fileName);
        String value;
        if (TextUtils.isEmpty(data)) {
            value = "";
        } else {
            value = data;
        }
        serializer.text(value);
        serializer.endTag("", fileName);
    }

    /**
     * Only queues the id; the server hears of it on the next DO_DELETE_BOOKINFO job or full sync.
     */
    public void willDeleteBookInfo(String recid) {
        mDeletedBookInfos.add(recid);
    }

    private void deleteBooksRemote() {
        MyLog.v("SyncUtility", "deleteBooksRemote");
        deleteBookInfoFromRemote();
    }

    /**
     * Sends every queued record id in one /info/update with deleted set to 1. On result true each
     * id is also removed from mBookSyncInfoArray, so the rest of the pass no longer treats it as
     * live. The queue is cleared whenever the reply is a JSON object with a result field, even
     * false; a null reply or a JSON error keeps it for the next attempt.
     */
    void deleteBookInfoFromRemote() {
        if (mDeletedBookInfos.size() > 0) {
            JSONObject request = new JSONObject();
            try {
                request.put("usertoken", mUserToken);
                request.put("name", "myfavorites");
                request.put("username", mUserName);
                request.put("recid", new JSONArray(mDeletedBookInfos));
                request.put("deleted", 1);
                MyLog.v(TAG, "delete json = " + request.toString());
                JSONTokener jsontoken = httpPost("/info/update", request.toString());
                if (jsontoken != null) {
                    Object rt = jsontoken.nextValue();
                    if (rt != null && JSONObject.class.isInstance(rt)) {
                        JSONObject lobj = (JSONObject) rt;
                        boolean result = lobj.getBoolean("result");
                        if (result) {
                            Iterator<String> iter = mDeletedBookInfos.iterator();
                            while (iter.hasNext()) {
                                removeBookSyncRec(iter.next());
                            }
                            mDeletedBookInfos.clear();
                        } else {
                            MyLog.d(TAG, lobj.toString());
                            mDeletedBookInfos.clear();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void willDeleteLocalBook(String fn) {
        mDeletedLocalBookFileIds.add(fn);
    }

    /**
     * Removes only the first entry whose recid equals fn; stopping right after remove avoids
     * reading indices that have just shifted.
     */
    void removeBookSyncRec(String fn) throws JSONException {
        for (int i = 0; i < mBookSyncInfoArray.size(); i++) {
            JSONObject deleteItem = (JSONObject) mBookSyncInfoArray.get(i);
            String name = deleteItem.getString("recid");
            if (name.equals(fn)) {
                mBookSyncInfoArray.remove(i);
                break;
            }
        }
    }

    /**
     * Linear scan of mBookSyncInfoArray by exact, case-sensitive recid, returning null when
     * absent; a record without recid throws JSONException to the caller.
     */
    JSONObject lookupBookSyncRec(String fn) throws JSONException {
        JSONObject deleteItem;
        for (int i = 0; i < mBookSyncInfoArray.size(); i++) {
            deleteItem = (JSONObject) mBookSyncInfoArray.get(i);
            String name = deleteItem.getString("recid");
            if (name.equals(fn)) {
                return deleteItem;
            }
        }
        return null;
    }

    /**
     * Same scan over any list of records; syncBookInfo uses it on mDeleteLocalBookInfo.
     */
    JSONObject lookupBookSyncRec(List<Object> array, String fn) throws JSONException {
        JSONObject deleteItem;
        for (int i = 0; i < array.size(); i++) {
            deleteItem = (JSONObject) array.get(i);
            String name = deleteItem.getString("recid");
            if (name.equals(fn)) {
                return deleteItem;
            }
        }
        return null;
    }

    /**
     * Reports client status, adding the token only when logged in. Returns the server's interval
     * on result true and 0 on any failure, so 0 means no usable reply.
     */
    public int keepAlive(int status) {
        JSONObject request = new JSONObject();
        try {
            if (isLogin()) {
                request.put("usertoken", mUserToken);
            }
            request.put("clientid", mClientId);
            request.put("status", status);
            // Platform text has the form "android-<release>-<manufacturer>-<model>", the same
            // format the login methods send.
            request.put("platform", String.format("android-%s-%s-%s", Build.VERSION.RELEASE, Build.MANUFACTURER,
                    Build.MODEL));

            JSONTokener jsontoken = httpPost("/users/keepalive", request.toString());
            if (jsontoken != null) {
                MyLog.d(TAG, jsontoken.toString());
                Object rt = jsontoken.nextValue();
                if (rt != null && JSONObject.class.isInstance(rt)) {
                    JSONObject lobj = (JSONObject) rt;
                    boolean result = lobj.getBoolean("result");
                    if (result) {
                        return lobj.getInt("interval");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Syncs one book, but first refetches the full remote list with a null time so the lookups in
     * syncBookInfo see current records; that refetch also replaces both record lists and reloads
     * every live book's note index. All checked exceptions are logged and dropped.
     */
    private void syncSingleBookInfo(final CnkiTreeMap<String, Object> tree) {
        try {
            getRemoteBookInfo(null);

            syncBookInfo(tree);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes a note as <Item>...</Item>, strips everything before "<Item" (the XML
     * declaration), and returns Base64 of the UTF-8 bytes. unserialNoteItem writes a declaration
     * back when one is missing.
     */
    public static String serialNoteItem(NoteObject nobj) throws IllegalArgumentException, IllegalStateException,
            IOException {
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        XmlSerializer serializer = Xml.newSerializer();
        OutputStreamWriter writer = new OutputStreamWriter(outstream);
        serializer.setOutput(writer);
        serializer.startDocument("UTF-8", true);
        serializer.startTag("", "Item");
        nobj.save(serializer);
        serializer.endTag("", "Item");

        serializer.endDocument();
        StringBuilder noteBlockString = new StringBuilder(outstream.toString());
        int startIndex = noteBlockString.indexOf("<Item");
        if (startIndex != -1) {
            noteBlockString.delete(0, startIndex);
        }
        // The encoder's backing array can be longer than its content, so only the first limit()
        // bytes are encoded.
        ByteBuffer bb = Charset.forName("utf-8").encode(noteBlockString.toString());
        return Base64.encodeToString(bb.array(), 0, bb.limit(), Base64.NO_WRAP);
    }

    /**
     * Decodes a Base64 note and parses it with NoteObject.loadNote. Payloads from serialNoteItem
     * lack a declaration, so a standard UTF-8 one is written first; payloads already starting with
     * "<?xml version=" are used as they are.
     */
    NoteObject unserialNoteItem(String base64Str) throws IOException {
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        ByteBuffer bb = Charset.forName("utf-8").encode("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>");

        byte[] buffer = Base64.decode(base64Str, Base64.NO_WRAP);
        String noteText = new String(buffer, "utf-8");
        if (!noteText.startsWith("<?xml version=")) {
            outstream.write(bb.array(), 0, bb.limit());
        }
        outstream.write(buffer);
        return NoteObject.loadNote(new ByteArrayInputStream(outstream.toByteArray()));
    }

    /**
     * One entry of a book's remote note index as loaded by getRemoteNoteInfo: note id, server time
     * text and deleted flag, where 0 means live and anything else deleted.
     */
    public class NoteSyncItem {
        public String id;

        public String syncTime;

        public int deleted;
    }

    /**
     * Wraps the tree's own XML in <catalog> and returns it as Base64; on a serialization error it
     * returns an empty string, which is then sent as the classxml value.
     */
    String serialClassInfo(BookClassRoot root) {
        try {
            ByteArrayOutputStream outstream = new ByteArrayOutputStream();
            XmlSerializer serializer = Xml.newSerializer();
            OutputStreamWriter writer = new OutputStreamWriter(outstream);

            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "catalog");
            root.save(serializer);
            serializer.endTag("", "catalog");
            serializer.endDocument();
            return Base64.encodeToString(outstream.toByteArray(), Base64.NO_WRAP);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uploads the local class tree, using /info/add when add is true and /info/update otherwise.
     * On result true it clears the tree's modified flag and stores the server time as its sync
     * time, which autoClassInfoSynchronous compares with the remote time on the next round.
     */
    public void updateRemoteClassInfoFromLocal(BookClassRoot tree, boolean add) {
        JSONObject request = new JSONObject();
        try {
            request.put("usertoken", mUserToken);
            request.put("name", "classification");
            request.put("username", mUserName);
            request.put("classxml", serialClassInfo(tree));
            JSONTokener jsontoken = add ? httpPost("/info/add", request.toString()) : httpPost("/info/update",
                    request.toString());
            if (jsontoken != null) {
                Object rt = jsontoken.nextValue();
                if (rt != null && JSONObject.class.isInstance(rt)) {
                    JSONObject lobj = (JSONObject) rt;
                    boolean result = lobj.getBoolean("result");
                    if (result) {
                        tree.setModified(false);
                        tree.setSyncTime(lobj.getString("time"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the Base64 class XML, parses it as DOM and loads the root element into mClassTree.
     * Parse errors return false before load is called.
     */
    boolean parseClassXml(String base64Str) {
        byte[] xmlstr = Base64.decode(base64Str, Base64.NO_WRAP);
        MyLog.xml("saveclass", new String(xmlstr));
        DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
        DocumentBuilder dombuilder;
        try {
            dombuilder = domfac.newDocumentBuilder();
            InputStream inputStream = new ByteArrayInputStream(xmlstr);
            Document doc = dombuilder.parse(inputStream);
            Element root = doc.getDocumentElement();
            mClassTree.load(root);
            return true;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Downloads the first remote classification record and loads it. The sync time is stored only
     * if parsing worked, so after a failed parse the old time stays and the remote copy still
     * looks newer on the next sync.
     */
    void updateLocalClassInfoFromRemote() {
        JSONObject request = new JSONObject();
        try {
            request.put("usertoken", mUserToken);
            request.put("name", "classification");
            request.put("username", mUserName);
            request.put("time", "");
            request.put("classxml", "");
            JSONTokener jsontoken = httpPost("/info/get", request.toString());
            if (jsontoken != null) {
                Object rt = jsontoken.nextValue();
                if (rt != null && JSONObject.class.isInstance(rt)) {
                    JSONObject lobj = (JSONObject) rt;
                    boolean result = lobj.getBoolean("result");
                    if (result) {
                        JSONArray jsonarray = lobj.getJSONArray("data");
                        if (jsonarray.length() > 0) {
                            lobj = jsonarray.getJSONObject(0);
                            String base64 = lobj.getString("classxml");
                            boolean parsedOk = parseClassXml(base64);
                            if (parsedOk) {
                                mClassTree.setSyncTime(lobj.getString("time"));
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds a book's note.xml under the user's profile directory, naming the folder by fn or,
     * failing that, FileMD5, and creating the folder if missing. Returns null when the map has
     * neither key. With bak true an existing note.xml is renamed to note.bak.xml, replacing any
     * older backup, so the returned file does not exist yet and the next save writes it fresh.
     */
    public static File getNoteFile(CnkiTreeMap<String, Object> map, boolean bak) {
        String path = null;
        Object obj = map.get("fn");
        if (obj != null) {
            path = obj.toString();
        } else {
            obj = map.get("FileMD5");
            if (obj != null) {
                path = obj.toString();
            }
        }
        if (path == null)
            return null;
        File userProfileDir = new File(MainActivity.getMyCnkiAccount().getUserBookProfileDir());
        path = userProfileDir.getPath() + "/" + path;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        MyLog.v("open_book", "path = " + file);
        File noteFile = new File(file, "note.xml");
        if (bak) {
            if (noteFile.exists()) {
                File bakFile = new File(file, "note.bak.xml");
                if (bakFile.exists()) {
                    bakFile.delete();
                }

                noteFile.renameTo(bakFile);
            }
        }
        return noteFile;
    }

    /**
     * Book record id to that book's remote note index, filled by getRemoteNoteInfo. A missing key
     * means the server reported no notes or the index has not been fetched.
     */
    private Map<String, List<NoteSyncItem>> mNoteSync = new HashMap<String, List<NoteSyncItem>>();

    /**
     * Book record id to note ids waiting for a remote delete; updateNotes sends them and clears
     * the list.
     */
    private Map<String, List<String>> mDeletedBookNotes = new HashMap<String, List<String>>();

    /**
     * Replaces any list already queued for the same book rather than merging with it; after a
     * successful send updateNotes clears the stored list object in place.
     */
    public void addWillDeleteNotes(String fn, ArrayList<String> noteids) {
        mDeletedBookNotes.put(fn, noteids);
    }

    /**
     * Two-way note sync for one book in three steps. First each local note is uploaded when the
     * server lacks it or holds an older copy, and notes the server marks deleted are dropped
     * locally. Then queued deletions are sent. Last, each live remote note that is missing locally
     * or newer is downloaded over the local one. If the local list changed the old file is backed
     * up and the list saved, and the book's note-update flag is cleared. Returns true whenever it
     * finishes without throwing.
     */
    boolean updateNotes(CnkiTreeMap<String, Object> map) throws IllegalArgumentException, IllegalStateException,
            IOException, JSONException {
        List<NoteObject> objlist = new ArrayList<NoteObject>();
        File file = getNoteFile(map, false);
        NoteObject nobj;
        boolean localNoteUpdated = false;
        // A load failure is only logged and leaves objlist empty, so every live remote note then
        // counts as missing locally and is downloaded.
        if (file.exists()) {
            try {
                NoteObject.loadNoteList(objlist, new FileInputStream(file));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String recid = (String) map.get("fn");
        // Refreshes this book's index so the comparisons below use current server times.
        getRemoteNoteInfo(recid);

        List<NoteSyncItem> nslist = mNoteSync.get(recid);
        NoteSyncProp prop = new NoteSyncProp();
        boolean needSync = false;
        if (objlist.size() > 0) {
            List<NoteObject> deleteList = new ArrayList<NoteObject>();
            for (Iterator<NoteObject> iter = objlist.iterator(); iter.hasNext();) {
                nobj = iter.next();
                if (noteNeedUpdateRemote(nslist, nobj.getId(), nobj.getSyncTime(), prop)) {
                    // Deleted on the server and not newer locally: the note is dropped from the
                    // local list without any upload.
                    if (prop.deleted) {
                        localNoteUpdated = true;
                        needSync = true;
                        deleteList.add(nobj);
                        continue;
                    }
                    JSONObject request = new JSONObject();
                    request.put("usertoken", mUserToken);
                    request.put("name", "note");
                    request.put("username", mUserName);
                    request.put("recid", recid);
                    request.put("item", serialNoteItem(nobj));
                    request.put("itemid", nobj.getId());
                    request.put("deleted", 0);
                    JSONTokener jsontoken;
                    // No index entry means /info/add; a known id means /info/update.
                    if (prop.isnew) {
                        jsontoken = httpPost("/info/add", request.toString());
                    } else {
                        jsontoken = httpPost("/info/update", request.toString());
                    }
                    if (jsontoken != null) {
                        Object rt = jsontoken.nextValue();
                        if (rt != null && JSONObject.class.isInstance(rt)) {
                            JSONObject lobj = (JSONObject) rt;
                            boolean result = lobj.getBoolean("result");
                            if (result) {
                                // Storing the server time makes local and remote times equal, so
                                // the next pass skips this note.
                                nobj.setSyncTime(lobj.getString("time"));
                                localNoteUpdated = true;
                            }
                        }
                    }
                    needSync = true;
                }
            }
            if (deleteList.size() > 0) {
                objlist.removeAll(deleteList);
            }
        }
        List<String> deletedNotes = mDeletedBookNotes.get(recid);
        if (deletedNotes != null && deletedNotes.size() > 0) {
            JSONObject request = new JSONObject();
            request.put("usertoken", mUserToken);
            request.put("name", "note");
            request.put("username", mUserName);
            request.put("recid", recid);
            request.put("deleted", 1);
            request.put("itemid", new JSONArray(deletedNotes));
            JSONTokener jsontoken = httpPost("/info/update", request.toString());
            if (jsontoken != null) {
                Object rt = jsontoken.nextValue();
                if (rt != null && JSONObject.class.isInstance(rt)) {
                    JSONObject lobj = (JSONObject) rt;
                    boolean result = lobj.getBoolean("result");
                    if (result) {
                        // The stored list is cleared in place and the index reloaded, so the
                        // download step below no longer sees the deleted notes.
                        deletedNotes.clear();
                        getRemoteNoteInfo(recid);
                        localNoteUpdated = true;
                    }
                }
            }
            needSync = true;
        }
        // Re-read because the delete step may have replaced this book's index.
        nslist = mNoteSync.get(recid);
        if (nslist != null) {
            for (Iterator<NoteSyncItem> iter = nslist.iterator(); iter.hasNext();) {
                NoteSyncItem nsitem = iter.next();
                if (nsitem.deleted == 0) {
                    // Download when the local copy is absent or older than the remote one.
                    if (noteNeedUpdateLocal(nsitem, objlist)) {
                        JSONObject request = new JSONObject();
                        request.put("usertoken", mUserToken);
                        request.put("name", "note");
                        request.put("username", mUserName);
                        request.put("recid", recid);
                        request.put("itemid", nsitem.id);
                        request.put("item", "");
                        request.put("time", "");
                        JSONTokener jsontoken = httpPost("/info/get", request.toString());
                        if (jsontoken != null) {
                            Object rt = jsontoken.nextValue();
                            if (rt != null && JSONObject.class.isInstance(rt)) {
                                JSONObject lobj = (JSONObject) rt;
                                boolean result = lobj.getBoolean("result");
                                if (result) {
                                    JSONArray array = lobj.getJSONArray("data");
                                    if (array.length() > 0) {
                                        String base64Str;
                                        lobj = (JSONObject) array.get(0);
                                        String timestr = lobj.getString("time");
                                        base64Str = lobj.getString("item");
                                        nobj = unserialNoteItem(base64Str);
                                        if (nobj != null) {
                                            MyLog.d(TAG, nobj.toString());
                                            nobj.setSyncTime(timestr);
                                            // The downloaded note carries the server time, so the
                                            // next pass sees it as current.
                                            replaceNoteItem(objlist, nobj);
                                            localNoteUpdated = true;
                                            needSync = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The note-update flag clears whenever needSync is set. A save also needs localNoteUpdated
        // and a non-empty list; if every note was dropped, getNoteFile has already moved note.xml
        // to the backup and no new note.xml is written.
        if (needSync) {
            if (localNoteUpdated) {
                file = getNoteFile(map, true);
                if (objlist.size() > 0) {
                    NoteObject.saveNoteList(file, objlist);
                }
            }
            BooksManager.setNoteUpdate(map, false);
        }
        return true;
    }

    /**
     * Decides whether a remote note should be downloaded: true when no local note has its id, or
     * when TimeInterval(remote, local) is positive. The local time is first reformatted with
     * CommonUtils.getTimeStringYYMMDDHHMMSS, so the comparison uses that format.
     */
    boolean noteNeedUpdateLocal(NoteSyncItem item, List<NoteObject> olist) {
        for (Iterator<NoteObject> iter = olist.iterator(); iter.hasNext();) {
            NoteObject obj = iter.next();
            if (obj.getId().equals(item.id)) {
                String syncTime = CommonUtils.getTimeStringYYMMDDHHMMSS(obj.getSyncTime());
                return GeneralUtil.TimeInterval(item.syncTime, syncTime) > 0 ? true : false;
            }
        }
        return true;
    }

    /**
     * Full book-list pass. The lookup callback hands local book maps to syncBookInfo, logging
     * errors per book. Then each live remote record with no local map gets a stub map (fn and
     * FileMD5 set to the record id, latest read N/A, empty Name), has its info and notes
     * downloaded, and is added to the manager; a failure there ends the pass with false. Any
     * exception also returns false.
     */
    private boolean syncAllBookList() {
        try {
            final CnkiTreeMap<String, CnkiTreeMap<String, Object>> tree = mBooksManager.getBookData();
            tree.lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>() {
                @Override
                public boolean onCallBack(String name, CnkiTreeMap<String, Object> map,
                        Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> iter) {
                    try {
                        syncBookInfo(map);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    }
                    return false;
                }

                @Override
                public void set() {

                }

                @Override
                public <T> T get() {
                    return null;
                }

            });
            for (int i = 0; i < mBookSyncInfoArray.size(); i++) {
                JSONObject insertItem = (JSONObject) mBookSyncInfoArray.get(i);
                String name = insertItem.getString("recid");
                // lookupBookForRecId lowercases the record id before the map lookup, so a remote
                // id "AB" finds a local key "ab".
                CnkiTreeMap<String, Object> bookmap = lookupBookForRecId(tree, name);
                if (bookmap == null) {
                    bookmap = new CnkiTreeMap<String, Object>();
                    bookmap.put("fn", name);
                    bookmap.put("FileMD5", name);
                    BooksManager.setLastestRead(bookmap, "N/A");
                    bookmap.put("Name", "");

                    // A stub that cannot be filled from the server stops the whole pass, so the
                    // remaining remote records are not added this time.
                    if (!updateLocalBookInfoFromRemote(bookmap, true)) {
                        MyLog.v("SyncUtility", "updateLocalBookInfoFromRemote failed");
                        return false;
                    }
                    if (!updateNotes(bookmap)) {
                        MyLog.v("SyncUtility", "updateNotes failed");
                        return false;
                    }
                    MyLog.v("SyncUtility", "addBook");
                    // addBook runs only after both downloads succeeded, so a half-filled stub is
                    // never added to the manager.
                    mBooksManager.addBook(name, bookmap);
                } else {
                    MyLog.v("SyncUtility", "do something else");
                }
            }
            // Queued remote deletions go out after all uploads and downloads, then remote
            // deletions are applied locally, and only then are ePub links requested for the books
            // that remain.
            deleteBooksRemote();

            deleteBookInfoFromLocalExceptQuery();

            getEPubDownloadUrl(mBooksManager.getBookData());
            return true;
        } catch (Exception e) {
            MyLog.v("SyncUtility", e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Fetches remote records and runs a full book pass. SYNC_ALL passes
     * UserData.mBookInfoLatestUpdateTime so only records changed since then are fetched; other
     * codes fetch everything. A null time from getRemoteBookInfo means the fetch failed and
     * nothing else runs. The stored time advances only after a successful pass, so a failed pass
     * retries from the same point; the list refresh is sent either way.
     */
    public void autoBookListSynchronous(int actioncode) {
        String lastime = null;
        if (actioncode == SYNC_ALL) {
            lastime = getRemoteBookInfo(UserData.mBookInfoLatestUpdateTime);
        } else {
            lastime = getRemoteBookInfo(null);
        }
        if (lastime != null) {
            if (syncAllBookList()) {
                sendUpdateBookListMessage();
                sendGetMissingBookInfo();
                UserData.mBookInfoLatestUpdateTime = lastime;
            } else {
                sendUpdateBookListMessage();
            }
        }
    }

    /**
     * Chooses the direction of the classification sync. With no remote record, a changed local
     * tree is uploaded with /info/add. With a remote record and local changes, the remote time is
     * compared with the local edit time: remote later means download, which replaces the local
     * edits, otherwise the tree is uploaded with /info/update. Without local changes the tree is
     * downloaded only when the remote time is later than the last sync time. A JSON error skips
     * the class update message.
     */
    private void autoClassInfoSynchronous() {
        JSONObject request = new JSONObject();
        try {
            request.put("usertoken", mUserToken);
            request.put("name", "classification");
            request.put("username", mUserName);
            request.put("time", "");
            JSONTokener jsontoken = httpPost("/info/get", request.toString());
            if (jsontoken != null) {
                Object rt = jsontoken.nextValue();
                if (rt != null && JSONObject.class.isInstance(rt)) {
                    JSONObject lobj = (JSONObject) rt;
                    MyLog.v("SyncUtility", "autoClassInfoSynchronous = " + lobj.toString());
                    boolean result = lobj.getBoolean("result");
                    if (result) {
                        JSONArray jsonarray = lobj.getJSONArray("data");
                        // No remote record yet: upload only if the tree has local changes.
                        if (jsonarray.length() == 0) {
                            if (mClassTree.isChanged()) {
                                updateRemoteClassInfoFromLocal(mClassTree, true);
                            }
                        } else {
                            lobj = jsonarray.getJSONObject(0);
                            String remotetimestr = lobj.getString("time");
                            if (mClassTree.isChanged()) {
                                String syncTime = CommonUtils.getTimeStringYYMMDDHHMMSS(mClassTree.getUpdateTime());
                                long longRem = GeneralUtil.TimeInterval(remotetimestr, syncTime);
                                // Example: a remote time later than the local edit time gives a
                                // positive interval, and the remote tree is loaded over the edits.
                                if (longRem > 0) {
                                    updateLocalClassInfoFromRemote();
                                } else {
                                    updateRemoteClassInfoFromLocal(mClassTree, false);
                                }
                            } else {
                                // Compared against the last sync time rather than an edit time,
                                // since nothing changed locally.
                                String syncTime = CommonUtils.getTimeStringYYMMDDHHMMSS(mClassTree.getSyncTime());
                                long longRem = GeneralUtil.TimeInterval(remotetimestr, syncTime);
                                if (longRem > 0) {
                                    updateLocalClassInfoFromRemote();
                                }
                            }

                        }
                    }
                }
            }

            sendUpdateClassMessage();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a book whose remote copy is newer while local flags show changes. It refetches the
     * record, stores the server time as SyncTime and clears ReadStatusUpdate, merges remote book
     * info into the map only when local book info is unchanged, then uploads both book info and
     * read status with /info/update. Local read status therefore overwrites the remote one, while
     * remote book info wins unless local book info was edited. An empty data array makes get(0)
     * throw JSONException to the caller.
     */
    void diffAndUpdateBookInfo(final CnkiTreeMap<String, Object> tree, boolean updateBook, boolean updateRead)
            throws JSONException, FileNotFoundException {
        JSONObject request = new JSONObject();
        CnkiTreeMap<String, Object> localInfo = tree;
        String recid = (String) localInfo.get("fn");
        request.put("usertoken", mUserToken);
        request.put("name", "myfavorites");
        request.put("username", mUserName);
        request.put("recid", recid);
        request.put("docinfo", "");
        request.put("readstatus", "");
        request.put("time", "");
        JSONTokener jsontoken = httpPost("/info/get", request.toString());
        String docinfoXml = null;
        if (jsontoken != null) {
            Object rt = jsontoken.nextValue();
            if (rt != null && JSONObject.class.isInstance(rt)) {
                JSONObject lobj = (JSONObject) rt;
                boolean result = lobj.getBoolean("result");
                if (result) {
                    JSONArray jsonarray = lobj.getJSONArray("data");
                    lobj = (JSONObject) jsonarray.get(0);

                    String timeStr = lobj.getString("time");
                    localInfo.put("SyncTime", timeStr);
                    localInfo.put("ReadStatusUpdate", false);
                    docinfoXml = lobj.getString("docinfo");
                }
            }
        }
        // The text "null" stands for a missing docinfo, so it is not parsed.
        if (!updateBook && (docinfoXml != null && !docinfoXml.equals("null"))) {
            unserialBookInfo(localInfo, docinfoXml);
        }
        updateOrAddRemoteBookInfoFromLocal(localInfo, false, true, true);
    }

    /**
     * Merges remote book info into a tree map. Each <item> contributes when its key, type and
     * value children all exist; it is kept when the value is non-empty and its key appears in
     * mSyncFields, or whenever the key is AddTime. Types string, number or integer, and boolean
     * are converted; other types are skipped. A number that Integer.parseInt rejects throws
     * NumberFormatException, which is not caught here. Parse errors return false.
     */
    boolean unserialBookInfo(final CnkiTreeMap<String, Object> tree, String base64Str) {
        DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
        DocumentBuilder dombuilder;
        try {
            byte[] buffer = Base64.decode(base64Str, Base64.NO_WRAP);
            dombuilder = domfac.newDocumentBuilder();
            InputStream inputStream = new ByteArrayInputStream(buffer);
            Document doc = dombuilder.parse(inputStream);
            Element root = doc.getDocumentElement();
            NodeList nodelist = root.getElementsByTagName("item");
            if (nodelist != null) {
                for (int i = 0; i < nodelist.getLength(); i++) {
                    Node node = nodelist.item(i);
                    NodeList nl = node.getChildNodes();
                    String fileName = null;
                    String type = null;
                    String value = null;
                    if (nl != null) {
                        for (int j = 0; j < nl.getLength(); j++) {
                            Node textnode = nl.item(j);
                            String name = textnode.getNodeName();
                            if (name.equals("key")) {
                                fileName = textnode.getTextContent();
                            } else if (name.equals("type")) {
                                type = textnode.getTextContent();
                            } else if (name.equals("value")) {
                                value = textnode.getTextContent();
                            }
                        }
                    }
                    if (fileName != null && value != null && type != null) {
                        if ((value.length() > 0 && mSyncFields.contains(fileName))
                                || fileName.equalsIgnoreCase("AddTime")) {
                            // Example: key Name, type string, value X stores "X" under Name; key
                            // PageCount, type number, value 12 stores Integer 12, in each case
                            // only when the key is listed in mSyncFields.
                            if (type.equals("string")) {
                                tree.put(fileName, value);
                            } else if (type.equals("number")) {
                                tree.put(fileName, Integer.parseInt(value));
                            } else if (type.equals("integer")) {
                                tree.put(fileName, Integer.parseInt(value));
                            } else if (type.equals("boolean")) {
                                tree.put(fileName, Boolean.parseBoolean(value));
                            }
                        }
                    }
                }
            }
            // Set after any successful parse, including for the stub maps built by
            // syncAllBookList.
            tree.put("IsUserFile", true);
            tree.get("Path");
            return true;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Decides, for one book, whether to download, merge, upload or do nothing. Books that
     * BooksManager.canSync rejects, and maps without fn, are skipped. A book in the remote delete
     * list is re-added only when the deletion is older than its last sync, and otherwise left for
     * deleteBookInfoFromLocalExceptQuery. With a live remote record, times and the
     * ReadStatusUpdate and BookInfoUpdate flags choose the path; with none, the book is uploaded.
     * updateNotes follows each of these paths.
     */
    void syncBookInfo(final CnkiTreeMap<String, Object> tree) throws JSONException, IllegalArgumentException,
            IllegalStateException, IOException, ParserConfigurationException, SAXException {
        if (tree == null) {
            return;
        }
        if (!BooksManager.canSync(tree)) {
            return;
        }
        Object obj = tree.get("fn");
        if (obj != null) {
            String recid = obj.toString();
            JSONObject remoteobjs = lookupBookSyncRec(recid);
            JSONObject deleteobjs = lookupBookSyncRec(mDeleteLocalBookInfo, recid);
            // A remote deletion takes precedence over the live-record checks for this book.
            if (deleteobjs == null) {
                if (remoteobjs != null) {
                    boolean readStatusUpdate;
                    boolean bookInfoUpdate;
                    String localSyncTime = (String) tree.get("SyncTime");
                    obj = tree.get("ReadStatusUpdate");
                    if (obj != null) {
                        readStatusUpdate = (Boolean) obj;
                    } else {
                        readStatusUpdate = false;
                    }
                    obj = tree.get("BookInfoUpdate");
                    if (obj != null) {
                        bookInfoUpdate = (Boolean) tree.get("BookInfoUpdate");
                    } else {
                        bookInfoUpdate = false;
                    }
                    // Example: a remote time later than SyncTime gives a positive interval; with
                    // no local flags the remote copy is downloaded, otherwise
                    // diffAndUpdateBookInfo merges. When the remote time is not later, only
                    // flagged local changes are pushed and an unflagged book needs no request.
                    if (localSyncTime != null) {
                        String remoteSyncTime = remoteobjs.getString("time");
                        long longRem = GeneralUtil.TimeInterval(remoteSyncTime, localSyncTime);
                        if (longRem > 0) {
                            if (!readStatusUpdate && !bookInfoUpdate) {// 本地更新时间早于远端,且本地read,book没改变
                                updateLocalBookInfoFromRemote(tree, false);
                            } else {
                                diffAndUpdateBookInfo(tree, bookInfoUpdate, readStatusUpdate);
                            }
                        } else if (readStatusUpdate || bookInfoUpdate) {
                            // Local copy current or newer: only the flagged parts are pushed, with
                            // add false.
                            updateOrAddRemoteBookInfoFromLocal(tree, false, bookInfoUpdate, readStatusUpdate);
                        }
                    } else {
                        if (!readStatusUpdate && !bookInfoUpdate) {// 没同步过，下载
                            updateLocalBookInfoFromRemote(tree, false);
                        } else {
                            diffAndUpdateBookInfo(tree, bookInfoUpdate, readStatusUpdate);
                        }
                    }
                    updateNotes(tree);
                } else {
                    // Without a BookInfoUpdate key the map has never been through setSyncTime, so
                    // the book is treated as new to the server and added.
                    obj = tree.get("BookInfoUpdate");
                    if (obj == null) {
                        // 更新到服务器
                        updateOrAddRemoteBookInfoFromLocal(tree, true, true, true);
                        updateNotes(tree);
                    } else {
                        boolean readStatusUpdate = false;
                        obj = tree.get("ReadStatusUpdate");
                        if (obj != null) {
                            readStatusUpdate = (Boolean) obj;
                        }
                        // Both flags known: a pending read-status change is sent as an update, and
                        // an unflagged book is added.
                        if (readStatusUpdate) {
                            updateOrAddRemoteBookInfoFromLocal(tree, false, true, true);
                            updateNotes(tree);
                        } else {
                            // 更新到服务器
                            updateOrAddRemoteBookInfoFromLocal(tree, true, true, true);
                            updateNotes(tree);
                        }
                    }
                }
            } else {
                String localSyncTime = (String) tree.get("SyncTime");
                String deleteTime = deleteobjs.getString("time");
                long longRem = GeneralUtil.TimeInterval(deleteTime, localSyncTime);
                // The upload uses add=true, which sends both book info and read status whatever
                // the two flags say.
                if (longRem < 0) {
                    // 删除时间早于内容，重新上传
                    updateOrAddRemoteBookInfoFromLocal(tree, true, false, false);
                    updateNotes(tree);
                }
            }
        }
    }

    /**
     * Builds the read-status XML: <read-status version="1.0"> with latest-page (default 1), the
     * ten fields for this device taken from the map, and one <item platform=...> per stored
     * per-platform ReadStatus. Negative page count, ePub percent, read percent and progress page
     * are clamped to 0, so a page count of -1 is written as 0. The result is Base64 without line
     * wraps.
     */
    String serialReadStatus(CnkiTreeMap<String, Object> tree) throws IllegalArgumentException, IllegalStateException,
            IOException {
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        XmlSerializer serializer = Xml.newSerializer();
        OutputStreamWriter writer = new OutputStreamWriter(outstream);
        serializer.setOutput(writer);
        serializer.startDocument("UTF-8", true);
        serializer.startTag("", "read-status");
        serializer.attribute("", "version", "1.0");
        serializer.startTag("", "latest-page");
        if (tree.get("LastReadPage") != null) {
            serializer.text(tree.get("LastReadPage").toString());
        } else {
            serializer.text("1");
        }
        serializer.endTag("", "latest-page");
        String lastRead = BooksManager.getLastestRead(tree);
        Integer opentimes = tree.get("fileOpenTimes") != null ? (Integer) tree.get("fileOpenTimes") : Integer.valueOf(0);
        Integer readDuration = tree.get("fileOpenTimes") != null ? (Integer) tree.get("ReadDuration") : Integer.valueOf(0);
        Integer pageCount = BooksManager.getPageCount(tree);
        if (pageCount < 0) {
            pageCount = 0;
        }
        Integer epubRead = BooksManager.getEpubDownloadPercent(tree);
        if (epubRead < 0) {
            epubRead = 0;
        }
        Integer readPercent = BooksManager.getProgressPercent(tree);
        if (readPercent < 0) {
            readPercent = 0;
        }
        Integer progressPage = BooksManager.getProgressPage(tree);
        if (progressPage < 0) {
            progressPage = 0;
        }
        putReadStatusItem(serializer, readDuration, opentimes, lastRead, pageCount, readPercent, epubRead,
                progressPage, BooksManager.getEpubParapgraphCount(tree), BooksManager.getEpubCurrentParagraph(tree),
                BooksManager.getEpubCurrentCharactor(tree));
        // Map keys ReadStatus_Android, _MacOS, _IOS, _Windows and _WindowsPhone become platform
        // attributes android, macos, ios, windows and windows-phone; unserialReadStatus applies
        // the reverse mapping, so both must change together.
        Object obj = tree.get("ReadStatus_Android");
        if (obj != null) {
            serializer.startTag("", "item");
            serializer.attribute("", "platform", "android");
            ReadStatus rs = (ReadStatus) obj;
            putReadStatusItem(serializer, rs.getReadDuration(), rs.getOpenTimes(), rs.getLatestRead(),
                    rs.getPageCount(), rs.getProgressPer(), rs.getEpubProgressPer(), rs.getProgressPage(),
                    rs.getEpubParagraphCount(), rs.getEpubCurrentParagraph(), rs.getEpubCurrentCharactor());
            serializer.endTag("", "item");
        }
        obj = tree.get("ReadStatus_MacOS");
        if (obj != null) {
            serializer.startTag("", "item");
            serializer.attribute("", "platform", "macos");
            ReadStatus rs = (ReadStatus) obj;
            putReadStatusItem(serializer, rs.getReadDuration(), rs.getOpenTimes(), rs.getLatestRead(),
                    rs.getPageCount(), rs.getProgressPer(), rs.getEpubProgressPer(), rs.getProgressPage(),
                    rs.getEpubParagraphCount(), rs.getEpubCurrentParagraph(), rs.getEpubCurrentCharactor());
            serializer.endTag("", "item");
        }
        obj = tree.get("ReadStatus_IOS");
        if (obj != null) {
            serializer.startTag("", "item");
            serializer.attribute("", "platform", "ios");
            ReadStatus rs = (ReadStatus) obj;
            putReadStatusItem(serializer, rs.getReadDuration(), rs.getOpenTimes(), rs.getLatestRead(),
                    rs.getPageCount(), rs.getProgressPer(), rs.getEpubProgressPer(), rs.getProgressPage(),
                    rs.getEpubParagraphCount(), rs.getEpubCurrentParagraph(), rs.getEpubCurrentCharactor());
            serializer.endTag("", "item");
        }
        obj = tree.get("ReadStatus_Windows");
        if (obj != null) {
            serializer.startTag("", "item");
            serializer.attribute("", "platform", "windows");
            ReadStatus rs = (ReadStatus) obj;
            putReadStatusItem(serializer, rs.getReadDuration(), rs.getOpenTimes(), rs.getLatestRead(),
                    rs.getPageCount(), rs.getProgressPer(), rs.getEpubProgressPer(), rs.getProgressPage(),
                    rs.getEpubParagraphCount(), rs.getEpubCurrentParagraph(), rs.getEpubCurrentCharactor());
            serializer.endTag("", "item");
        }
        obj = tree.get("ReadStatus_WindowsPhone");
        if (obj != null) {
            serializer.startTag("", "item");
            serializer.attribute("", "platform", "windows-phone");
            ReadStatus rs = (ReadStatus) obj;
            putReadStatusItem(serializer, rs.getReadDuration(), rs.getOpenTimes(), rs.getLatestRead(),
                    rs.getPageCount(), rs.getProgressPer(), rs.getEpubProgressPer(), rs.getProgressPage(),
                    rs.getEpubParagraphCount(), rs.getEpubCurrentParagraph(), rs.getEpubCurrentCharactor());
            serializer.endTag("", "item");
        }

        serializer.endTag("", "read-status");
        serializer.endDocument();
        // Closing the writer pushes any buffered characters into outstream before it is encoded.
        writer.close();
        return Base64.encodeToString(outstream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Loads remote read status into the map. Top-level fields are found with getElementsByTagName
     * on the root, which also searches inside platform items; serialReadStatus writes them before
     * the items, so the first match is the top-level one when it exists. Missing fields get
     * defaults: setLastestRead with N/A, and 0 for open times, duration and the progress values;
     * PageCount gets none. Each <item> becomes a ReadStatus stored under its platform key.
     */
    void unserialReadStatus(CnkiTreeMap<String, Object> tree, String base64Str) throws ParserConfigurationException,
            SAXException, IOException {
        DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
        DocumentBuilder dombuilder;
        byte[] buffer = Base64.decode(base64Str, Base64.NO_WRAP);
        dombuilder = domfac.newDocumentBuilder();
        InputStream inputStream = new ByteArrayInputStream(buffer);
        Document doc = dombuilder.parse(inputStream);
        Element root = doc.getDocumentElement();
        NodeList nodelist = root.getElementsByTagName("latest-page");
        if (nodelist != null) {
            if (nodelist.getLength() > 0) {
                // Empty latest-page text means page 1; non-numeric text throws
                // NumberFormatException out of this method.
                if (!nodelist.item(0).getTextContent().isEmpty()) {
                    tree.put("LastReadPage", Integer.parseInt(nodelist.item(0).getTextContent()));
                } else {
                    tree.put("LastReadPage", 1);
                }
            }
        }
        nodelist = root.getElementsByTagName("latest-read-time");
        if (nodelist != null) {
            if (nodelist.getLength() > 0) {
                tree.put("Latest Read Time", nodelist.item(0).getTextContent());
            }
        }
        // Checked after the lookup, so a value already in the map from an earlier sync is kept
        // when this payload lacks the tag.
        if (tree.get("Latest Read Time") == null) {
            BooksManager.setLastestRead(tree, "N/A");
        }
        nodelist = root.getElementsByTagName("open-times");
        if (nodelist != null) {
            if (nodelist.getLength() > 0) {
                tree.put("fileOpenTimes", GeneralUtil.ParseInt(nodelist.item(0).getTextContent()));
            }
        }
        if (tree.get("fileOpenTimes") == null) {
            tree.put("fileOpenTimes", 0);
        }
        nodelist = root.getElementsByTagName("PageCount");
        if (nodelist != null) {
            if (nodelist.getLength() > 0) {
                tree.put("PageCount", GeneralUtil.ParseInt(nodelist.item(0).getTextContent()));
            }
        }

        nodelist = root.getElementsByTagName("read-duration");
        if (nodelist != null) {
            if (nodelist.getLength() > 0) {
                tree.put("ReadDuration", GeneralUtil.ParseInt(nodelist.item(0).getTextContent()));
            }
        }
        if (tree.get("ReadDuration") == null) {
            tree.put("ReadDuration", 0);
        }

        nodelist = root.getElementsByTagName("progress-per");
        if (nodelist != null) {
            if (nodelist.getLength() > 0) {
                tree.put("read_percent", GeneralUtil.ParseInt(nodelist.item(0).getTextContent()));
            }
        }
        if (tree.get("read_percent") == null) {
            tree.put("read_percent", 0);
        }

        nodelist = root.getElementsByTagName("epub-progress-per");
        if (nodelist != null) {
            if (nodelist.getLength() > 0) {
                tree.put("epub_read_percent", GeneralUtil.ParseInt(nodelist.item(0).getTextContent()));
            }
        }
        if (tree.get("epub_read_percent") == null) {
            tree.put("epub_read_percent", 0);
        }

        nodelist = root.getElementsByTagName("progress-page");
        if (nodelist != null) {
            if (nodelist.getLength() > 0) {
                tree.put("progress_page", GeneralUtil.ParseInt(nodelist.item(0).getTextContent()));
            }
        }
        if (tree.get("progress_page") == null) {
            tree.put("progress_page", 0);
        }
        nodelist = root.getElementsByTagName("item");
        if ((nodelist != null) && (nodelist.getLength() > 0)) {
            for (int i = 0; i < nodelist.getLength(); i++) {
                Element node = (Element) nodelist.item(i);
                // getAttribute returns an empty string, not null, when the attribute is missing,
                // so such an item ends up stored under the key "".
                String platform = node.getAttribute("platform");
                if (platform != null) {
                    int readPage = getIntNodeValue(node, "latest-page");
                    int pageCount = getIntNodeValue(node, "PageCount");
                    int progressPer = getIntNodeValue(node, "progress-per");
                    int epubProgressPer = getIntNodeValue(node, "epub-progress-per");
                    int progressPage = getIntNodeValue(node, "progress-page");
                    int readDuration = getIntNodeValue(node, "read-duration");
                    int openTimes = getIntNodeValue(node, "open-times");
                    String latestReadTime = getStringNodeValue(node, "latest-read-time");
                    int epubParapgraphCount = getIntNodeValue(node, "epub-para-count");
                    int epubCurrentParagraph = getIntNodeValue(node, "epub-current-para");
                    int epubCurrentChar = getIntNodeValue(node, "epub-current-char");

                    ReadStatus readstatus = new ReadStatus(platform, readDuration, openTimes, latestReadTime, readPage,
                            pageCount, progressPer, epubProgressPer, progressPage, epubParapgraphCount,
                            epubCurrentParagraph, epubCurrentChar);
                    // Known platform names become the map keys serialReadStatus reads; any other
                    // value is used as the key unchanged.
                    if (platform.equals("android")) {
                        platform = "ReadStatus_Android";
                    } else if (platform.equals("windows")) {
                        platform = "ReadStatus_Windows";
                    } else if (platform.equals("windows-phone")) {
                        platform = "ReadStatus_WindowsPhone";
                    } else if (platform.equals("macos")) {
                        platform = "ReadStatus_MacOS";
                    } else if (platform.equals("ios")) {
                        platform = "ReadStatus_IOS";
                    }
                    tree.put(platform, readstatus);
                }
            }
        }
    }

    /**
     * Reads the first descendant element with this tag as a number via GeneralUtil.ParseInt, or 0
     * when there is none.
     */
    private int getIntNodeValue(Element parent, String name) {
        int retValue = 0;
        NodeList nodeList = parent.getElementsByTagName(TextUtils.isEmpty(name) ? "" : name);
        if (nodeList != null && nodeList.getLength() > 0) {
            Node item = nodeList.item(0);
            retValue = GeneralUtil.ParseInt(item.getTextContent());
        }
        return retValue;
    }

    /**
     * Text of the first descendant element with this tag, or an empty string when there is none.
     */
    private String getStringNodeValue(Element parent, String name) {
        String retValue = "";
        NodeList nodeList = parent.getElementsByTagName(TextUtils.isEmpty(name) ? "" : name);
        if (nodeList != null && nodeList.getLength() > 0) {
            Node item = nodeList.item(0);
            retValue = item.getTextContent();
        }
        return retValue;
    }

    /**
     * Marks the map as in step with the server: stores its time and clears both change flags that
     * syncBookInfo reads to choose a direction.
     */
    void setSyncTime(CnkiTreeMap<String, Object> tree, String syncTime) {
        tree.put("SyncTime", syncTime);
        tree.put("ReadStatusUpdate", false);
        tree.put("BookInfoUpdate", false);
    }

    /**
     * Uploads a book. With add true both book info and read status go to /info/add; otherwise only
     * the parts whose flag is true go to /info/update. On result true setSyncTime records the
     * server time, and mBookSyncInfoArray is kept in step: add appends a new record, update
     * re-times the existing one, so later lookups in the same pass find it. Errors are logged and
     * leave the map untouched.
     */
    void updateOrAddRemoteBookInfoFromLocal(CnkiTreeMap<String, Object> tree, boolean add, boolean BookInfoUpdate,
            boolean ReadStatusUpdate) {

        JSONObject request = new JSONObject();
        try {
            String recid = (String) tree.get("fn");
            request.put("usertoken", mUserToken);
            request.put("name", "myfavorites");
            request.put("username", mUserName);
            request.put("deleted", 0);
            request.put("recid", recid);
            JSONTokener jsontoken;
            if (add) {
                request.put("docinfo", serialBookInfo(tree));
                request.put("readstatus", serialReadStatus(tree));
                jsontoken = httpPost("/info/add", request.toString());
            } else {
                if (BookInfoUpdate)
                    request.put("docinfo", serialBookInfo(tree));
                if (ReadStatusUpdate)
                    request.put("readstatus", serialReadStatus(tree));
                jsontoken = httpPost("/info/update", request.toString());
            }
            if (jsontoken != null) {
                Object rt = jsontoken.nextValue();
                if (rt != null && JSONObject.class.isInstance(rt)) {
                    JSONObject lobj = (JSONObject) rt;
                    boolean result = lobj.getBoolean("result");
                    if (result) {
                        setSyncTime(tree, lobj.getString("time"));
                        JSONObject obj;
                        if (add) {
                            obj = new JSONObject();
                            obj.put("recid", recid);
                            obj.put("time", lobj.getString("time"));
                            obj.put("deleted", 0);
                            mBookSyncInfoArray.add(obj);
                        } else {
                            // After an update, the matching live record takes the new time so
                            // later comparisons in this pass see the book as current.
                            obj = (JSONObject) lookupBookForRecId1(mBookSyncInfoArray, recid);
                            if (obj != null) {
                                obj.put("time", lobj.getString("time"));
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for ePub links in one request. Books that can sync, are not favorites and
     * have no EPubUrl yet are collected as {typeid, fileid}, with the map stored at the same index
     * in askedBooks. Reply data is read by that index: status 1 stores epuburl, status 0 stores
     * the text "null" so the book is not asked again, and other statuses leave EPubUrl unset for
     * the next round. The pairing depends on the reply keeping the request order.
     */
    void getEPubDownloadUrl(CnkiTreeMap<String, CnkiTreeMap<String, Object>> map) {
        JSONArray jsonar = null;
        try {
            final List askedBooks = new Vector();
            jsonar = (JSONArray) map.lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>() {
                private JSONArray mJsonar = new JSONArray();

                @Override
                public boolean onCallBack(String name, CnkiTreeMap<String, Object> tree,
                        Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> iter) {
                    if (!BooksManager.canSync(tree)) {
                        return false;
                    }
                    if (BooksManager.isFavorites(tree)) {
                        return false;
                    }
                    // A set EPubUrl, including the "null" text stored for status 0, keeps the book
                    // out of the request.
                    if (tree.get("EPubUrl") != null) {
                        return false;
                    }
                    JSONObject jsonobj = new JSONObject();
                    String fn = (String) tree.get("fn");
                    try {
                        jsonobj.put("typeid", (String) tree.get("type"));
                        jsonobj.put("fileid", fn);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mJsonar.put(jsonobj);
                    askedBooks.add(tree);
                    return false;
                }

                @Override
                public void set() {

                }

                @Override
                public <T> T get() {
                    return (T) mJsonar;
                }
            });
            JSONTokener jsontoken;
            if (jsonar.length() > 0) {
                MyLog.d(TAG, jsonar.toString());
                jsontoken = httpPost("/download/getepubstatus", jsonar.toString());
                if (jsontoken != null) {
                    Object rt = jsontoken.nextValue();
                    if (rt != null && JSONObject.class.isInstance(rt)) {
                        MyLog.d(TAG, "getEPubDownloadUrl " + rt.toString());
                        JSONObject lobj = (JSONObject) rt;
                        boolean result = lobj.getBoolean("result");
                        if (result) {
                            jsonar = lobj.getJSONArray("data");
                            if (jsonar != null && jsonar.length() > 0) {
                                for (int i = 0; i < jsonar.length(); i++) {
                                    int status = jsonar.getJSONObject(i).getInt("status");
                                    // Reply entry i belongs to askedBooks entry i.
                                    if (status == 1) {
                                        CnkiTreeMap<String, Object> treeItem = (CnkiTreeMap<String, Object>) askedBooks.get(i);
                                        treeItem.put("EPubUrl", jsonar.getJSONObject(i).getString("epuburl"));
                                    } else if (status == 0) {
                                        CnkiTreeMap<String, Object> treeItem = (CnkiTreeMap<String, Object>) askedBooks.get(i);
                                        treeItem.put("EPubUrl", "null");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lowercases the record id before the lookup; "AbC" looks up the key "abc".
     */
    CnkiTreeMap<String, Object> lookupBookForRecId(CnkiTreeMap<String, CnkiTreeMap<String, Object>> tree, String recid) {
        return tree.get(recid.toLowerCase());
    }

    /**
     * Returns the first record whose recid equals recid exactly; records without a readable recid
     * are skipped instead of ending the scan.
     */
    Object lookupBookForRecId1(List<Object> array, String recid) throws JSONException {
        for (Iterator<Object> itr = array.iterator(); itr.hasNext();) {
            try {
                JSONObject localItem = (JSONObject) itr.next();
                String name = localItem.getString("recid");
                if (name != null && name.equals(recid)) {
                    return localItem;
                }
            } catch (JSONException e) {
                continue;
            }
        }

        return null;
    }

    /**
     * Applies remote deletions locally. For each remote deleted record with a matching local book,
     * the book is chosen when it has never synced or when the deletion time is later than its
     * SyncTime, so a book synced after the deletion is kept. Chosen books go to mFavorites in one
     * delete message.
     */
    private void deleteBookInfoFromLocalExceptQuery() {
        Vector<CnkiTreeMap<String, Object>> listToDelete = new Vector<CnkiTreeMap<String, Object>>();
        for (int i = 0; i < mDeleteLocalBookInfo.size(); i++) {
            JSONObject localItem = (JSONObject) mDeleteLocalBookInfo.get(i);
            String deleteTime = null, name = null;
            try {
                name = (String) localItem.get("recid");
                deleteTime = localItem.getString("time");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (name != null) {
                CnkiTreeMap<String, CnkiTreeMap<String, Object>> tree = mBooksManager.getBookData();
                CnkiTreeMap<String, Object> widgetItem = lookupBookForRecId(tree, name);
                if (widgetItem != null) {
                    Object obj = widgetItem.get("SyncTime");
                    if (obj != null) {
                        String syncTime = CommonUtils.getTimeStringYYMMDDHHMMSS(obj.toString());
                        // Deletion later than the last sync: the local copy holds no newer synced
                        // state, so it is removed.
                        if (GeneralUtil.TimeInterval(deleteTime, syncTime) > 0) {
                            listToDelete.add(widgetItem);
                        }
                    } else {
                        listToDelete.add(widgetItem);
                    }
                }
            }

        }
        if (listToDelete.size() > 0) {
            sendDeleteFileMessage(listToDelete);
        }
    }

    /**
     * Downloads one book's record, then merges book info and read status into the map. Returns
     * true whenever the server answers with result true, even with no data; false when the request
     * fails or book info cannot be parsed. A read-status parse error throws to the caller.
     */
    boolean updateLocalBookInfoFromRemote(CnkiTreeMap<String, Object> tree, boolean add) throws JSONException,
            IllegalArgumentException, IllegalStateException, IOException, ParserConfigurationException, SAXException {
        String recid = (String) tree.get("fn");
        JSONObject request = new JSONObject();
        request.put("usertoken", mUserToken);
        request.put("name", "myfavorites");
        request.put("username", mUserName);
        request.put("recid", recid);
        request.put("docinfo", "");
        request.put("readstatus", "");
        request.put("time", "");
        JSONTokener jsontoken = httpPost("/info/get", request.toString());
        if (jsontoken != null) {
            Object rt = jsontoken.nextValue();
            if (rt != null && JSONObject.class.isInstance(rt)) {
                JSONObject lobj = (JSONObject) rt;
                boolean result = lobj.getBoolean("result");
                if (result) {
                    JSONArray jsonarray = lobj.getJSONArray("data");
                    if (jsonarray.length() > 0) {
                        lobj = (JSONObject) jsonarray.get(0);
                        // Sync time and flags are set before parsing, so a parse failure below
                        // still leaves the map marked as in step.
                        setSyncTime(tree, lobj.getString("time"));
                        String docinfoStr = lobj.getString("docinfo");
                        String readstatusStr = lobj.getString("readstatus");
                        // getString turns a JSON null into the text "null", so that text means the
                        // field is absent.
                        if (docinfoStr != null && !docinfoStr.equals("null")) {
                            if (!unserialBookInfo(tree, docinfoStr)) {
                                return false;
                            }
                        }
                        if (!readstatusStr.equals("null")) {
                            unserialReadStatus(tree, readstatusStr);
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts a one-shot thread; obj must be a non-null FetchDownloadUrl, since the thread casts it
     * and writes isok, json and errcode into it. The same holds for doFetchHtmlUrl,
     * doDownloadOffPrints, doUserPay and doUserPayHtml.
     */
    public void doFetchDownloadUrl(String postStr, Handler handler, int what, Object obj) {
        (new SyncThread(FETCH_DOWNLOAD_URL, postStr, handler, what, obj)).start();
    }

    public void doFetchHtmlUrl(String postStr, Handler handler, int what, Object obj) {
        (new SyncThread(FETCH_HTML_URL, postStr, handler, what, obj)).start();
    }

    public void doDownloadOffPrints(String postStr, Handler handler, int what, Object obj) {
        (new SyncThread(DOWNLOAD_OFFPRINTS, postStr, handler, what, obj)).start();
    }

    public void doUserPay(String postStr, Handler handler, int what, Object obj) {
        (new SyncThread(USER_PAY, postStr, handler, what, obj)).start();
    }

    public void doUserPayHtml(String postStr, Handler handler, int what, Object obj) {
        (new SyncThread(USER_PAY_HTML, postStr, handler, what, obj)).start();
    }

    /**
     * type travels as the thread's object and run calls toString on it, so it must not be null.
     */
    public void isExistFullPage(String postStr, String type) {
        (new SyncThread(JOURNALINFO_FULLPAGE_EXIST, postStr, type)).start();
    }

    public void JournalInfoCheckAuthority(String postStr) {
        (new SyncThread(JOURNALINFO_FULLPAGE_CHECK, postStr, null)).start();
    }

    public void JournalInfoPay(String postStr) {
        (new SyncThread(JOURNALINFO_FULLPAGE_PAY, postStr, null)).start();
    }

    public void sendPushInfo(String postStr) {
        (new SyncThread(SENDPUSHINFO, postStr, null)).start();
    }

    /**
     * A queued sync request: what selects the work in SyncThread1, data carries its input, and
     * handler with msgid receives a completion message.
     */
    private class SyncJob {
        Handler handler = null;

        int msgid = 0;

        int arg1 = 0;

        int arg2 = 0;

        Object obj = null;

        Object data = null;

        int what = 0;

        public SyncJob(Handler handler, int msgid, int what, Object data) {
            this.handler = handler;
            this.msgid = msgid;
            this.what = what;
            this.data = data;
        }

        public Object getData() {
            return data;
        }

        public int getWhat() {
            return this.what;
        }

        /**
         * Posts msgid with arg1, arg2 and obj once the worker has handled the job, whether or not
         * the work succeeded; a null handler means no reply.
         */
        public void SendMessage() {
            if (handler != null) {
                Message msg = handler.obtainMessage(msgid, arg1, arg2, obj);
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * One-shot worker for a single request: mod picks the method run calls, and the constructor
     * used decides which of post text, handler, message code, object and data map are set. Results
     * reach callers through mHandler messages, EventBus posts or fields of mObj.
     */
    private class SyncThread extends Thread {
        private boolean mStop = false;

        private int mod;

        private String mPostData = null;

        private Handler mHandler = null;

        private int mMsgWhat = 0;

        private Object mObj = null;

        private Map<String, Object> mData;

        public SyncThread(int mod, String postData) {
            this.mod = mod;
            this.mPostData = postData;
        }

        public SyncThread(int mod, String postData, Handler handler, int msgWhat) {
            this.mod = mod;
            this.mPostData = postData;
            this.mHandler = handler;
            this.mMsgWhat = msgWhat;
        }

        public SyncThread(int mod, String postData, Handler handler, int msgWhat, Object obj) {
            this.mod = mod;
            this.mPostData = postData;
            this.mHandler = handler;
            this.mMsgWhat = msgWhat;
            this.mObj = obj;
        }

        public SyncThread(int mod, String postData, Object obj) {
            this.mod = mod;
            this.mPostData = postData;
            this.mObj = obj;
        }

        public SyncThread(int mod, Map<String, Object> data) {
            this.mod = mod;
            this.mData = data;
        }

        public void stopThread() {
            mStop = false;
        }

        /**
         * A mode with no case returns at once without doing anything.
         */
        public void run() {
            switch (mod) {
            case GET_VERSION:
                getVersionForceThread();
                MyLog.v("new_version", "SyncUtility getVersionForceThread");
                break;
            case GET_NOTICE_PNG:
                getNoticePngThread(mPostData);
                break;
            case DO_TEST_ORG_LOGIN:// 已废弃
                doTestOrgLoginThread(mPostData);
                break;
            case FETCH_DOWNLOAD_URL:
                doFetchDownloadUrl(mPostData);
                break;
            case USER_PAY:
                doUserPay(mPostData);
                break;
            case RELATE_ORGAN:
                doRelateOrgLogIn(mPostData);
                break;
            case VERIFY_REPLY:// 获取机构财团的审核回复
                doGetVerifyReply(mPostData);
                break;
            case COMMIT_ORG_ANS:// 提交机构发送的心跳包答案
                doCommitAnswer(mPostData);
                break;
            case JOURNALINFO_FULLPAGE_EXIST:
                isExistFullPage(mPostData, mObj.toString());
                break;
            case JOURNALINFO_FULLPAGE_CHECK:
                hournalInfoCheckAuthority(mPostData);
                break;
            case JOURNALINFO_FULLPAGE_PAY:
                journalInfoPay(mPostData);
                break;
            case SENDPUSHINFO:
                sendPushInfo(mPostData);
                break;
            case AUDITMSG:
                getAuditMsg(mPostData);
                break;
            case NOTICE:
                getNoticeWithAWeek(mPostData);
                break;
            case FETCH_HTML_URL:
                doFetchHtmlUrl(mPostData);
                break;
            case USER_PAY_HTML:
                doUserPayHtml(mPostData);
                break;
            case DOWNLOAD_OFFPRINTS:
                doFetchOffPrint(mPostData);
                break;
            default:
                break;
            }
        }

        /**
         * Sends ret as arg1 (1 for success, 0 for failure in the callers) and mObj as obj, using
         * mMsgWhat as the message code; a null handler means nothing is sent.
         */
        private void sendMessage(int ret) {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage(mMsgWhat, ret, 0);
                msg.obj = mObj;
                mHandler.sendMessage(msg);
            }
        }

        /**
         * Like sendMessage(int), but also puts errorcode and errormsg into the message's data
         * bundle.
         */
        private void sendMessage(int ret, int errcode, String msgstr) {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage(mMsgWhat, ret, 0);
                msg.obj = mObj;
                msg.getData().putInt("errorcode", errcode);
                msg.getData().putString("errormsg", msgstr);
                mHandler.sendMessage(msg);
            }
        }

        /**
         * Posts to /users/bindorg and replies 1 when the reply has result and binded true; 0 with
         * the server's errorcode and errmsg when both are present; plain 0 in every other case.
         */
        private void doTestOrgLoginThread(String postData) {

            MyLog.d("relate", "postData=" + postData);
            JSONTokener jsontoken = httpPost("/users/bindorg", postData);
            MyLog.json("SyncUtility", postData);
            if (jsontoken != null) {
                MyLog.v("SyncUtility", jsontoken.toString());
                JSONObject resultObj;
                try {
                    Object ret = jsontoken.nextValue();
                    if (ret != null && JSONObject.class.isInstance(ret)) {
                        resultObj = (JSONObject) ret;
                        boolean result = resultObj.optBoolean("result");
                        if (result) {
                            if (resultObj.optBoolean("binded")) {
                                sendMessage(1);
                                return;
                            } else {
                                int errcode = 0;
                                String errstr = "";
                                boolean errcodeNull = resultObj.isNull("errorcode");
                                boolean errmsgNull = resultObj.isNull("errmsg");
                                if (!errcodeNull && !errmsgNull) {
                                    try {
                                        errcode = resultObj.getInt("errorcode");
                                        errstr = resultObj.getString("errmsg");
                                        sendMessage(0, errcode, errstr);
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            sendMessage(0);
        }

        /**
         * Maps the /users/chkaudit reply to OrganVerifyReply with Gson, adds the current account's
         * user name and posts it on EventBus. A reply that is not a JSON object throws
         * ClassCastException, caught with the rest, so nothing is posted then or after a network
         * failure.
         */
        private void doGetVerifyReply(String postData) {
            JSONTokener jsontoken = httpPost("/users/chkaudit", postData);
            MyLog.json("SyncUtility", postData);
            if (jsontoken != null) {
                try {
                    JSONObject resultObj = (JSONObject) jsontoken.nextValue();
                    if (resultObj == null) {
                        return;
                    }

                    Gson gson = new Gson();

                    OrganVerifyReply replyInfo = gson.fromJson(resultObj.toString(), OrganVerifyReply.class);
                    replyInfo.username = MyCnkiAccount.getInstance().getUserName();
                    EventBus.getDefault().post(replyInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * Maps the /users/orgreply reply to OrganVerifyBean and posts it on EventBus; nothing is
         * posted when the request fails.
         */
        private void doCommitAnswer(String postData) {
            JSONTokener jsontoken = httpPost("/users/orgreply", postData);
            MyLog.json("SyncUtility", postData);
            if (jsontoken != null) {
                try {
                    JSONObject resultObj = (JSONObject) jsontoken.nextValue();
                    if (resultObj == null) {
                        return;
                    }

                    Gson gson = new Gson();

                    OrganVerifyBean commitInfo = gson.fromJson(resultObj.toString(), OrganVerifyBean.class);
                    EventBus.getDefault().post(commitInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Sends the organization relation request and posts an OrganBindVerifyBean. orgtitle, test
         * and source are first read from the outgoing JSON into locals. On a reply, orgname and
         * orgpwd from the request and the saved orgtitle and test are merged into it before Gson
         * mapping, and source is set on the bean (-1 when absent). With no reply, a bean holding
         * orgname, orgpwd and orgtitle from the request is posted so listeners still hear back.
         */
        private void doRelateOrgLogIn(String postData) {

            MyLog.json("SyncUtility", postData);

            String orgtitle = null;
            String test = null;
            int source = -1;
            JSONObject postJson = null;
            try {
                Object ret = new JSONTokener(postData).nextValue();
                if (ret != null && ret instanceof JSONObject) {
                    postJson = (JSONObject) ret;
                    if (!postJson.isNull("orgtitle")) {
                        orgtitle = postJson.getString("orgtitle");
                        // Rebuilding postData right after the removal keeps orgtitle out of the
                        // request body.
                        postJson.remove("orgtitle");
                        postData = postJson.toString();
                    }
                    if (!postJson.isNull("test")) {
                        test = postJson.getString("test");
                        postJson.remove("test");
                    }
                    if (postJson.has("source")) {
                        source = postJson.getInt("source");
                        postJson.remove("source");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            LogSuperUtil.i("relate", "json = " + postData.toString());
            JSONTokener jsontoken = httpPost("/users/relevanceorg", postData);

            if (jsontoken != null) {
                LogSuperUtil.i("relate", jsontoken.toString());
            }
            JSONObject myobj = null;
            if (jsontoken != null) {
                try {
                    myobj = (JSONObject) jsontoken.nextValue();
                    if (myobj == null) {
                        return;
                    }
                    MyLog.json("SyncUtility", myobj.toString());
                    Gson gson = new Gson();
                    if (!TextUtils.isEmpty(postData)) {
                        Object ret = new JSONTokener(postData).nextValue();
                        if (ret != null && ret instanceof JSONObject) {
                            postJson = (JSONObject) ret;
                            if (!postJson.isNull("orgname")) {
                                myobj.put("orgname", postJson.get("orgname"));
                            }
                            if (!postJson.isNull("orgpwd")) {
                                myobj.put("orgpwd", postJson.get("orgpwd"));
                            }
                            if (!TextUtils.isEmpty(orgtitle)) {
                                myobj.put("orgtitle", orgtitle);
                            }
                            if (!TextUtils.isEmpty(test)) {
                                myobj.put("test", test);
                            }
                        }
                    }

                    OrganBindVerifyBean orgVerifyInfo = gson.fromJson(myobj.toString(), OrganBindVerifyBean.class);
                    orgVerifyInfo.source = source;
                    EventBus.getDefault().post(orgVerifyInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                OrganBindVerifyBean bindInfo = new OrganBindVerifyBean();
                try {
                    Object ret = new JSONTokener(postData).nextValue();
                    if (ret != null && ret instanceof JSONObject) {
                        postJson = (JSONObject) ret;
                        if (!postJson.isNull("orgname")) {
                            bindInfo.orgname = postJson.getString("orgname");
                        }
                        if (!postJson.isNull("orgpwd")) {
                            bindInfo.orgpwd = postJson.getString("orgpwd");
                        }
                        if (!TextUtils.isEmpty(orgtitle)) {
                            bindInfo.orgtitle = orgtitle;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                EventBus.getDefault().post(bindInfo);
            }
        }

        private void doCommitAns(String postData) {
            JSONTokener jsontoken = httpPost("/users/orgreply", postData);
            MyLog.json("SyncUtility", postData);
            if (jsontoken != null) {
                try {
                    JSONObject resultObj = (JSONObject) jsontoken.nextValue();
                    if (resultObj == null) {
                        return;
                    }

                    Gson gson = new Gson();

                    OrganVerifyBean commitInfo = gson.fromJson(resultObj.toString(), OrganVerifyBean.class);
                    EventBus.getDefault().post(commitInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Asks /download/chkauthority whether the file can be fetched. On result true mObj gets
         * isok true and the reply; otherwise isok is false, with the reply kept when the server
         * answered result false. Without a handler the FetchDownloadUrl is posted on EventBus;
         * with one, the handler gets 1 or 0 instead.
         */
        private void doFetchDownloadUrl(String post) {
            JSONTokener jsontoken = httpPost("/download/chkauthority", post);
            if (jsontoken != null) {
                JSONObject resultObj;
                try {
                    Object ret = jsontoken.nextValue();
                    if (ret != null) {
                        MyLog.d(TAG, ret.toString());
                        if (JSONObject.class.isInstance(ret)) {
                            resultObj = (JSONObject) ret;
                            boolean result = resultObj.getBoolean("result");
                            if (result) {
                                ((FetchDownloadUrl) mObj).isok = true;
                                ((FetchDownloadUrl) mObj).json = resultObj;
                                // With a handler the EventBus post is skipped and only the handler
                                // hears of the result.
                                if (mHandler == null) {
                                    EventBus.getDefault().post((FetchDownloadUrl) mObj);
                                }
                                sendMessage(1);
                                return;
                            } else {
                                ((FetchDownloadUrl) mObj).json = resultObj;
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ((FetchDownloadUrl) mObj).isok = false;
            if (mHandler == null) {
                EventBus.getDefault().post((FetchDownloadUrl) mObj);
            }
            sendMessage(0);
        }

        /**
         * Requests a paid download at /download/feefile. Success sets isok and json and sends 1; a
         * rejection records the server errorcode and sends 0. Results go only to the handler, with
         * no EventBus post.
         */
        private void doUserPay(String post) {
            JSONTokener jsontoken = httpPost("/download/feefile", post);
            if (jsontoken != null) {
                JSONObject resultObj;
                try {
                    Object ret = jsontoken.nextValue();
                    if (ret != null) {
                        MyLog.d(TAG, ret.toString());
                        if (JSONObject.class.isInstance(ret)) {
                            resultObj = (JSONObject) ret;
                            boolean result = resultObj.getBoolean("result");
                            if (result) {
                                ((FetchDownloadUrl) mObj).isok = true;
                                ((FetchDownloadUrl) mObj).json = resultObj;
                                sendMessage(1);
                                return;
                            } else {
                                ((FetchDownloadUrl) mObj).errcode = resultObj.getInt("errorcode");
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ((FetchDownloadUrl) mObj).isok = false;
            sendMessage(0);
        }

        /**
         * Same flow as doUserPay against /XmlRead/feefile.
         */
        private void doUserPayHtml(String post) {
            JSONTokener jsontoken = httpPost("/XmlRead/feefile", post);
            if (jsontoken != null) {
                JSONObject resultObj;
                try {
                    Object ret = jsontoken.nextValue();
                    if (ret != null) {
                        MyLog.d(TAG, ret.toString());
                        if (JSONObject.class.isInstance(ret)) {
                            resultObj = (JSONObject) ret;
                            boolean result = resultObj.getBoolean("result");
                            if (result) {
                                ((FetchDownloadUrl) mObj).isok = true;
                                ((FetchDownloadUrl) mObj).json = resultObj;
                                sendMessage(1);
                                return;
                            } else {
                                ((FetchDownloadUrl) mObj).errcode = resultObj.getInt("errorcode");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ((FetchDownloadUrl) mObj).isok = false;
            sendMessage(0);
        }

        /**
         * Checks /journalinfo/existsfile and posts a JournalInfoFullPageExistBean built from the
         * reply plus the original request text under journalInfo and the caller's type. On a
         * network failure a bean with result and exists false and the request text is posted
         * instead, without the type.
         */
        private void isExistFullPage(String postData, String type) {
            JSONTokener jsontoken = httpPost("/journalinfo/existsfile", postData);
            MyLog.json("SyncUtility", postData);
            if (jsontoken != null) {
                JSONObject answer;
                try {
                    answer = (JSONObject) jsontoken.nextValue();
                    if (answer == null) {
                        return;
                    }
                    answer.put("journalInfo", postData);
                    answer.put("journalInfo", postData);
                    answer.put("type", type);
                    Gson gson = new Gson();
                    JournalInfoFullPageExistBean exisInfo = gson.fromJson(answer.toString(),
                            JournalInfoFullPageExistBean.class);
                    EventBus.getDefault().post(exisInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    JSONObject answer = new JSONObject();
                    answer.put("result", false);
                    answer.put("exists", false);
                    answer.put("journalInfo", postData);
                    Gson gson = new Gson();
                    JournalInfoFullPageExistBean exisInfo = gson.fromJson(answer.toString(),
                            JournalInfoFullPageExistBean.class);
                    EventBus.getDefault().post(exisInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Same flow as doFetchDownloadUrl against /XmlRead/chkauthority, except that a rejected
         * reply stores only its errorcode, when present, and not the reply itself.
         */
        private void doFetchHtmlUrl(String post) {
            JSONTokener jsontoken = httpPost("/XmlRead/chkauthority", post);
            MyLog.v("html", "doFetchHtmlUrl = " + jsontoken);
            if (jsontoken != null) {
                JSONObject resultObj;
                try {
                    Object ret = jsontoken.nextValue();
                    if (ret != null) {
                        MyLog.d(TAG, ret.toString());
                        if (JSONObject.class.isInstance(ret)) {
                            resultObj = (JSONObject) ret;
                            boolean result = resultObj.getBoolean("result");
                            if (result) {
                                ((FetchDownloadUrl) mObj).isok = true;
                                ((FetchDownloadUrl) mObj).json = resultObj;
                                if (mHandler == null) {
                                    EventBus.getDefault().post((FetchDownloadUrl) mObj);
                                }
                                sendMessage(1);
                                return;
                            } else {
                                if (!resultObj.isNull("errorcode")) {
                                    ((FetchDownloadUrl) mObj).errcode = resultObj.getInt("errorcode");
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ((FetchDownloadUrl) mObj).isok = false;
            if (mHandler == null) {
                EventBus.getDefault().post((FetchDownloadUrl) mObj);
            }
            sendMessage(0);
        }

        /**
         * Same flow against /distill/journal, storing both the reply and any errorcode on
         * rejection. With an https base, httpPost2 streams the file straight to the registered
         * offprint function and returns only a synthetic result, so json then holds just that
         * flag.
         */
        private void doFetchOffPrint(String post) {
            JSONTokener jsontoken = httpPost("/distill/journal", post);
            if (jsontoken != null) {
                JSONObject resultObj;
                try {
                    Object ret = jsontoken.nextValue();
                    if (ret != null) {
                        MyLog.d(TAG, ret.toString());
                        if (JSONObject.class.isInstance(ret)) {
                            resultObj = (JSONObject) ret;
                            boolean result = resultObj.getBoolean("result");
                            if (result) {
                                ((FetchDownloadUrl) mObj).isok = true;
                                ((FetchDownloadUrl) mObj).json = resultObj;
                                if (mHandler == null) {
                                    EventBus.getDefault().post((FetchDownloadUrl) mObj);
                                }
                                sendMessage(1);
                                return;
                            } else {
                                ((FetchDownloadUrl) mObj).json = resultObj;
                                if (!resultObj.isNull("errorcode")) {
                                    ((FetchDownloadUrl) mObj).errcode = resultObj.getInt("errorcode");
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ((FetchDownloadUrl) mObj).isok = false;
            if (mHandler == null) {
                EventBus.getDefault().post((FetchDownloadUrl) mObj);
            }
            sendMessage(0);
        }

        /**
         * Posts /journalinfo/chkauthority and publishes the reply, with the request text under
         * journalInfo, as a JournalInfoAuthorityBean; nothing is posted on failure.
         */
        private void hournalInfoCheckAuthority(String postData) {
            JSONTokener jsontoken = httpPost("/journalinfo/chkauthority", postData);
            MyLog.json("SyncUtility", postData);
            if (jsontoken != null) {
                JSONObject answer;
                try {
                    answer = (JSONObject) jsontoken.nextValue();
                    if (answer == null) {
                        return;
                    }
                    answer.put("journalInfo", postData);
                    Gson gson = new Gson();
                    JournalInfoAuthorityBean authorityInfo = gson.fromJson(answer.toString(),
                            JournalInfoAuthorityBean.class);
                    EventBus.getDefault().post(authorityInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Same pattern for /journalinfo/feefile, publishing a JournalInfoPayBean.
         */
        private void journalInfoPay(String postData) {
            JSONTokener jsontoken = httpPost("/journalinfo/feefile", postData);
            MyLog.json("SyncUtility", postData);
            if (jsontoken != null) {
                JSONObject answer;
                try {
                    answer = (JSONObject) jsontoken.nextValue();
                    if (answer == null) {
                        return;
                    }
                    answer.put("journalInfo", postData);
                    Gson gson = new Gson();
                    JournalInfoPayBean payInfo = gson.fromJson(answer.toString(), JournalInfoPayBean.class);
                    EventBus.getDefault().post(payInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Registers the device for push at /users/userdevice; the reply is only logged.
         */
        public void sendPushInfo(String post) {
            JSONTokener jsontoken = httpPost("/users/userdevice", post);
            MyLog.json("SyncUtility", post);
            if (jsontoken != null) {
                try {
                    MyLog.v("SyncUtility", jsontoken.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * Fetches audit messages and posts an AuditMessageBean; when the request fails a bean with
         * result false is posted instead, so listeners are not left waiting.
         */
        public void getAuditMsg(String post) {
            JSONTokener jsontoken = httpPost("/users/autitmsg", post);
            if (jsontoken != null) {
                try {
                    JSONObject resultObj = (JSONObject) jsontoken.nextValue();
                    if (resultObj == null) {
                        return;
                    }
                    MyLog.json("MyMessage", resultObj.toString());
                    AuditMessageBean pushInfo = GsonUtils.fromJson(resultObj.toString(), AuditMessageBean.class);
                    EventBus.getDefault().post(pushInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AuditMessageBean pushInfo = new AuditMessageBean();
                pushInfo.result = false;
                EventBus.getDefault().post(pushInfo);
            }
        }

        /**
         * Fetches notices at /notice/get; the reply is only logged here.
         */
        private void getNoticeWithAWeek(String postData) {
            JSONTokener jsontoken = httpPost("/notice/get", postData);
            MyLog.json("SyncUtility", postData);
            if (jsontoken != null) {
                try {
                    JSONObject resultObj = (JSONObject) jsontoken.nextValue();
                    if (resultObj == null) {
                        return;
                    }

                    MyLog.json("SyncUtility", resultObj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The queue worker. It peeks at the head under the lock, runs the job without the lock, and
     * removes the head only afterwards, so addSyncJob can append while a job runs. When the queue
     * is empty it rechecks inside the mWaitObj monitor before waiting; addSyncJob notifies while
     * holding that monitor, so a job added after the recheck still wakes it. It stops after a
     * DO_LOGOUT job sets exit_thread.
     */
    private class SyncThread1 extends Thread {

        public void run() {
            while (!exit_thread) {
                mSyncQueueLock.lock();
                SyncJob sycn = mSyncQueue.peek();
                mSyncQueueLock.unlock();
                if (sycn == null) {
                    if (exit_thread) {
                        return;
                    }

                    synchronized (mWaitObj) {
                        try {
                            mSyncQueueLock.lock();
                            boolean queueEmpty = mSyncQueue.isEmpty();
                            mSyncQueueLock.unlock();
                            if (queueEmpty && !exit_thread) {
                                mWaitObj.wait();
                            }
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                } else {
                    switch (sycn.getWhat()) {
                    case DO_AUTO_LOGIN:
                        if ((mUserName != null) && mUserName.length() > 0) {
                            login(mUserName, mPassword);
                        }
                        break;
                    case DO_SYNC_CLASSFICATION:
                        if (isLogin()) {
                            autoClassInfoSynchronous();
                        }
                        break;
                    case DO_SYNC_SUBSCRIBE:
                        isLogin();
                        break;
                    case SYNC_ALL1:
                    // SYNC_ALL1 falls through to SYNC_ALL; classes are synced before books, and
                    // autoBookListSynchronous decides between a full and an incremental fetch from
                    // the code.
                    case SYNC_ALL: {
                        if (isLogin()) {
                            autoClassInfoSynchronous();
                            MyLog.v(TAG, "autoBookListSynchronous");
                            autoBookListSynchronous(sycn.getWhat());
                        }
                    }
                        break;
                    case DO_SYNC_SINGLE:
                        if (isLogin()) {
                            syncSingleBookInfo((CnkiTreeMap<String, Object>) sycn.getData());
                        }
                        break;
                    case DO_DELETE_BOOKINFO:
                        if (isLogin()) {
                            deleteBooksRemote();
                        }
                        break;
                    // Ends the loop after this job: the completion message and head removal below
                    // still run, then the while test fails.
                    case DO_LOGOUT: {
                        doLogout();
                        exit_thread = true;
                    }
                        break;
                    default:
                        break;
                    }
                    // The completion message goes out even when a job was skipped because isLogin
                    // was false.
                    sycn.SendMessage();
                    mSyncQueueLock.lock();
                    try {
                        // remove throws on an empty queue, so the size check and the empty catch
                        // keep the worker alive if the queue was emptied meanwhile.
                        if (mSyncQueue.size() > 0) {
                            mSyncQueue.remove();
                        }
                    } catch (Exception e) {
                    }
                    MyLog.d(TAG, "remove");
                    mSyncQueueLock.unlock();
                }
            }
        }
    };

    /**
     * The worker, created on demand by startSyncThread and set back to null by close once it has
     * ended.
     */
    SyncThread1 mthread = null;

    /**
     * LinkedList is not thread-safe, so the worker and addSyncJob touch it only while holding
     * mSyncQueueLock.
     */
    private Queue<SyncJob> mSyncQueue = new LinkedList<SyncUtility.SyncJob>();

    private Lock mSyncQueueLock = new ReentrantLock();

    /**
     * Monitor the worker waits on and addSyncJob notifies; both sides must lock this same object,
     * so it must not be reassigned.
     */
    Integer mWaitObj = 0;

    /**
     * Set by the DO_LOGOUT job to stop the worker and reset by startSyncThread; while set, class
     * and delete notifications are suppressed.
     */
    private boolean exit_thread = false;

    /**
     * Does nothing while a thread object is held; close sets it to null, so the next job after a
     * logout starts a fresh worker.
     */
    public void startSyncThread() {
        if (mthread == null) {
            exit_thread = false;
            mthread = new SyncThread1();
            mthread.start();
        }
    }

    /**
     * Starts the worker if needed, appends the job under the lock, then notifies under mWaitObj to
     * wake a waiting worker.
     */
    private void addSyncJob(Handler handler, int msgid, int what, Object obj) {
        startSyncThread();
        mSyncQueueLock.lock();
        mSyncQueue.add(new SyncJob(handler, msgid, what, obj));
        mSyncQueueLock.unlock();
        // Notifying inside the monitor pairs with the worker's recheck-then-wait inside the same
        // monitor.
        synchronized (mWaitObj) {
            mWaitObj.notify();
        }
    }

    /**
     * A handler selects SYNC_ALL1, which fetches the full remote list; without one SYNC_ALL
     * fetches only changes since the stored time.
     */
    public void doAutoSyncAll(Handler handler, int msgid) {
        if (handler != null) {
            addSyncJob(handler, msgid, SYNC_ALL1, null);
        } else {
            addSyncJob(handler, msgid, SYNC_ALL, null);
        }
    }

    public void doDeleteBookInfo() {
        addSyncJob(null, 0, DO_DELETE_BOOKINFO, null);
    }

    public void logout() {
        close();
    }
    /**
     * Logs the caller's stack, queues DO_LOGOUT behind any waiting jobs, and spins with
     * Thread.yield until the worker has run them all and ended; then drops the thread and clears
     * anything left in the queue. The calling thread is blocked for that whole time.
     */
    private void close() {
        StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
        StringBuffer buffer = new StringBuffer();
        for (int j = 0;j < stackElements.length;j++){
            buffer.append(stackElements[j].toString());
            buffer.append("\n\t");
        }
        LogSuperUtil.i("token,mylogin",buffer.toString());
        addSyncJob(null, 0, DO_LOGOUT, null);
        synchronized (this) {
            if (mthread != null) {
                // The worker exits only after running the queued DO_LOGOUT, so this loop waits for
                // every job ahead of it too.
                while (mthread.isAlive()) {
                    Thread.yield();
                }
                mthread = null;
            }
        }
        mSyncQueue.clear();
        MyLog.d(TAG, "close");
    }

    public void doSyncBookInfo(CnkiTreeMap<String, Object> tree) {
        addSyncJob(null, 0, DO_SYNC_SINGLE, tree);
    }

    /**
     * Loads the sync field list from /conf/get into mSyncFields. Returns true once the reply is a
     * JSON object with a value; isLogin depends on this having succeeded.
     */
    boolean getRemoteConfig() {
        JSONObject request = new JSONObject();
        try {
            request.put("usertoken", mUserToken);
            request.put("name", "syncfield");
            JSONTokener jsontoken = httpPost("/conf/get", request.toString());
            if (jsontoken != null) {
                Object reply = jsontoken.nextValue();
                if (reply != null) {
                    if (JSONObject.class.isInstance(reply)) {
                        JSONObject lobj = (JSONObject) reply;
                        // Stored as one plain string, later searched with contains by the book
                        // info encoder and decoder.
                        mSyncFields = lobj.getString("value");
                        MyLog.v("fields", "files = " + mSyncFields);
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
     * Reports a login-style outcome: the bundle carries the method name and success flag, the
     * message code stays 0, and mHandler must not be null.
     */
    private void sendMessage(String method, boolean success, Handler mHandler) {
        Bundle bundle = new Bundle();
        bundle.putString("method", method);
        bundle.putBoolean("success", success);
        Message msg = new Message();
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * 保存用户
     */
    public void saveThirdLoginInfo1(String userid, String name) {

        // Writes a single catagry element with the third-party user id, name and current
        // auto-login setting as attributes to a fixed file on external storage, creating folders
        // and the file as needed and replacing earlier content.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/TTKN/CnkiMobile/thirdinfo.xml");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream ops = new FileOutputStream(file);
            OutputStreamWriter writer = new OutputStreamWriter(ops);
            boolean isAutoLogin = MyCnkiAccount.getInstance().isAutoLogin();

            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

            serializer.startTag("", "catagry");
            serializer.attribute("", "thirduserid", userid);
            serializer.attribute("", "thirdname", name);
            serializer.attribute("", "isAutoLogin", Boolean.valueOf(isAutoLogin).toString());
            serializer.endTag("", "catagry");
            serializer.endDocument();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取缓存用户
     */
    public Map<String, String> getThirdLoginInfo1() {
        // Returns an empty map when the file is missing or cannot be parsed; otherwise all three
        // keys, each empty when its attribute is absent, since the puts run only after every
        // attribute was read.
        Map<String, String> values = new HashMap<String, String>();
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/TTKN/CnkiMobile/thirdinfo.xml");
        if (file.exists()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(file);
                Element root = doc.getDocumentElement();
                String userid = root.getAttribute("thirduserid");
                String name = root.getAttribute("thirdname");
                String isAutoLogin = root.getAttribute("isAutoLogin");
                values.put("thirduserid", userid);
                values.put("thirdname", name);
                values.put("isAutoLogin", isAutoLogin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    /**
     * Logs in with a third-party account via /users/ecplogin. On success it stores the token and
     * server user name, updates the account singleton's names, loads the sync field list, switches
     * the account to auto login, saves the third-party details and reports true to the handler. On
     * rejection it records the errorcode and reports false only when isExist is "false". Returns
     * true only when a non-empty token and the sync field list are both held.
     */
    public boolean ThirdAccountLogin(Handler mHandler, String userid, String name) {
        this.mUserName = name;
        JSONObject request = new JSONObject();
        mLoginErrorCode = -1;
        try {
            request.put("thirdname", mUserName);
            request.put("thirduserid", userid);
            request.put("clientid", mClientId);
            request.put("version", UserData.mUpdateInfo.mCurrentVersionName);
            request.put("platform", String.format("android-%s-%s-%s", Build.VERSION.RELEASE, Build.MANUFACTURER,
                    Build.MODEL));

            JSONTokener jsontoken = httpPost("/users/ecplogin", request.toString());
            if (jsontoken != null) {
                LogSuperUtil.i("mylogin","登录返回的信息:" + jsontoken.toString());
                Object reply = jsontoken.nextValue();
                if (reply != null) {
                    MyLog.d(TAG, "login " + reply.toString());
                    if (JSONObject.class.isInstance(reply)) {
                        JSONObject lobj = (JSONObject) reply;
                        mLoginResponse = lobj;
                        boolean result = lobj.getBoolean("result");
                        if (result) {
                            mUserToken = lobj.getString("usertoken");
                            mUserName = lobj.getString("username");
                            if (!lobj.isNull("username")) {
                                String tmpstr = lobj.getString("username");
                                MyCnkiAccount.getInstance().setOrignalName(tmpstr);
                                MyCnkiAccount.getInstance().setUserName(tmpstr);
                            }
                            getRemoteConfig();
                            MyCnkiAccount.getInstance().setLoginMode(MyCnkiAccount.AUTO_LOGIN);
                            UserData.saveThirdLoginInfo(userid, name);
                            sendMessage("ThirdAccountLogin", true, mHandler);
                        } else {
                            mLoginErrorCode = lobj.getInt("errorcode");
                            String isExist = lobj.getString("isExist");
                            // A rejection without isExist makes getString throw, which is caught
                            // below, so no handler message is sent in that case.
                            if (isExist.equals("false")) {
                                sendMessage("ThirdAccountLogin", false, mHandler);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mUserToken != null && mSyncFields != null) {
            return !mUserToken.isEmpty();
        }
        return false;

    }

    /**
     * Binds a third-party account to a site account via /users/ecpbinduser. The outcome reaches
     * the caller only through the handler message; the return value is false on every path.
     */
    public boolean ThirdBind(Handler mHandler, String p, String name, String account, String pwd, String orgid) {
        this.mUserName = name;
        JSONObject request = new JSONObject();
        mLoginErrorCode = -1;
        try {
            request.put("thirdname", mUserName);
            request.put("thirduserid", p);
            request.put("username", account);
            request.put("password", pwd);
            request.put("clienttype", orgid);
            JSONTokener jsontoken = httpPost("/users/ecpbinduser", request.toString());
            if (jsontoken != null) {
                Object reply = jsontoken.nextValue();
                if (reply != null) {
                    MyLog.d(TAG, "login " + reply.toString());
                    if (JSONObject.class.isInstance(reply)) {
                        JSONObject lobj = (JSONObject) reply;
                        boolean result = lobj.getBoolean("result");
                        if (result) {
                            sendMessage("ThirdBind", true, mHandler);
                        } else {
                            sendMessage("ThirdBind", false, mHandler);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Third-party login via /users/thirdlogin. It updates the account names and reports the
     * outcome to the handler, but does not set the token, so the return value reflects whatever
     * token and sync fields were already held.
     */
    public boolean ThirdLogin(Handler mHandler, String userid, String name, String clienttype) {
        this.mUserName = name;
        JSONObject request = new JSONObject();
        mLoginErrorCode = -1;
        try {
            request.put("thirdname", mUserName);
            request.put("thirduserid", userid);
            request.put("clienttype", clienttype);
            JSONTokener jsontoken = httpPost("/users/thirdlogin", request.toString());
            if (jsontoken != null) {
                Object reply = jsontoken.nextValue();
                if (reply != null) {
                    MyLog.d(TAG, "login " + reply.toString());
                    if (JSONObject.class.isInstance(reply)) {
                        JSONObject lobj = (JSONObject) reply;
                        mLoginResponse = lobj;
                        boolean result = lobj.getBoolean("result");
                        if (result) {
                            if (!lobj.isNull("username")) {
                                String tmpstr = lobj.getString("username");
                                MyCnkiAccount.getInstance().setOrignalName(tmpstr);
                                MyCnkiAccount.getInstance().setUserName(tmpstr);
                            }
                            sendMessage("ThirdLogin", true, mHandler);
                        } else {
                            mWrongInfo = lobj.getString("message");
                            mLoginErrorCode = lobj.getInt("errorcode");
                            sendMessage("ThirdLogin", false, mHandler);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mUserToken != null && mSyncFields != null) {
            return !mUserToken.isEmpty();
        }
        return false;
    }

    public JSONObject getLoginResponse() {
        return mLoginResponse;
    }

    /**
     * Password login. Sends credentials, client id, app version, platform and, when both
     * coordinates are valid, the location. On result true it stores the token, records the
     * previous user name as the original name, stores the server name and loads the sync field
     * list. A rejection, a non-object reply, an empty reply or a JSON error sets the token to "";
     * a failed request leaves it unchanged. Returns true only when a non-empty token and the sync
     * field list are held.
     */
    public boolean login(String username, String pwd) {
        MyLog.v("token", "login");
        this.mUserName = username;
        JSONObject request = new JSONObject(); 
        mLoginErrorCode = -1;
        try {
            request.put("username", username);
            request.put("password", pwd);
            request.put("clientid", mClientId);
            request.put("version", UserData.mUpdateInfo.mCurrentVersionName);
            request.put("platform", String.format("android-%s-%s-%s", Build.VERSION.RELEASE, Build.MANUFACTURER,
                    Build.MODEL));
            if (UserLocationHelper.isLocationLongitudeValid() && UserLocationHelper.isLocationLatitudeValid()) {
                // Each coordinate is sent with a leading semicolon and nine decimals, so 116.4
                // becomes ";116.400000000".
                request.put("longitude", String.format(";%.9f", MainActivity.mLongitude));
                request.put("latitude", String.format(";%.9f", MainActivity.mLatitude));
            }
            JSONTokener jsontoken = httpPost("/users/login", request.toString());
            if (jsontoken != null) {
                LogSuperUtil.i("mylogin", "response after login:" + jsontoken.toString());
                Object reply = jsontoken.nextValue();
                if (reply != null) {
                    MyLog.d(TAG, "login " + reply.toString());
                    if (JSONObject.class.isInstance(reply)) {
                        JSONObject lobj = (JSONObject) reply;
                        mLoginResponse = lobj;
                        boolean result = lobj.getBoolean("result");
                        if (result) {
                            mUserToken = lobj.getString("usertoken");
                            if (!lobj.isNull("username")) {
                                String tmpstr = lobj.getString("username");
                                String beforeName = MyCnkiAccount.getInstance().getUserName();
                                MyCnkiAccount.getInstance().setOrignalName(beforeName);
                                MyCnkiAccount.getInstance().setUserName(tmpstr);
                            }
                            getRemoteConfig();
                        } else {
                            mWrongInfo = lobj.getString("message");
                            mLoginErrorCode = lobj.getInt("errorcode");
                            mUserToken = "";
                            LogSuperUtil.i("token,mylogin","token be setted empty");
                        }
                    } else {
                        mUserToken = "";
                        LogSuperUtil.i("token,mylogin","token be setted empty");
                    }
                } else {
                    mUserToken = "";
                    LogSuperUtil.i("token,mylogin","token be setted empty");
                }
            } else {
                LogSuperUtil.e("mylogin", "jsontoken == null");
            }
        } catch (JSONException e) {
            LogSuperUtil.i("mylogin", "e=" + e);
            mUserToken = "";
            LogSuperUtil.i("token,mylogin","token be setted empty");
        }
        // After a rejection the token is "" rather than null, so the password is still kept here.
        if (mAutoLogin && mUserToken != null) {
            mPassword = pwd;
        } else {
            mPassword = "";
        }
        if (mUserToken != null && mSyncFields != null) {
            return !mUserToken.isEmpty();
        }
        return false;
    }

    /**
     * Sends /users/logout with the token and, when the application holds one, the push device
     * token; the request is skipped when no token is held. The token is set to null whatever the
     * reply, so isLogin is false afterwards.
     */
    public void doLogout() {
        JSONObject request = new JSONObject();
        try {
            if (mUserToken != null) {
                request.put("usertoken", mUserToken);
                if (!TextUtils.isEmpty(CnkiApplication.getApp().pushtoken)) {
                    request.put("devicetoken", CnkiApplication.getApp().pushtoken);
                }
                JSONTokener jsontoken = httpPost("/users/logout", request.toString());
                if (jsontoken != null) {
                    Object reply = jsontoken.nextValue();
                    if (reply != null) {
                        MyLog.d(TAG, "logout " + reply.toString());
                        if (JSONObject.class.isInstance(reply)) {
                            JSONObject lobj = (JSONObject) reply;
                            boolean result = lobj.getBoolean("result");
                            if (!result) {
                                mWrongInfo = lobj.getString("message");
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mUserToken = null;
        LogSuperUtil.i("token,mylogin","token be setted null");
    }

    /**
     * Logged in means a non-empty token and a loaded sync field list.
     */
    public boolean isLogin() {
        return mUserToken != null && mUserToken.length() != 0 && mSyncFields != null;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String str) {
        this.mUserName = str;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public boolean autoLogin() {
        return mAutoLogin;
    }

    public String getWrongInfo() {
        return mWrongInfo;
    }

    public String getToken() {
        return mUserToken;
    }

    public void setClientId(String cid) {
        mClientId = cid;
    }

    public boolean isContain(final CnkiTreeMap<String, Object> bookmap) {
        CnkiTreeMap<String, CnkiTreeMap<String, Object>> tree = mBooksManager.getBookData();
        return tree.containsValue(bookmap);
    }

    /**
     * OkHttp transport used when the server base address is https. It derives a client from the
     * app's shared OkHttpClient with 60-second timeouts and no retry, adds the CloudAuth header
     * when a token is available, and posts the text as JSON. Returns null early when the express
     * id is empty. A 2xx reply is returned as a JSONTokener, except on /distill/journal, whose
     * body is streamed to the offprint function. Other failures return null.
     */
    public static JSONTokener httpPost2(String url, String postString){
        LogSuperUtil.i("thirdlogin", "addr = " + url );
        X509TrustManager trustManger = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        SSLContext sc;
        try {
            sc = SSLContext.getInstance("SSL");
            sc.init(null, new TrustManager[]{ trustManger}, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } 
        String SECRET_ACCESS_KEY=CnkiExpress.CnkiExpressKey;
        String cnkiExpressId = CnkiExpress.CnkiExpressId;

        String currentTimeMills = String.valueOf(JournalData.getCurrentTimeMills());
        SECRET_ACCESS_KEY= GeneralUtil.SHA1(currentTimeMills+SECRET_ACCESS_KEY);


        OkHttpClient.Builder builder = MainActivity.getHttpClient().newBuilder();
        builder.retryOnConnectionFailure(false);
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        MediaType Mediatype = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client;
        Request.Builder requestBuilder = new Request.Builder();

        if(ServerAddr.URL_USER_TOKEN_CLOUD.startsWith("https:")){
            builder.sslSocketFactory(Certification.getSslFactory());
        }

        client = builder.build();
        // Callers cannot tell this early null from a network failure.
        if (TextUtils.isEmpty(cnkiExpressId)){
            return null;
        }
        String cloudAccessToken = CommonUtils.GetCloudAccessToken();
        if (!TextUtils.isEmpty(cloudAccessToken))
            requestBuilder.addHeader("CloudAuth",cloudAccessToken);
        // offprintid is read from the post so it can be passed to the offprint function together
        // with the response.
        JSONTokener jsontoken = new JSONTokener(postString);
        String offprintid=null;
        try {
            Object ret = jsontoken.nextValue();
            if (ret != null) {
                JSONObject resultObj = (JSONObject) ret;
                if(resultObj.has("offprintid")){
                    offprintid = resultObj.getString("offprintid");
                    resultObj.remove("offprintid");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(Mediatype, postString); 

        String addr = url;
        // Relative paths get the base prefixed, so "/info/get" becomes the base followed by
        // "/info/get"; a URL that already contains the base is used unchanged.
        if(!url.contains(ServerAddr.URL_USER_TOKEN_CLOUD)) {
            addr = ServerAddr.URL_USER_TOKEN_CLOUD + url;
        }
        Call call = client.newCall(requestBuilder.url(addr).post(body).build());
        try {
            Response response = call.execute();
            int code = response.code();
            if(response.isSuccessful()){
                if((url.equals("/distill/journal"))){
                    try {
                        JSONObject obj = new JSONObject();
                        // Only status 200 streams the file; another 2xx such as 204 yields
                        // {"result":false}.
                        if(200 == code){
                            obj.put("result", true);
                            MyLog.v("offprint", "fileLen = " + response.body().contentLength());
                            FunctionEx offprintFunction = FunctionManager.getInstance().getFunctionEx(ArticleHolder.FUN_OFFPRINT_DOWNLOAD);
                            if(offprintFunction != null){
                                offprintFunction.runFunction(response.body().byteStream(), null, offprintid, 3);
                            }
                        }else{ 
                            obj.put("result",false);
                        }
                        return new JSONTokener(obj.toString());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                 }
                jsontoken=new JSONTokener(response.body().string());
                MyLog.v("SyncUtility", jsontoken.toString());
                // Replies containing that code text are also logged with the address, request body
                // and status.
                if (jsontoken.toString().contains("-1004")) {
                    LogSuperUtil.i("http_500", "addr = " + addr + ",postString = " + postString + ",code = " + response.code());
                }
                return jsontoken;
            }else{
                // A 500 on the offprint path passes the error header to the offprint function, and
                // an empty header returns null without calling it; other paths only log the 500.
                if(500 == code){
                    if(url.equals("/distill/journal")){
                        String error = response.header("error");
                        MyLog.v("offprint", "error = " + error);
                        if(TextUtils.isEmpty(error)){
                            return null;
                        }
                        JSONTokener errorTokener = new JSONTokener(error);
                        FunctionEx offprintFunction = FunctionManager.getInstance().getFunctionEx(ArticleHolder.FUN_OFFPRINT_DOWNLOAD);
                        if(offprintFunction != null){
                            offprintFunction.runFunction(null, errorTokener, offprintid, 3);
                        }
                    }else{
                        LogSuperUtil.i("http_500", "addr = " + addr + ",postString = " + postString
                                + ",code = " + response.code());
                    }
                }
            } 
        } catch (IOException e) {
            MyLog.v("SyncUtility", e.getMessage());
            e.printStackTrace();
        } catch (OutOfMemoryError eo) {
            eo.printStackTrace();

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return null;
    }
    /**
     * Transport used by the sync and account methods here. With an https base it delegates to
     * httpPost2; otherwise it posts the text with the Apache client to the base address plus url,
     * with the CloudAuth header and 60-second connect and read timeouts. Returns a JSONTokener
     * over the body only for status 200, and null for any other status or error, which callers
     * treat as failure.
     */
    public static JSONTokener httpPost(String url, String postString) {
        if(ServerAddr.URL_USER_TOKEN_CLOUD.startsWith("https:")) {
            return httpPost2(url, postString);
        }
        String SECRET_ACCESS_KEY=CnkiExpress.CnkiExpressKey;
        String cnkiExpressId = CnkiExpress.CnkiExpressId;
        String currentTimeMills = String.valueOf(JournalData.getCurrentTimeMills());
        SECRET_ACCESS_KEY= GeneralUtil.SHA1(currentTimeMills+SECRET_ACCESS_KEY);

        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpPost request = new HttpPost((ServerAddr.URL_USER_TOKEN_CLOUD + url).trim());
        String dataStrr = CommonUtils.GetCloudAccessToken();
        request.setHeader("CloudAuth", dataStrr);
        try {

            // The body is the JSON text in UTF-8, labelled as form-urlencoded.
            StringEntity stringEntity = new StringEntity(postString, "utf-8");
            stringEntity.setContentType("application/x-www-form-urlencoded");
            request.setEntity(stringEntity);
            //设置链接超时和请求超时
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
            HttpResponse response = httpClient.execute(request);

            // Any status other than 200, including other 2xx codes, returns null.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String r = EntityUtils.toString(response.getEntity(), "utf-8");
                return new JSONTokener(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like httpPost, but url is used as the full address instead of being appended to the base;
     * with an https base it still goes through httpPost2, which prefixes the base unless url
     * already contains it.
     */
    public static JSONTokener httpPost1(String url, String postString) {
        if(ServerAddr.URL_USER_TOKEN_CLOUD.startsWith("https:")) {
            return httpPost2(url, postString);
        }
        String SECRET_ACCESS_KEY=CnkiExpress.CnkiExpressKey;
        String cnkiExpressId = CnkiExpress.CnkiExpressId;
        String currentTimeMills = String.valueOf(JournalData.getCurrentTimeMills());
        SECRET_ACCESS_KEY= GeneralUtil.SHA1(currentTimeMills+SECRET_ACCESS_KEY);

        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpPost request = new HttpPost(url);
        String dataStrr = CommonUtils.GetCloudAccessToken();
        request.setHeader("CloudAuth", dataStrr);
        MyLog.d("TAG", "http = " + url);
        try {

            StringEntity stringEntity = new StringEntity(postString, "utf-8");
            stringEntity.setContentType("application/x-www-form-urlencoded");
            request.setEntity(stringEntity);
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
            HttpResponse response = httpClient.execute(request);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                JSONTokener jsontok = new JSONTokener(EntityUtils.toString(response.getEntity(), "utf-8"));
                MyLog.d("TAG", "json = " + jsontok);
                return jsontok;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Posts a JSONObject to a full URL with 15-second timeouts and no CloudAuth header; calls that
     * pass request.toString() resolve to the static String overload instead.
     */
    private JSONTokener httpPost(String url, JSONObject data) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpPost request = new HttpPost(url);

        try {
            StringEntity stringEntity = new StringEntity(data.toString());
            stringEntity.setContentType("application/x-www-form-urlencoded");
            request.setEntity(stringEntity);
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return new JSONTokener(EntityUtils.toString(response.getEntity(), "utf-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void getLocalFile(Map<String, Object> data) {
        if (!modifySync) {
            return;
        }
        SyncThread thread = new SyncThread(DOWNLOAD_LOCAL_FILE, data);
        thread.start();
    }

    /**
     * Reads splash image info: the first data entry is the portrait image and the second the
     * landscape one. When UserData.updateSplashUrl returns true for the new links and colors, both
     * images are downloaded to their splash paths.
     */
    private void getNoticePngThread(String postData) {
        JSONTokener jsontoken = httpPost("/image/getnotice", postData);
        if (jsontoken != null) {
            try {
                Object reply = jsontoken.nextValue();
                if (reply != null) {
                    if (JSONObject.class.isInstance(reply)) {
                        JSONObject lobj = (JSONObject) reply;
                        MyLog.d(TAG, lobj.toString());
                        boolean result = lobj.getBoolean("result");
                        if (result) {
                            JSONArray dataArray = lobj.getJSONArray("data");
                            String portraitUrl = null;
                            String landscapeUrl = null;
                            // Fewer than two entries leave the splash images as they are.
                            if (dataArray.length() >= 2) {
                                JSONObject item = (JSONObject) dataArray.get(0);
                                portraitUrl = item.getString("imgsrc");
                                item = (JSONObject) dataArray.get(1);
                                landscapeUrl = item.getString("imgsrc");
                                if (UserData.updateSplashUrl(portraitUrl, landscapeUrl, dataArray.getJSONObject(0)
                                        .getString("backcolor"), dataArray.getJSONObject(1).getString("backcolor"))) {
                                    DownloadUtility downloadObj = new DownloadUtility(null, 0);
                                    downloadObj.downloadToFile(portraitUrl, null, UserData.getSplashImagePath(), false);
                                    downloadObj = new DownloadUtility(null, 0);
                                    downloadObj.downloadToFile(landscapeUrl, null,
                                            UserData.getSplashLandscopeImagePath(), false);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each of these starts a new one-shot thread per call; nothing is queued or merged.
     */
    public void doCommitAnswer(String postData) {
        new SyncThread(COMMIT_ORG_ANS, postData).start();
    }

    @Deprecated
    public void doTestOrgLogin(String postData, Handler handler, int what) {
        new SyncThread(DO_TEST_ORG_LOGIN, postData, handler, what).start();
    }

    public void doRelateOrgLogin(String postData) {
        MyLog.v("SyncUtility", "doRelateOrgLogin");
        new SyncThread(RELATE_ORGAN, postData).start();

    }

    public void doGetVerifyReply(String postData) {
        new SyncThread(VERIFY_REPLY, postData).start();
    }

    public void doGetAuditMsg(String postData) {
        new SyncThread(AUDITMSG, postData).start();
    }

    /**
     * 获得一周内的公告通知
     */
    public void doGetNoticeWithinAWeek(String postData) {
        new SyncThread(NOTICE, postData).start();
    }

    /**
     * Queries /version/getforce and logs the reply, then runs UserData.mUpdateInfo.checkUpdate
     * whatever the outcome.
     */
    private void getVersionForceThread() {
        JSONObject request = new JSONObject();
        try {
            request.put("usertoken", mUserToken);
            request.put("client", "android");
            JSONTokener jsontoken = httpPost("/version/getforce", request.toString());
            if (jsontoken != null) {
                Object reply = jsontoken.nextValue();
                if (reply != null) {
                    MyLog.d(TAG, reply.toString());
                    if (JSONObject.class.isInstance(reply)) {
                        JSONObject lobj = (JSONObject) reply;
                        boolean result = lobj.getBoolean("result");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserData.mUpdateInfo.checkUpdate(false, true);
    }

    public void getAppInfo() {
        getVersionForce();
    }

    public void getNoticePng(String postData) {
        if (!modifySync) {
            return;
        }
        SyncThread thread = new SyncThread(GET_NOTICE_PNG, postData);
        thread.start();
    }

    /**
     * The (String) null cast selects the (int, String) constructor; an uncast null would match
     * both it and the (int, Map) one.
     */
    public void getVersionForce() {
        if (!modifySync) {
            return;
        }

        SyncThread thread = new SyncThread(GET_VERSION, (String) null);
        thread.start();
    }

    /**
     * Tells mFavorites to refresh, then runs, when registered, the missing-info, list-refresh and
     * book-count functions in that order.
     */
    private void sendUpdateBookListMessage() {
        MyLog.v(TAG, "sendUpdateBookListMessage");
        if (mFavorites != null) {
            mFavorites.sendUpdateBookListMessage();
        }
        FunctionEx func = FunctionManager.getInstance().getFunctionEx(BooksManager.FUN_MISSING_BOOK_INFO);
        if (func != null) {
            MyLog.v(TAG, "begin get missing info");
            func.runFunction();
        }
        func = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_REFRESHBOOKLISTDATA);
        if (func != null) {
            MyLog.v(TAG, "begin refresh book list");
            func.runFunction();
        }

        func = FunctionManager.getInstance().getFunctionEx(BooksManager.FUN_COMPUTE_BOOK_COUNT);
        if (func != null) {
            MyLog.v(TAG, "compute book count");
            func.runFunction();
        }
    }

    private void sendGetMissingBookInfo() {
        if (mFavorites != null) {
            mFavorites.sendGetMissingBookInfo();
        }
    }

    /**
     * Suppressed once exit_thread is set, so a logout in progress does not trigger local
     * deletions.
     */
    private void sendDeleteFileMessage(Vector<CnkiTreeMap<String, Object>> treeList) {
        if (exit_thread == true)
            return;
        if (mFavorites != null) {
            mFavorites.sendDeleteFileMessage(treeList);
        }
    }

    /**
     * Skipped once exit_thread is set, like sendDeleteFileMessage.
     */
    private void sendUpdateClassMessage() {
        if (exit_thread == true)
            return;
        if (mFavorites != null) {
            mFavorites.sendUpdateClassMessage();
        }
    }

    /**
     * Result holder shared between a caller and the download, authority and payment threads: the
     * caller fills dataItem and its own fields, and the thread writes isok, json and errcode
     * before notifying.
     */
    public static class FetchDownloadUrl{
        public FetchDownloadUrl(CnkiTreeMap<String, Object> dataItem) {
            super();
            this.dataItem = dataItem;
        }

        public CnkiTreeMap<String, Object> dataItem;

        public boolean isok;


        public Object mObj;
        
        public JSONObject json;

        public boolean foropen;
        
        public boolean iscaj;

        public int errcode = 0;
        public boolean bUserAccount = false;
        
        public String id;
        
        public int downloadType;
        
    } 
    
    /**
     * Adds one note through /note/add on the calling thread with rectype 0; failures are only
     * logged and nothing is returned.
     */
    public void addNote(MyNoteObject note){
        JSONObject request = new JSONObject();
        try {
            request.put("usertoken", mUserToken);
            request.put("name", "note");
            request.put("username", mUserName);
            request.put("recid", note.getId());
            request.put("item", note.getJsonStr());
            request.put("itemid", note.getNoteId());
            request.put("deleted", 0);
            request.put("rectype", 0);
            JSONTokener jsontoken = httpPost("/note/add", request.toString());
            if (jsontoken != null) {
                Object rt = jsontoken.nextValue();
                if (rt != null && JSONObject.class.isInstance(rt)) {
                    JSONObject lobj = (JSONObject) rt;
                    lobj.getBoolean("result");
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Deletes one note by book id and note id on the calling thread.
     */
    public void delectNote(MyNoteObject note){
        JSONObject request = new JSONObject();
        try {
            request.put("usertoken", mUserToken);
            request.put("username", mUserName);
            request.put("recid", note.getId());
            request.put("itemid", note.getNoteId());
            JSONTokener jsontoken = httpPost("/note/delete", request.toString());
            if (jsontoken != null) {
                Object rt = jsontoken.nextValue();
                if (rt != null && JSONObject.class.isInstance(rt)) {
                    JSONObject lobj = (JSONObject) rt;
                    lobj.getBoolean("result");
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
    
    /**
     * Sends the note to /note/add, the same endpoint as addNote, with rectype 0 when iscaj is true
     * and 1 otherwise.
     */
    public void updateNote(MyNoteObject note){
        JSONObject request = new JSONObject();
        try {
            request.put("usertoken", mUserToken);
            request.put("name", "note");
            request.put("username", mUserName);
            request.put("recid", note.getId());
            request.put("item", note.getJsonStr());
            request.put("itemid", note.getNoteId());
            request.put("rectype", note.iscaj()?0:1);
            JSONTokener jsontoken = httpPost("/note/add", request.toString());
            if (jsontoken != null) {
                Object rt = jsontoken.nextValue();
                if (rt != null && JSONObject.class.isInstance(rt)) {
                    JSONObject lobj = (JSONObject) rt;
                    lobj.getBoolean("result");
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
    
    /**
     * Deletes a book's notes of one rectype on the calling thread.
     */
    public void delectOneBookOneTypeNote(String recid, int rectype){
        JSONObject request = new JSONObject();
        try {
            request.put("usertoken", mUserToken);
            request.put("username", mUserName);
            request.put("recid", recid);
            request.put("rectype", rectype);
            JSONTokener jsontoken = httpPost("/note/delete", request.toString());
            if (jsontoken != null) {
                Object rt = jsontoken.nextValue();
                if (rt != null && JSONObject.class.isInstance(rt)) {
                    JSONObject lobj = (JSONObject) rt;
                    lobj.getBoolean("result");
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
    
    /**
     * Deletes by book id only, with no note id or rectype in the request.
     */
    public void delectOneBookNote(String recid){
        JSONObject request = new JSONObject();
        try {
            request.put("usertoken", mUserToken);
            request.put("username", mUserName);
            request.put("recid", recid);
            JSONTokener jsontoken = httpPost("/note/delete", request.toString());
            if (jsontoken != null) {
                Object rt = jsontoken.nextValue();
                if (rt != null && JSONObject.class.isInstance(rt)) {
                    JSONObject lobj = (JSONObject) rt;
                    lobj.getBoolean("result");
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
    
    public void getAll(){
        JSONObject request = new JSONObject();
        try {
            request.put("usertoken", mUserToken);
            request.put("username", mUserName);
            request.put("rectype", 1);
            JSONTokener jsontoken = httpPost("info/get", request.toString());
            if (jsontoken != null) {
                Object rt = jsontoken.nextValue();
                if (rt != null && JSONObject.class.isInstance(rt)) {
                    JSONObject lobj = (JSONObject) rt;
                    
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
    

    public static void updateNoteItem(NoteObject nobj){
        
    }
    /**
     * Same request and mNoteSync update as getRemoteNoteInfo, callable from outside the class.
     */
    public boolean getRemoteNoteInfo1(String recid){
        JSONObject request = new JSONObject();
        try {
            request.put("usertoken", mUserToken);
            request.put("name", "note");
            request.put("username", mUserName);
            request.put("time", "");
            request.put("recid", recid);
            request.put("itemid", "");
            request.put("deleted", 0);
            JSONTokener jsontoken = httpPost("/info/get", request.toString());
            if (jsontoken != null) {
                Object rt = jsontoken.nextValue();
                if (rt != null && JSONObject.class.isInstance(rt)) {
                    JSONObject lobj = (JSONObject) rt;
                    boolean result = lobj.getBoolean("result");
                    if (result) {
                        MyLog.d("SyncUtility", lobj.toString());
                        JSONArray dataArray = lobj.getJSONArray("data");
                        if (dataArray.length() > 0) {
                            List<NoteSyncItem> nsilist = new ArrayList<NoteSyncItem>();
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject item = dataArray.getJSONObject(i);
                                NoteSyncItem nsi = new NoteSyncItem();
                                nsi.deleted = item.getInt("deleted");
                                nsi.id = item.getString("itemid");
                                nsi.syncTime = item.getString("time");
                                nsilist.add(nsi);
                            }
                            mNoteSync.put(recid, nsilist);
                        } else {
                            mNoteSync.remove(recid);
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
}
