package com.drarorel.android.cnkimobile.library.oper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.fragment.LibraryFragment;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.customview.ProgressDialogPressBack;
import com.drarorel.android.server.CnkiArticlesDownloadManager;
import com.drarorel.android.server.SyncUtility;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyFavorites implements View.OnClickListener {
    protected String TAG = "MyFavorites";

    private BookClassRoot mClassTree;
    private Activity mActivity;
    private View mRootView;
    private MyFavoriteListAdapter mMyFavoriteListAdapter;
    private BookDownloadListAdapter mDownloadListAdapter;
    private MyHandler handler;

    private int mCurClass = 0;
    private int mCurViewId = 0;
    private Vector<CnkiTreeMap<String, Object>> mCurBooks = new Vector<CnkiTreeMap<String, Object>>();

    private Map<String, Object> mMyFavoriteTemp = new HashMap<String, Object>();
    private int mMyfavoriteTempCount = 0;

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
     * Fills in display fields for stored books from a server reply. A row's Id matches a book key
     * once '#' and '$' are removed and it is lower-cased. Empty, unparseable or row-less input
     * returns without sending message 6.
     */
    public void parserMissingBookInfo(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        JournalListBean journalListBean = GsonUtils.fromJson(result, JournalListBean.class);
        if (journalListBean == null) {
            return;
        }
        ArrayList<JournalListBean.JournalBean> rows = journalListBean.Rows;
        if (rows == null) {
            return;
        }
        for (int i = 0; i < rows.size(); i++) {
            final String id = rows.get(i).Id;
            String type = rows.get(i).Type;
            final ArrayList<JournalListBean.JournalInfo> cells = rows.get(i).Cells;
            final Map<String, Object> map = new HashMap<>();
            for (int k = 0; k < cells.size(); k++) {
                map.put(cells.get(k).Name, cells.get(k).Value);
            }
            msBooksManager.getBookData().lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>() {

                @Override
                public void set() {

                }

                @Override
                public <T> T get() {
                    return null;
                }

                @Override
                public boolean onCallBack(String key, CnkiTreeMap<String, Object> value,
                                          Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> it) {
                    if (!TextUtils.isEmpty(id) && key.equals(id.replace("#", "").replace("$", "").toLowerCase())) {
                        // Assumes every matching row carries a String Title. A missing Title
                        // throws here.
                        value.put("Name", ((String) map.get("Title")).replace("#", "").replace("$", ""));
                        value.put("Author", map.get("Creator"));
                        value.put("source", map.get("Source"));
                        value.put("ptablename", map.get("PhysicalTableName"));
                        if (!TextUtils.isEmpty(((String) map.get("FILETYPE"))) &&
                                (((String) map.get("FILETYPE")).contains("EPUB"))) {
                            value.put("Has_Epub", true);
                        } else {
                            value.put("Has_Epub", false);
                        }
                        // Returning true is passed back to lookup. Here it means the row's book
                        // was found, presumably ending that scan.
                        return true;
                    }
                    return false;
                }
            });
        }
        if (handler != null) {
            handler.sendEmptyMessage(6);
        }
    }

    Resources resources;

    /**
     * Adds books that match the current view. The "all" class takes every match, and the
     * unclassified class takes only books with an empty Class. Returning false keeps the scan
     * going through every book.
     */
    private void getBooks(final BookClassObject cl, final Vector<CnkiTreeMap<String, Object>> books) {
        CnkiTreeMap<String, CnkiTreeMap<String, Object>> bd = GetBooksManager().getBookData();
        initMap(bd);

        bd.lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>() {

            @Override
            public void set() {
            }

            @Override
            public <T> T get() {
                return null;
            }

            @Override
            public boolean onCallBack(String key, CnkiTreeMap<String, Object> value,
                                      Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> it) {
                if (com.drarorel.android.cnkimobile.library.re.BooksManager.bookIs(value, mCurViewId)) {
                    if (cl.isAll()) {
                        books.add(value);
                    } else {
                        Object oclass = value.get("Class");
                        String class_uid = (oclass == null ? "" : oclass.toString());
                        if (class_uid.isEmpty() && cl.isUnclassified()) {
                            books.add(value);
                        } else if (!class_uid.isEmpty() && cl.isClassByUid(class_uid)) {
                            books.add(value);
                        }
                    }
                }
                return false;
            }
        });
    }

    private static final class Count {
        public int allCount;
        public int classifyCount;
    }

    private void computeBooksCount() {
        addJob("computeBooksCountImp");
    }

    /**
     * Recomputes per-class book counts. Each class gets its own full scan of the book data, so the
     * cost is classes × books. The totals for the "all" and "unclassified" classes are written
     * after the loop, overriding anything counted into them during the scan.
     */
    public synchronized void computeBooksCountImp() {
        mClassTree = UserData.getBookClassRoot();
        if (mClassTree == null) {
            return;
        }
        if (msBooksManager == null) {
            return;
        }

        CnkiTreeMap<String, CnkiTreeMap<String, Object>> bd = msBooksManager.getBookData();
        int allAllCount = 0;
        int allClassifyCount = 0;
        BookClassObject clAll = null;
        BookClassObject clUnclassified = null;
        int classIndex;

        clearBookCount();
        for (classIndex = 0; classIndex < mClassTree.size(); ++classIndex) {
            final BookClassObject cl = mClassTree.get(classIndex);

            if (cl.isAll()) {
                clAll = cl;
            }

            if (cl.isUnclassified()) {
                clUnclassified = cl;
            }

            final int classIndexCopy = classIndex;
            // set() must run before get(), or the returned Count is null and the lines that follow
            // throw.
            Count count = (Count) bd.lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>() {

                private int allCount = 0;
                private int classifyCount = 0;
                private Count mCount;

                @Override
                public void set() {
                    mCount = new Count();
                    mCount.allCount = allCount;
                    mCount.classifyCount = classifyCount;
                }

                @Override
                public <T> T get() {
                    return (T) mCount;
                }

                @Override
                public boolean onCallBack(String key, CnkiTreeMap<String, Object> value,
                                          Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> it) {
                    Object objRecordType = value.get("RecordType");
                    int recordType = objRecordType != null ? (Integer) objRecordType : -1;

                    // The overall total is taken only on the first class's pass, so each book is
                    // counted once, not once per class. RecordType 2 is left out of this total. A
                    // missing RecordType is treated as -1 and counted.
                    if (classIndexCopy == 0 && recordType != 2) {
                        ++allCount;
                    }

                    Object oclass = value.get("Class");
                    String class_id_str = (oclass == null ? "" : oclass.toString());

                    // -100 marks a Class that is not numeric. Only a class id of exactly 0 is
                    // excluded from classification counts.
                    int class_id = -100;
                    try {
                        class_id = Integer.parseInt(class_id_str);

                    } catch (Exception e) {
                    }

                    // A book counts towards a class when its Class string equals the class uid,
                    // and the class id is not 0. The comment on this line means "0 is not shown".
                    if (class_id_str.equals(cl.getClassUid().toString()) && class_id != 0)//0不显示
                    {
                        ++classifyCount;
                        ++cl.bookCount;
                    }
                    return false;
                }
            });
            allAllCount += count.allCount;
            allClassifyCount += count.classifyCount;
        }
        if (clAll != null) {
            clAll.bookCount = allAllCount;
        }

        if (clUnclassified != null) {
            // Unclassified is derived as the total minus the books matched to any class. For
            // example, with 10 books and 7 matched, this gives 3. Books with RecordType 2 that
            // still match a class reduce this figure.
            clUnclassified.bookCount = allAllCount - allClassifyCount;
        }
        if (mOper != null) {
            LibraryFragment fragment = ((LibraryFragment) mOper);
            fragment.UpdateSideBarBookCount(String.format("%d", allAllCount));
        }

        if (handler != null) {
            handler.sendEmptyMessage(40);
        }
    }

    private void clearBookCount() {
        for (int i = 0; i < mClassTree.size(); ++i) {
            BookClassObject cl = mClassTree.get(i);
            cl.bookCount = 0;
        }
    }

    public static void InitView() {
        if (msHandler != null) {
            msHandler.sendEmptyMessage(5);
        }
    }

    public static void RefreshView(long delayMillseconds) {
        if (msHandler != null) {
            msHandler.sendEmptyMessageDelayed(4, delayMillseconds);
        }
    }

    public static void RefreshView() {
        RefreshView(0);
    }

    public static void ComputeBooksCount() {
        if (msHandler != null) {
            msHandler.sendEmptyMessage(30);
        }
    }

    /**
     * mRootView is used without a check, so it must be set whenever mActivity is.
     */
    public void nodata(boolean show) {
        if (mActivity == null) {
            return;
        }

        mRootView.findViewById(R.id.library_nodata_img).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mRootView.findViewById(R.id.library_booklist).setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }


    /**
     * View ids: 0 is all classes, 1 is downloaded, 2 is downloading, 3 is favorites, 4 is scanned
     * docs. Only favorites is built synchronously on the calling thread; the others queue a
     * background job that reports back through the handler.
     */
    private void refreshView() {
        switch (mCurViewId) {
            case 0:
                addJob("getAllClassify");
                break;
            case 4:
                addJob("getScanDoc");
                break;
            case 3:
                mCurBooks.clear();
                getBooks(mClassTree.get(mCurClass), mCurBooks);
                sortBooks();
                mMyFavoriteListAdapter.notifyDataSetChanged();
                nodata(mCurBooks.size() <= 0);

                if (msHandler != null) {
                    Message msg = msHandler.obtainMessage();
                    // Sends a copy so the receiver does not share the vector that later refreshes
                    // clear.
                    msg.obj = mCurBooks.clone();
                    msg.what = 31;
                    msHandler.sendMessage(msg);
                }

                break;
            case 1:
                addJob("getDownloadBook");
                break;
            case 2:
                addJob("getDownloadingBook");
                break;
        }
    }

    /**
     * Jobs are looked up by method name, so the named methods must stay public and keep their
     * names.
     */
    private void addJob(String funcname) {
        CnkiTask.addJob(MyFavorites.getInstance(), funcname, funcname);
    }

    private void addJob(String funcname, String info) {
        CnkiTask.addJob(MyFavorites.getInstance(), funcname, info);
    }

    private void addJob(String funcname, String info, Object[] param) {
        CnkiTask.addJob(MyFavorites.getInstance(), funcname, info, param);
    }

    public void getAllClassify() {
        Vector<CnkiTreeMap<String, Object>> books = new Vector<CnkiTreeMap<String, Object>>();
        getBooks(mClassTree.get(mCurClass), books);
        sendMessage(38, books);
    }

    /**
     * Forces sort by field 0 in direction 1 before listing. The download lists always use class 0,
     * which is expected to be the "all" class.
     */
    public void getDownloadBook() {
        UserData.mSortBy = 0;
        UserData.mSortAs = 1;

        Vector<CnkiTreeMap<String, Object>> books = new Vector<CnkiTreeMap<String, Object>>();
        getBooks(mClassTree.get(0), books);
        mDownloadListAdapter.downloadingView = false;
        sendMessage(39, books);
    }

    public void getDownloadingBook() {
        UserData.mSortBy = 0;
        UserData.mSortAs = 1;

        Vector<CnkiTreeMap<String, Object>> books = new Vector<CnkiTreeMap<String, Object>>();
        getBooks(mClassTree.get(0), books);
        mDownloadListAdapter.downloadingView = true;
        sendMessage(39, books);
    }

    public void getScanDoc() {
        final Vector<CnkiTreeMap<String, Object>> books = new Vector<CnkiTreeMap<String, Object>>();
        getBooks(mClassTree.get(mCurClass), books);
        sendMessage(39, books);
    }

    private void sendMessage(int what, Object o) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.obj = o;
            handler.sendMessage(msg);
        }
    }

    /**
     * Runs once for each detail reply. Only when the number of replies reaches the number of
     * pending entries in mMyFavoriteTemp are the fetched fields copied onto the listed items and
     * the adapter refreshed. A reply that fails to parse still counts, so one bad reply cannot
     * stall the refresh.
     */
    private void parserFavorite(Message msg) {
        ++mMyfavoriteTempCount;
        String strResult = msg.getData().getString("result");
        MyLog.v(TAG, "myfavorite = " + strResult);
        JSONTokener jt = new JSONTokener(strResult);
        try {
            Object o = jt.nextValue();
            if (o != null && JSONObject.class.isInstance(o)) {
                JSONObject metaData = (JSONObject) o;
                JSONArray Rows = metaData.getJSONArray("Rows");
                for (int i = 0; i < Rows.length(); ++i) {
                    JSONObject info = (JSONObject) Rows.get(i);
                    JSONArray Cells = info.getJSONArray("Cells");
                    String type = info.optString("Type");
                    // A row with no Type, no Id or no pending entry ends the whole loop, not just
                    // that row, so later rows in the same reply are left unread.
                    if (type.isEmpty()) {
                        break;
                    }
                    String fn = info.optString("Id");
                    if (fn.isEmpty()) {
                        break;
                    }
                    // Ids are normalised the same way as the keys in mMyFavoriteTemp: '#' and '$'
                    // removed and lower-cased. For example "AB#C$" becomes "abc". A differently
                    // formed id would never match.
                    fn = fn.replace("#", "").replace("$", "");
                    fn = fn.toLowerCase();
                    Map<String, Object> one = (Map<String, Object>) mMyFavoriteTemp.get(fn);
                    if (one == null) {
                        break;
                    }
                    for (int j = 0; j < Cells.length(); ++j) {
                        JSONObject cell = (JSONObject) Cells.get(j);
                        String key = cell.optString("Name");
                        String value = cell.optString("Value");
                        value = value.replace("#", "").replace("$", "");

                        if (key.equals("Title")) {
                            one.put("Name", value);
                        }

                        if (key.equals("Creator")) {
                            one.put("Author", value);
                        }

                        if (key.equals("Source")) {
                            one.put("source", value);
                        }

                        if (key.equals("DownloadedTimes")) {
                            one.put("download_times", value);
                        }

                        if (key.equals("CitedTimes")) {
                            one.put("quoted", value);
                        }
                    }
                }
            }

        } catch (Exception e) {
        }

        // Uses >= rather than == because entries added while replies are still arriving can change
        // the size.
        if (mMyfavoriteTempCount >= mMyFavoriteTemp.size()) {
            for (String fn : mMyFavoriteTemp.keySet()) {
                CnkiTreeMap<String, Object> oldone = getItemByFn(fn, mMyFavoriteListAdapter.getData());
                Map<String, Object> one = (Map<String, Object>) mMyFavoriteTemp.get(fn);
                if (one == null || oldone == null) {
                    continue;
                }
                oldone.put("quoted", one.get("quoted"));
                oldone.put("Name", one.get("Name"));
                oldone.put("Author", one.get("Author"));
                oldone.put("source", one.get("source"));
                oldone.put("download_times", one.get("download_times"));
            }

            mMyFavoriteListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Clears the pending map first, then fills it on a worker thread and starts one detail request
     * per favorite. The counter is reset inside the thread before any request goes out, so
     * parserFavorite counts against this batch only.
     */
    private void refreshFavorite(final Vector<Map<String, Object>> files) {
        if (files == null) {
            return;
        }
        mMyFavoriteTemp.clear();

        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                mMyfavoriteTempCount = 0;
                for (int i = 0; i < files.size(); ++i) {
                    String type = null;
                    String id = null;
                    Map<String, Object> value = files.get(i);
                    Object instance = value.get("instance");
                    // instance has the form type:id
                    if (instance != null && !instance.toString().isEmpty()) {
                        String[] instanceItems = instance.toString().split(":");
                        StringBuffer sb = new StringBuffer();
                        if (instanceItems.length > 1) {
                            sb.append(ArticleHolder.typeOdata2ToOdata1(instanceItems[0]));
                            if (!sb.toString().isEmpty()) {
                                sb.append(":").append(instanceItems[1]);
                                value.put("instance", sb.toString());
                            }
                        }
                    }

                    Object oFn = value.get("fn");
                    if (oFn != null) {
                        // The fn is split into "type_id". With no '_' the whole fn is the id, and
                        // the type comes from the "type" field mapped the other way. Such an entry
                        // is skipped if it has no type. Entries with no instance are never
                        // requested.
                        String[] items = oFn.toString().split("_");
                        if (instance != null) {
                            if (items.length < 2) {
                                Object oType = value.get("type");
                                if (oType != null) {
                                    type = oType.toString();
                                    type = ArticleHolder.typeOdata1ToOdata2(type);
                                    id = items[0];
                                } else {
                                    continue;
                                }
                            } else if (items.length >= 2) {
                                type = items[0];
                                id = items[1];
                            }

                            try {
                                // Registered in the pending map before the request is sent, so the
                                // reply can find its entry. A null id is still stored under a null
                                // key.
                                mMyFavoriteTemp.put(id, value);
                                MyLog.v(TAG, "type = " + type + " id = " + id);
                                JournalData.getOtherDetailByName(msHandler, type, id, 50);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        t.start();
    }

    private CnkiTreeMap<String, Object> getItemByFn(String fn,
                                                    Vector<CnkiTreeMap<String, Object>> cells) {
        if (cells == null) {
            cells = mCurBooks;
        }

        for (int i = 0; i < cells.size(); ++i) {
            Object oFn = cells.get(i).get("fn");
            if (oFn != null && oFn.toString().equalsIgnoreCase(fn)) {
                return cells.get(i);
            }
        }
        return null;
    }

    /**
     * Handles a download-URL fetch result. passed=false aborts with a login-failed toast. A
     * missing "passed" falls through to reading "downurl". CAJ and EPUB results are stored under
     * separate url and date keys, with dates shifted by the app's server time offset.
     */
    public void checkFetchDownloadUrlResult(SyncUtility.FetchDownloadUrl fetch) {
        LogSuperUtil.i("download", "fetch.isok = " + fetch.isok + "fetch.json = " + fetch.json);
        if (fetch.isok) {
            try {
                boolean passed = fetch.json.getBoolean("passed");
                if (!passed) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Toast.makeText(mActivity, R.string.organ_login_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {

            }
            try {
                String downurl = fetch.json.getString("downurl");
                if (fetch.iscaj) {
                    fetch.dataItem.put("Url", downurl);
                    fetch.dataItem.put("DownloadStatus", 1);
                    fetch.dataItem.put("caj_url_date",
                            System.currentTimeMillis() + CnkiApplication.getApp().getDiffLong());
                    // Opens the book only when the item has a file name.
                    if (fetch.dataItem.get("fn") != null) {
                        openbook(fetch.dataItem, FILELOCAL.SERVER, READDOWNLOAD.READ);
                    }
                } else {
                    fetch.dataItem.put("EPubUrl", downurl);
                    fetch.dataItem.put("epub_url_date",
                            System.currentTimeMillis() + CnkiApplication.getApp().getDiffLong());
                    openEpub(fetch.dataItem, READDOWNLOAD.DOWNLOAD);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    String message = "";
                    if (!fetch.json.isNull("message")) {
                        message = fetch.json.getString("message");
                    }
                    String sMsgcode = fetch.json.getString("msgcode");
                    boolean userTicketNull = fetch.json.isNull("userticket");
                    boolean pageCountNull = fetch.json.isNull("pagecount");
                    boolean userBalanceNull = fetch.json.isNull("userbalance");
                    int msgcode = Integer.parseInt(sMsgcode);
                    boolean ismyorgan = UserData.useOrganAccount();

                    // For an organisation account whose reply has a user ticket but no page count
                    // or balance, msgcode -1, -3, -5 or -6 triggers one more fetch with different
                    // flags instead of showing an error.
                    if ((-1 == msgcode || -3 == msgcode || -5 == msgcode || -6 == msgcode)
                            && !userTicketNull && pageCountNull && userBalanceNull && ismyorgan) {
                        mArticlesDownloadManager.fetchDownloadUrl(fetch.dataItem,
                                false, false, msHandler,
                                1, true);
                    } else {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Toast.makeText(mActivity,
                                mActivity.getString(R.string.failed_to_get_download_url) + message
                                        + "(" + msgcode + ")",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    TipManager.getInstance().show(mActivity,"-10025");
                }
            }
        } else {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            TipManager.getInstance().show(mActivity,"-10025");
        }

    }

    private void showdialog(int dialogID) {
        switch (dialogID) {
            case 8:
                CommonUtils.showAlterDialog(
                        mContext,
                        "",
                        mContext.getResources().getString(
                                R.string.text_file_not_exist),
                        "",
                        mContext.getResources().getString(
                                R.string.alert_dialog_ok),
                        new CommonUtils.DialogListener() {

                            @Override
                            public void rightClick(View v) {
                            }

                            @Override
                            public void leftClick(View v) {
                            }
                        });
                break;

            case 9:
                CommonUtils.showAlterDialog(
                        mContext,
                        "",
                        mContext.getResources().getString(
                                R.string.text_no_sdcard),
                        "",
                        mContext.getResources().getString(
                                R.string.alert_dialog_ok),
                        new CommonUtils.DialogListener() {

                            @Override
                            public void rightClick(View v) {
                            }

                            @Override
                            public void leftClick(View v) {
                            }
                        });
                break;

        }
    }

    private Context mContext;
    private Object mOper;
    private static com.drarorel.android.cnkimobile.library.re.BooksManager msBooksManager;
    private static CnkiArticlesDownloadManager mArticlesDownloadManager;

    /**
     * Created lazily and shared through a static. Creation is not synchronized.
     */
    public static com.drarorel.android.cnkimobile.library.re.BooksManager GetBooksManager() {
        if (msBooksManager == null) {
            msBooksManager = new com.drarorel.android.cnkimobile.library.re.BooksManager();
            msBooksManager.initial(MyCnkiAccount.getInstance());

        }
        return msBooksManager;
    }

    public static CnkiArticlesDownloadManager GetCnkiArticlesDownloadManager() {
        if (mArticlesDownloadManager == null) {
            mArticlesDownloadManager = new CnkiArticlesDownloadManager();
        }
        return mArticlesDownloadManager;
    }

    public static Handler msHandler;
    public static boolean mOpeningBook = false;
    private ProgressDialogPressBack mProgressDialog;

    private void setBookClassChecked(int index) {
        for (int i = 0; i < mClassTree.size(); ++i) {
            mClassTree.get(i).checked = false;
        }
        // Index 0 is never marked checked; every class is cleared first.
        if (index > 0 && index < mClassTree.size()) {
            mClassTree.get(index).checked = true;
        }
    }

    /**
     * Marks a book as opening and schedules message 32 one minute (60 × 1000 ms) later, presumably
     * as a timeout. mProgressDialog, resources and handler must already be set.
     */
    private void showProgressDialog() {
        mProgressDialog.setMessage(resources.getString(R.string.opening));
        mProgressDialog.show();
        mOpeningBook = true;
        handler.sendEmptyMessageDelayed(32, 60 * 1000);
    }
}
