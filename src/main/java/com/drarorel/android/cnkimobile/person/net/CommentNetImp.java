/*
 * Handles the signed-in user's comments: counting them, listing them page by page, batch deletion,
 * adding, deleting one, and an update call, reporting through the inherited mHandler with the
 * inherited mWhat as message code. run(operation) dispatches codes 0 to 4; add, del and
 * getsComment work on mCommentInnerData, which one of the init methods must set first. Paging
 * state is shared: operation 3 resets mStart to 1 and stores the total in mLength, and each
 * operation 2 then sends the next page and appends it to mDatas. Until a count succeeds mLength is
 * -1, so a page request reports the end at once.
 */
package com.drarorel.android.cnkimobile.person.net;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.SyncUtility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CommentNetImp extends PersonNetData {
    private String TAG = "CommentNetImp";
    /**
     * Request and reply keys; the lowercase "comment" key is also the Bundle key under which
     * parserComments passes the raw reply to the handler.
     */
    public static final String USERTOKEN = "usertoken";
    public static final String TYPEID = "typeid";
    public static final String FILEID = "fileid";
    public static final String ID = "id";
    public static final String COUNT = "count";
    public static final String comment = "comment";
    public static final String CONTENT = "content";
    public static final String SCORE = "score";
    public static final String TITLE = "title";
    public static final String TIME = "time";
    public static final String TABLENAME = "tablename";
    public static final String ARRAY = "array";
    public static final String START = "start";
    public static final String LENGTH = "length";
    /**
     * Null until an init method runs; add, del and getsComment dereference it.
     */
    private CommentInnerData mCommentInnerData;
    private List<CommentInnerData> mDeleteDatas;
    private List<CommentInnerData> mDatas;
    /**
     * One-based index of the next comment to request; getCommentCount sets it back to 1.
     */
    private int mStart = 1;
    /**
     * Total comment count from the last successful count request, or -1 before one.
     */
    private long mLength = -1;

    public CommentNetImp() {
        super();
        mDatas = new ArrayList<CommentInnerData>();
    }

    /**
     * Replaces any previous record with a fresh one; start, length and table name keep their
     * defaults.
     */
    public void init(String typeid, String fileid, String title, String score, String content,
            int id, String time) {
        mCommentInnerData = new CommentInnerData();
        mCommentInnerData.setCotent(content);
        mCommentInnerData.setFileid(fileid);
        mCommentInnerData.setId(id);
        mCommentInnerData.setScore(score);
        mCommentInnerData.setTitle(title);
        mCommentInnerData.setTypeid(typeid);
        mCommentInnerData.setTime(time);
    }

    @Override
    public void init(Map<String, String> map) {
        mCommentInnerData = new CommentInnerData();
        Iterator i = map.keySet().iterator();
        while (i.hasNext()) {
            String key = i.next().toString();
            String value = map.get(key);
            if (TYPEID.equals(key)) {
                mCommentInnerData.setTypeid(value);
            } else if (CONTENT.equals(key)) {
                mCommentInnerData.setCotent(value);
            } else if (FILEID.equals(key)) {
                mCommentInnerData.setFileid(value);
            } else if (ID.equals(key)) {
                mCommentInnerData.setId(Integer.valueOf(value));
            } else if (CommentNetImp.SCORE.equals(key)) {
                mCommentInnerData.setScore(value);
            } else if (TITLE.equals(key)) {
                mCommentInnerData.setTitle(value);
            } else if (TIME.equals(key)) {
                mCommentInnerData.setTime(value);
            } else if (START.equals(key)) {
                mCommentInnerData.setStart(Integer.valueOf(value));
            } else if (LENGTH.equals(key)) {
                mCommentInnerData.setLenght(Integer.valueOf(value));
            }
        }
    }

    /**
     * Keeps the caller's list itself; later changes to it show up in the next batch delete.
     */
    public void setDeletData(List<CommentInnerData> cInnerDatas) {
        mDeleteDatas = cInnerDatas;
    }

    /**
     * Returns the live list that later fetches clear and append to, not a snapshot.
     */
    public List<CommentInnerData> getComment() {
        return mDatas;
    }

    @Override
    protected void run(int operation) {
        switch (operation) {
            case 0:
                addComments();
                break;
            case 1:
                deleteComments();
                break;
            case 2:
                getComments();
                break;
            case 3:
                getCommentCount();
                break;
            case 4:
                modifyComments();
                break;
            default:
                break;
        }

    }

    private boolean getComments() {
        // A start of 1 means a new listing, so earlier pages are discarded.
        if (1 == mStart) {
            mDatas.clear();
        }
        // Past the total (or before any count, as mLength is -1) no request is made; the handler
        // gets arg1 5 to mark the end.
        if (mStart > mLength) {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = mWhat;
                msg.arg1 = 5;
                mHandler.sendMessage(msg);
            }
            return true;
        }
        // Page size: 10 while mStart + 3 is below the total, otherwise the remainder. With a total
        // of 12: start 1 asks for 10, start 11 asks for 12 - 11 + 1 = 2, and start 13 then reports
        // the end.
        long number = (mStart + 3 < mLength) ? 10 : (mLength - mStart + 1);
        SyncUtility syncUtility = MainActivity.GetSyncUtility();
        // With no token it returns before any message, so a first page may already have cleared
        // mDatas.
        if (TextUtils.isEmpty(syncUtility.getToken())) {
            return false;
        }
        json = new JSONObject();
        try {
            json.put(USERTOKEN, syncUtility.getToken());
            json.put(START, mStart);
            json.put(LENGTH, number);
            // The cursor moves before the request, so a request that fails or throws still counts
            // as fetched.
            mStart += number;

            JSONTokener jsonTokener = SyncUtility.httpPost("/comment/usercomment",
                    json.toString());

            if (jsonTokener != null) {
                // Paged replies report arg1 6 and arg2 0; the string overload reports 5 and 1.
                parserComments(jsonTokener, 6, 0);
            }
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Parses a reply text supplied by the caller, replacing the current list instead of appending.
     */
    public void parserComments(String result) {
        JSONTokener jsonTokener = new JSONTokener(result);
        mDatas.clear();
        parserComments(jsonTokener, 5, 1);
    }

    /**
     * On a true "result" each element of "data" is appended; an element missing any field, or with
     * a non-integer score, is logged and skipped. Success and failure send the same arg1 and arg2
     * with the raw reply in the bundle, so the handler must read "result" there. A top-level value
     * that is not an object sends nothing, and a missing "result" or "data" is printed with no
     * message.
     */
    public void parserComments(JSONTokener jsonTokener, int result, int failstr) {
        try {
            Object jsonObject = jsonTokener.nextValue();
            if (jsonObject != null) { // 解析返回结果
                MyLog.d(TAG, "comment " + jsonObject.toString());
                if (JSONObject.class.isInstance(jsonObject)) {
                    JSONObject jsonObject2 = (JSONObject) jsonObject;
                    if (jsonObject2.getBoolean("result")) {
                        JSONArray dataArray = jsonObject2.getJSONArray("data");
                        for (int index = 0; index < dataArray.length(); index++) {
                            try {
                                JSONObject data = (JSONObject) dataArray.get(index);
                                CommentInnerData commentInnerData = new CommentInnerData();
                                commentInnerData.setCotent(data.getString(CONTENT));
                                commentInnerData.setFileid(data.getString(FILEID));
                                commentInnerData.setId(data.getInt(ID));
                                // The integer score is stored as its decimal string, e.g. 4
                                // becomes "4".
                                commentInnerData.setScore(String.format("%d",
                                        data.getInt(CommentNetImp.SCORE)));
                                commentInnerData.setTitle(data.getString(TITLE));
                                commentInnerData.setTypeid(data.getString(TYPEID));
                                commentInnerData.setTime(data.getString(TIME));
                                commentInnerData.setTableName(data.getString(TABLENAME));
                                mDatas.add(commentInnerData);
                            } catch (Exception e) {
                                MyLog.v(TAG, e.getMessage());
                                e.printStackTrace();
                            }
                        }
                        if (mHandler != null) {// 通知更新
                            Message msg = mHandler.obtainMessage();
                            msg.what = mWhat;
                            msg.arg1 = result;
                            msg.arg2 = failstr;
                            String s = jsonObject.toString();
                            Bundle bundle = msg.getData();
                            bundle.putString(comment, s);
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        if (mHandler != null) {// 通知更新
                            Message msg = mHandler.obtainMessage();
                            msg.what = mWhat;
                            msg.arg1 = result;
                            msg.arg2 = failstr;
                            String s = jsonObject.toString();
                            Bundle bundle = msg.getData();
                            bundle.putString(comment, s);
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs setDeletData first. Each record becomes one object keyed by its id and valued by its
     * table name, e.g. id 42 in table "t" gives {"42":"t"}; all go under "array". The reply is
     * only logged, no handler message is sent, and the method returns false on every path.
     */
    private boolean deleteComments() {
        if (null == mDeleteDatas) {
            return false;
        }
        SyncUtility syncUtility = MainActivity.GetSyncUtility();
        if (TextUtils.isEmpty(syncUtility.getToken())) {
            return false;
        }
        json = new JSONObject();
        try {
            json.put(USERTOKEN, syncUtility.getToken());
            JSONArray jsonArray = new JSONArray();
            Iterator<CommentInnerData> iter = mDeleteDatas.iterator();
            while (iter.hasNext()) {
                CommentInnerData commentInnerData = iter.next();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(String.format("%d", commentInnerData.getId()),
                        commentInnerData.getTableName());
                jsonArray.put(jsonObject);
            }
            json.put(ARRAY, jsonArray);
            JSONTokener jsonTokener = SyncUtility.httpPost("/comment/delusercomment", json.toString());
            if (jsonTokener != null) {
                MyLog.v(TAG, jsonTokener.toString());
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * The body carries the token alone; the reply is only logged and false is returned on every
     * path.
     */
    private boolean modifyComments() {
        SyncUtility syncUtility = MainActivity.GetSyncUtility();
        if (TextUtils.isEmpty(syncUtility.getToken())) {
            return false;
        }
        json = new JSONObject();
        try {
            json.put(USERTOKEN, syncUtility.getToken());

            JSONTokener jsonTokener = SyncUtility.httpPost("/comment/update", json.toString());

            if (jsonTokener != null) {
                MyLog.v(TAG, jsonTokener.toString());
            }
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Fetches the first 20 comments of the stored record's file without a token and logs them; the
     * parsed array is not kept and the result is always the empty string. Only JSONException is
     * caught, so a null mCommentInnerData throws.
     */
    public String getsComment() {
        json = new JSONObject();
        try {
            json.put(TYPEID, mCommentInnerData.getTypeid());
            json.put(FILEID, mCommentInnerData.getFileid());
            json.put(START, 1);
            json.put(LENGTH, 20);

            JSONTokener jsonTokener = SyncUtility.httpPost("/comment/get",
                    json.toString());
            if (jsonTokener != null) {
                String s = jsonTokener.nextValue().toString();
                MyLog.v(TAG, s);
                JSONObject jsonObject = new JSONObject(s);
                String data = jsonObject.getString("data");
                JSONArray jArray = new JSONArray(data);
                MyLog.v(TAG, jArray.toString());

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Posts the stored record with its own score string and returns the server's "result" flag;
     * any exception, including a reply that is not an object, gives false.
     */
    private boolean addComments() {
        SyncUtility syncUtility = MainActivity.GetSyncUtility();
        if (TextUtils.isEmpty(syncUtility.getToken())) {
            return false;
        }
        json = new JSONObject();
        try {
            json.put(USERTOKEN, syncUtility.getToken());
            json.put(TYPEID, mCommentInnerData.getTypeid());
            json.put(FILEID, mCommentInnerData.getFileid());
            json.put(CommentNetImp.SCORE, mCommentInnerData.getScore());
            json.put(CONTENT, mCommentInnerData.getCotent());
            json.put(TITLE, mCommentInnerData.getTitle());
            JSONTokener jsonTokener = SyncUtility.httpPost("/comment/add", json.toString());
            if (jsonTokener != null) {
                MyLog.v(TAG, jsonTokener.toString());
                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                return jsonObject.getBoolean("result");
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Deletes the stored record by id and time; an id never set is sent as 0.
     */
    public boolean del() {
        SyncUtility syncUtility = MainActivity.GetSyncUtility();
        if (TextUtils.isEmpty(syncUtility.getToken())) {
            return false;
        }
        json = new JSONObject();
        try {
            json.put(USERTOKEN, syncUtility.getToken());
            json.put(ID, mCommentInnerData.getId());
            json.put(TIME, mCommentInnerData.getTime());
            JSONTokener jsonTokener = SyncUtility.httpPost("/comment/del", json.toString());
            if (jsonTokener != null) {
                MyLog.v(TAG, jsonTokener.toString());
                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                return jsonObject.getBoolean("result");
            }
        } catch (Exception e) {
        }
        return false;
    }

    private boolean getCommentCount() {
        // Reset before the token check, so even a failed count makes the next page request start a
        // new listing.
        mStart = 1;
        SyncUtility syncUtility = MainActivity.GetSyncUtility();
        if (TextUtils.isEmpty(syncUtility.getToken())) {
            return false;
        }
        json = new JSONObject();
        try {
            json.put(USERTOKEN, syncUtility.getToken());
            JSONTokener jsonTokener = SyncUtility.httpPost("/comment/ucomcount", json.toString());
            if (jsonTokener != null) {
                MyLog.v(TAG, jsonTokener.toString());

                Object jsonObject = jsonTokener.nextValue();
                if (jsonObject != null) { // 解析返回结果
                    MyLog.d(TAG, "comment " + jsonObject.toString());
                    if (JSONObject.class.isInstance(jsonObject)) {
                        JSONObject jsonObject2 = (JSONObject) jsonObject;
                        if (jsonObject2.getBoolean("result")) {
                            // On success the total is stored and an empty message with mWhat is
                            // sent; on failure the message carries the reply object in obj, so the
                            // handler can tell the two apart by a null obj.
                            mLength = jsonObject2.getLong(COUNT);
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(mWhat);
                            }
                        } else {
                            if (mHandler != null) {// 通知更新
                                Message msg = mHandler.obtainMessage();
                                msg.what = mWhat;
                                msg.obj = jsonObject2;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
