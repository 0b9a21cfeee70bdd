/*
 * Sends comment requests to the server (fetch a file's comments, add one, delete one), each as a
 * JSON body posted through SyncUtility.httpPost, and reads the reply. The methods are independent
 * of each other; the only shared state is the inherited json field, which each method rebuilds
 * before use. Adding and deleting first read the token from MainActivity's SyncUtility and return
 * false without any request when it is empty, while fetching sends no token.
 */
package com.drarorel.android.cnkimobile.person.net;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.SyncUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CommentDeal extends PersonNetData {
    private String TAG = "CommentDeal";
    private static String USERTOKEN = "usertoken";
    private static String TYPEID = "typeid";
    private static String FILEID = "fileid";
    private static String START = "start";
    private static String LENGTH = "length";
    private static String CONTENT = "content";
    private static String SCORE = "score";
    private static String TITLE = "title";
    private static String ID = "id";
    private static String TIME = "time";

    /**
     * Asks for the first page (start 1, length 20) of comments on one file and returns the
     * elements of the reply's "data" array in order. A null reply gives an empty list; a
     * JSONException is printed and the list is returned holding whatever was added before it,
     * possibly nothing.
     */
    public ArrayList<JSONObject> getComment(String fileID, String fileType) {
        ArrayList<JSONObject> list = new ArrayList<JSONObject>();
        json = new JSONObject();
        try {
            json.put(TYPEID, fileType);
            json.put(FILEID, fileID);
            json.put(START, 1);
            json.put(LENGTH, 20);

            JSONTokener jsonTokener = SyncUtility.httpPost("/comment/get",
                    json.toString());
            if (jsonTokener != null) {
                String s = jsonTokener.nextValue().toString();
                MyLog.v(TAG, s);
                JSONObject jsonObject = new JSONObject(s);
                // The "data" value is read as text and parsed again as an array; if it is missing
                // or not an array, the JSONException ends the loop before anything is added.
                String data = jsonObject.getString("data");
                JSONArray jArray = new JSONArray(data);
                MyLog.v(TAG, jArray.toString());
                for (int i = 0; i < jArray.length(); i++) {
                    list.add(jArray.getJSONObject(i));

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Posts a new comment with the score fixed at "5" and returns the server's "result" flag.
     * Every exception is swallowed and gives false, including a reply that is not a JSON object,
     * which fails the cast below.
     */
    public boolean addComments(String fileid, String typeid, String title, String cotent) {
        SyncUtility syncUtility = MainActivity.GetSyncUtility();
        if (TextUtils.isEmpty(syncUtility.getToken())) {
            return false;
        }
        json = new JSONObject();
        try {
            json.put(USERTOKEN, syncUtility.getToken());
            json.put(TYPEID, typeid);
            json.put(FILEID, fileid);
            json.put(SCORE, "5");
            json.put(CONTENT, cotent);
            json.put(TITLE, title);
            JSONTokener jsonTokener = SyncUtility.httpPost("/comment/add", json.toString());
            if (jsonTokener != null) {
                // This logs the tokener object's own text, not the reply body.
                MyLog.v(TAG, jsonTokener.toString());
                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                return jsonObject.getBoolean("result");
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Deletes the comment named by id and time and returns the server's "result" flag; a null
     * reply or any exception gives false.
     */
    public boolean del(String id, String time) {
        SyncUtility syncUtility = MainActivity.GetSyncUtility();
        if (TextUtils.isEmpty(syncUtility.getToken())) {
            return false;
        }
        json = new JSONObject();
        try {
            json.put(USERTOKEN, syncUtility.getToken());
            json.put(ID, id);
            json.put(TIME, time);
            JSONTokener jsonTokener = SyncUtility.httpPost("/comment/del", json.toString());
            if (jsonTokener != null) {
                MyLog.v(TAG, jsonTokener.toString());
                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                return jsonObject.getBoolean("result");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
