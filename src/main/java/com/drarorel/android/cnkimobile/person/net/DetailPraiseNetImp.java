/*
 * Handles praises (likes): listing the files the user praised, checking whether a file is praised,
 * praising a file, and reading a file's praise count. Only the listing runs through run(), with
 * code 2, and reports by sending the inherited mMsg to mHandler; the other three methods block on
 * the request and return a value directly. All of them rebuild the inherited json field, and the
 * listing refills mDatas, which getPraise hands out.
 */
package com.drarorel.android.cnkimobile.person.net;

import android.text.TextUtils;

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

public class DetailPraiseNetImp extends PersonNetData {
    private String TAG = "DetailPraiseNetImp";
    /**
     * Live list returned by getPraise and cleared at the start of every listing.
     */
    private List<PraiseInnerData> mDatas;
    private static String USERTOKEN = "usertoken";
    private static String TYPEID = "typeid";
    private static String FILEID = "fileid";
    private static String TITLE = "title"; 
    private static String START = "start";
    private static String LENGTH = "length";
    private static String TIME = "time";

    public DetailPraiseNetImp() {
        super();
        mDatas = new ArrayList<PraiseInnerData>();
    }

    @Override
    protected void run(int operation) {
        // Code 2 fetches the list; code 1 and every other code do nothing.
        switch (operation) {
            case 1:

                break;
            case 2:
                getPraises();
                break;
            default:
                break;
        }
    }

    @Override
    public void init(Map<String, String> map) {
        
    }
    
    public List<PraiseInnerData> getPraise() {
        return mDatas;
    }

    private boolean getPraises() {
        // Cleared before the token check, so an empty token also leaves the list empty.
        mDatas.clear();
        SyncUtility syncUtility = MainActivity.GetSyncUtility();
        if (TextUtils.isEmpty(syncUtility.getToken())) {
            return false;
        }
        json = new JSONObject();
        try {
            json.put(USERTOKEN, syncUtility.getToken());
            json.put(START, 1);
            // Asks for the first 20 praises only; there is no paging.
            json.put(LENGTH, 20);

            JSONTokener jsonTokener = SyncUtility.httpPost("/comment/userpraise",
                    json.toString());

            if (jsonTokener != null) {
                MyLog.v(TAG, jsonTokener.toString());

                Object jsonObject = jsonTokener.nextValue();
                if (jsonObject != null) { // 解析返回结果
                    MyLog.d(TAG, "comment " + jsonObject.toString());
                    if (JSONObject.class.isInstance(jsonObject)) {
                        JSONObject jsonObject2 = (JSONObject) jsonObject;
                        if (jsonObject2.getBoolean("result")) {
                            JSONArray dataArray = jsonObject2
                                    .getJSONArray("data");
                            for (int index = 0; index < dataArray.length(); index++) {
                                try {
                                    JSONObject data = (JSONObject) dataArray
                                            .get(index);
                                    PraiseInnerData praiseInnerData = new PraiseInnerData();
                                    praiseInnerData.setFileid(data
                                            .getString(FILEID));
                                    praiseInnerData.setTitle(data
                                            .getString(TITLE));
                                    praiseInnerData.setTypeid(data
                                            .getString(TYPEID));
                                    praiseInnerData.serTime(data
                                            .getString(TIME));
                                    // An element missing fileid, title, typeid or time is logged
                                    // and skipped.
                                    mDatas.add(praiseInnerData);
                                } catch (Exception e) {
                                    MyLog.v(TAG, e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                            if (mHandler != null) {// 通知更新
                                // Sends the prepared mMsg as is, only after a true "result"; a
                                // false result, a non-object reply or any exception sends nothing.
                                mHandler.sendMessage(mMsg);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }
    
    /**
     * Returns null with no token, "true" or "false" from the reply's "isexist", or "" when the
     * reply is null or a JSONException occurs.
     */
    public String hasPraised(String fileID ,String fileType){
        String isexist  = "";
        SyncUtility syncUtility = MainActivity.GetSyncUtility();
        if ( TextUtils.isEmpty(syncUtility.getToken()) ) {
            return null;
        }
        json = new JSONObject();
        try {
            json.put(USERTOKEN, syncUtility.getToken());
            json.put(TYPEID, fileType);
            json.put(FILEID, fileID);
            JSONTokener jsonTokener = SyncUtility.httpPost("/comment/haspraised",json.toString());
                if (jsonTokener != null) {
                    String s = jsonTokener.nextValue().toString();
                    MyLog.v(TAG, s);
                    JSONObject jsonObject = new JSONObject(s);
                    boolean exist =  jsonObject.getBoolean("isexist");
                    MyLog.v("isexist", String.valueOf(exist));
                    isexist =  String.valueOf(exist);
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
                    
        return  isexist;
    }
    
    /**
     * Returns the new count from the reply, or -10 when the reply is null or a JSONException
     * occurs. The token is sent without an emptiness check.
     */
    public int praise(String fileID, String title, String fileType) {
        int count = -10;
        SyncUtility syncUtility = MainActivity.GetSyncUtility();
        json = new JSONObject();
        try {
            json.put(USERTOKEN, syncUtility.getToken());
            json.put(TYPEID, fileType);
            json.put(FILEID, fileID);
            json.put(TITLE, title);
            JSONTokener jsonTokener = SyncUtility.httpPost("/comment/praise",json.toString());
                if (jsonTokener != null) {
                    String s = jsonTokener.nextValue().toString();
                    MyLog.v(TAG, s);
                    JSONObject jsonObject = new JSONObject(s);
                    count =  jsonObject.getInt("count");
                }
        } catch (JSONException e) {
            e.printStackTrace();
        } 
        return  count;
    }
    
    /**
     * Posts an array of two identical {typeid, fileid} objects and returns the first element of
     * the reply's "data" as the count. A null reply or a JSONException gives 0; only JSONException
     * is caught, so a first element that is not an Integer throws from the cast.
     */
    public int praiseCount(String fileID ,String fileType){
        int count = 0;
        
        JSONArray jsonArray = new JSONArray();
        
        JSONObject jsonObject1 = new JSONObject();
        json = new JSONObject();
        
        try {
            json.put(TYPEID, fileType);
            json.put(FILEID, fileID);
            
            jsonObject1.put(TYPEID, fileType);
            jsonObject1.put(FILEID, fileID);
                       
            jsonArray.put(json);
            jsonArray.put(jsonObject1);
            
            JSONTokener jsonTokener = SyncUtility.httpPost("/comment/praisecount",jsonArray.toString());
                if (jsonTokener != null) {
                    String s = jsonTokener.nextValue().toString();
                    MyLog.v(TAG, s);
                    JSONObject jsonObject = new JSONObject(s);
                    String data = jsonObject.getString("data");
                    JSONArray jArray = new JSONArray(data);
                    MyLog.e("data",jArray.get(0).toString());
                    // Only the first entry of "data" is read; any later entries are logged nowhere
                    // and ignored.
                    count = (Integer) jArray.get(0);
                }
        } catch (JSONException e) {
            e.printStackTrace();
        } 
        
        return   count ;
    }
}
