/*
 * Keeps the user's document browsing history in step with a remote service and hands the results
 * to a UI handler. A caller first fills the operation's inputs: init for an add, setId for a
 * delete. It then runs one of the ADDREC, GETREC or DELREC codes through run, which calls the
 * matching private method. Each method reads the user token from the shared SyncUtility, posts a
 * JSON body and parses the reply. Fetched records go into mData, and the handler gets a message
 * tagged with mWhat. parserRecord can also be called directly with a stored JSON string.
 */
package com.drarorel.android.cnkimobile.person.net;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.SyncUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ScanrecordNetImp extends PersonNetData {

    public static final int NEWSFLASHHOME = 1;
    public static final int RECOMMENDHOME = 2;
    public static final int REFERENCEhOME = 0;
    public static final int SUBJECTS = 3;
    public static final int LIBRARY = 4;
    public static final int THEME = 5;
    public static final int SOURCE_SCHOLAR = 10;
    public static final int OTHERS = 10;
    public final static String REMOTE = "remote";
    public final static String LOCAL = "local";
    /**
     * These alias the parent's generic operation codes, so callers can pass them to run under
     * record-specific names.
     */
    public static final int ADDREC = ADD, GETREC = GET, DELREC = DELETE;
    /**
     * Each name is both a JSON key in request and reply bodies and a key of the init parameter
     * map.
     */
    public static final String ID = "id",
            FILEID = "fileid",
            TITLE = "title",
            TIME = "time",
            USERTOKEN = "usertoken",
            ODATATYPE = "odatatype",
            FLAG = "flag",
            COUNT = "count",
            SCHOLAR = "scholar";
    /**
     * Holds the records from the last parse; getRecordList hands out this same list, not a copy.
     */
    private List<ScanRecordInnerData> mData;
    private int oper = -1;

    //for delete operation
    private List<Integer> Id;
    /**
     * Built by init and read only by addRecord, so init must come before an add.
     */
    private ScanRecordInnerData mInnerData;
    private String TAG = "ScanrecordNetImp";

    public ScanrecordNetImp() {
        super();
        mData = new ArrayList<ScanRecordInnerData>();
    }

    public void setId(List<Integer> id) {
        this.Id = id;
    }

    /**
     * Map参数使用以下键：
     * 1.fileid
     * 2.title
     * 3.scholar
     * 4.odatatype
     * 5.flag
     */
    @Override
    public void init(Map<String, String> param) {
        // A new object for each call, so no values from an earlier add carry over; missing keys
        // leave the matching fields null.
        mInnerData = new ScanRecordInnerData();
        mInnerData.setFileid(param.get(FILEID));
        mInnerData.setOdataType(param.get(ODATATYPE));
        mInnerData.setScholar(param.get(SCHOLAR));
        mInnerData.setFlag(param.get(FLAG));
        mInnerData.setTitle(param.get(TITLE));
    }

    public List<ScanRecordInnerData> getRecordList() {
        return mData;
    }

    /**
     * With no token, nothing is posted and the method returns false. Otherwise the result is the
     * reply's boolean "result" field. It is also false when the reply is missing, is not a JSON
     * object, or fails to parse.
     */
    private boolean deleteRecord() {
        SyncUtility mNetUtil = MainActivity.GetSyncUtility();
        if (TextUtils.isEmpty(mNetUtil.getToken()))
            return false;
        json = new JSONObject();
        String idlist = new String();
        // Joins the ids without a trailing comma; for example ids 3, 7 and 12 give "3,7,12".
        for (int i = 0; i < Id.size(); i++) {
            if (idlist.isEmpty()) {
                idlist += String.format("%d", Id.get(i));
            } else {
                idlist += "," + String.format("%d", Id.get(i));
            }
        }
        try {
            json.put(USERTOKEN, mNetUtil.getToken());
            json.put(ID, idlist.toString());
            JSONTokener data = SyncUtility.httpPost
                    ("/literature/browse/del",
                            json.toString());
            if (data != null) {
                Object root = data.nextValue();
                if (root != null) {
                    Log.d(TAG, "footprint " + root.toString());
                    if (JSONObject.class.isInstance(root)) {
                        return ((JSONObject) root).getBoolean("result");
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void getRecord() {
        // Clears the list before the token check, so a missing token leaves an empty list and
        // sends no message.
        mData.clear();
        SyncUtility mNetUtil = MainActivity.GetSyncUtility();
        if (TextUtils.isEmpty(mNetUtil.getToken()))
            return;
        json = new JSONObject();
        try {
            json.put(USERTOKEN, mNetUtil.getToken());
            JSONTokener data = SyncUtility.httpPost
                    ("/literature/browse/get",
                            json.toString());
            // A 0 in arg1 marks results that came from this network fetch.
            if (data != null)
                parserRecord(data, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses an already-held reply string the same way a network reply is parsed, but tags the
     * handler message with arg1 = 1.
     */
    public void parserRecord(String result) {
        JSONTokener data = new JSONTokener(result);
        mData.clear();
        parserRecord(data, 1);
    }

    /**
     * Sends the handler one message in three cases: an empty message when count is zero or
     * negative, a message carrying the raw JSON in the "foot_print" bundle entry when result is
     * true, and a message with the root object in obj when result is false. A root that is not a
     * JSON object, or a JSONException, sends nothing.
     */
    public void parserRecord(JSONTokener jsonTokener, int strLocl) {
        try {
            Object root = jsonTokener.nextValue();
            if (root != null) {
                Log.d(TAG, "footprint " + root.toString());
                if (JSONObject.class.isInstance(root)) {
                    JSONObject rootObject = (JSONObject) root;
                    if (rootObject.getBoolean("result")) {
                        Integer num = Integer.valueOf(rootObject.getString(COUNT));
                        if (num <= 0) {
                            if (mHandler != null)
                                mHandler.sendEmptyMessage(this.mWhat);
                            return;
                        }
                        JSONArray records = rootObject.getJSONArray("data");

                        // Each record is parsed on its own. A record with a missing or wrong-typed
                        // field is dropped, and the rest of the list is still added.
                        for (int i = 0; i < records.length(); i++) {
                            try {
                                JSONObject obj = (JSONObject) records.get(i);
                                ScanRecordInnerData record = new ScanRecordInnerData();
                                record.setFileid(obj.getString(FILEID));
                                record.setTime(obj.getString(TIME));
                                // Removes every '#' and '$' from titles, the same cleanup
                                // addRecord applies before sending.
                                record.setTitle(obj.getString(TITLE).replace("#", "").replace("$", ""));
                                record.setScholar(obj.getString(SCHOLAR));
                                record.setOdataType(obj.getString(ODATATYPE));
                                record.setId(obj.getInt(ID));
                                mData.add(record);
                            } catch (Exception ex) {
                            }
                        }
                        if (mHandler != null) {
                            final Message msg = mHandler.obtainMessage();
                            msg.getData().putString("foot_print", root.toString());
                            msg.arg1 = strLocl;
                            msg.what = mWhat;
                            mHandler.sendMessage(msg);
                        }
                    } else if (mHandler != null) {
                        final Message msg = mHandler.obtainMessage();
                        msg.obj = root;
                        msg.arg1 = strLocl;
                        msg.what = mWhat;
                        mHandler.sendMessage(msg);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the reply object's "result" is true. A missing token, a missing reply
     * or any exception gives false.
     */
    private boolean addRecord() {
        SyncUtility mNetUtil = MainActivity.GetSyncUtility();
        if (TextUtils.isEmpty(mNetUtil.getToken()))
            return false;
        MyLog.v(TAG, "addRecood sync = " + mNetUtil);
        json = new JSONObject();
        try {
            json.put(USERTOKEN, mNetUtil.getToken());
            // odatatype and flag are always sent. fileid, title and scholar are sent only when
            // non-empty, and each has '#' and '$' removed.
            json.put(ODATATYPE, mInnerData.getOdataType());
            if(!TextUtils.isEmpty(mInnerData.getFileid())) {
                json.put(FILEID, mInnerData.getFileid().replace("#", "").replace("$", ""));
            }
            json.put(FLAG, mInnerData.getFlag());
            if(!TextUtils.isEmpty(mInnerData.getTitle())) {
                json.put(TITLE, mInnerData.getTitle().replace("#", "").replace("$", ""));
            }
            if(!TextUtils.isEmpty(mInnerData.getScholar())) {
                json.put(SCHOLAR, mInnerData.getScholar().replace("#", "").replace("$", ""));
            }
            JSONTokener data = SyncUtility.httpPost
                    ("/literature/browse/add",
                            json.toString());
            if (data != null) {
                Object root = data.nextValue();
                if (root != null) {
                    Log.d(TAG, "footprint " + root.toString());
                    if (JSONObject.class.isInstance(root)) {
                        if (((JSONObject) root).getBoolean("result"))
                            return true;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void run(int operations) {
        // Unknown operation codes are ignored. The boolean results of add and delete are dropped
        // here, so callers learn nothing about success through run.
        switch (operations) {
            case ADDREC:
                addRecord();
                break;
            case GETREC:
                getRecord();
                break;
            case DELREC:
                deleteRecord();
                break;
            default:
                break;
        }
    }

    /**
     * An unchanging value holder: every field is set once by the public constructor and there are
     * no setters. getId returns fileId and getType returns odataType.
     */
    public static class ScanRecordParamBean {

        private String fileId;
        private String fileName;
        private String odataType;
        private String title;
        private String creator;
        private int sourceFlag;

        public String getFileName() {
            return fileName;
        }

        public String getType() {
            return odataType;
        }

        public String getTitle() {
            return title;
        }

        public String getCreator() {
            return creator;
        }

        public int getSourceFlag() {
            return sourceFlag;
        }

        public String getId() {
            return fileId;
        }

        private ScanRecordParamBean() {
        }

        public ScanRecordParamBean(final String fileId, final String fileName,
                                   final String odataType, final String title, final String creator,
                                   final int sourceFlag) {
            this.fileId = fileId;
            this.fileName = fileName;
            this.odataType = odataType;
            this.title = title;
            this.creator = creator;
            this.sourceFlag = sourceFlag;
        }

    }

}
