/*
 * Lists and cancels the documents the user has liked. The inherited thread calls run with GET to
 * post the token to the praise list endpoint and parse the reply, or with DELETE to cancel the
 * like chosen through setDeleteData. Parsed entries fill a list exposed by getPraise. The raw
 * reply also goes to the handler as a string in the message Bundle, so a screen can rebuild the
 * list later with parserPraise(String).
 */
package com.drarorel.android.cnkimobile.person.net;

import android.os.Bundle;
import android.os.Message;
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

/**
 * 点赞的查询.
 */

public class PraiseNetImp extends PersonNetData {

	private String TAG = "PraiseNetImp";
	private static String USERTOKEN = "usertoken";
	private static String FILEID = "fileid";
	private static String TYPEID = "typeid";
	private static String START = "start";
	private static String LENGTH = "length";
	private static String TITLE = "title";
	private static String ID = "id";
	private static String TIME = "time";

	public static final String PRAISE = "praise";
	/**
	 * getPraise returns this list itself, and it is cleared at the start of each fetch or string
	 * parse, so a caller holding it sees it change, including from the worker thread.
	 */
	private List<PraiseInnerData> mDatas = new ArrayList<PraiseInnerData>();

	private PraiseInnerData mDel = null;

	public List<PraiseInnerData> getPraise() {
		return this.mDatas;
	}

	public void setDeleteData(PraiseInnerData data) {
		mDel = data;
	}

	// 获取点赞的文献.
	private boolean getPraises()
	{
		// Cleared before the token check, so a call without a token still empties the list.
		mDatas.clear();
		SyncUtility mSyncUtility = MainActivity.GetSyncUtility();
		if (TextUtils.isEmpty(mSyncUtility.getToken()))
			return false;
		json = new JSONObject();
		try {
			json.put(USERTOKEN, mSyncUtility.getToken());
			JSONTokener jsontoken = SyncUtility.httpPost("/comment/userpraise",
					json.toString());
			if (null == jsontoken)
				return false;

			MyLog.v(TAG, jsontoken.toString());
			// Passes 0 so the handler can tell a network fetch from a parse of saved text, which
			// passes 1.
			parserPraise(jsontoken, 0);
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	// 解析获取的数据.
	public void parserPraise(String str) {
		// Runs on the caller's thread and still posts to the handler, with arg1 set to 1.
		JSONTokener json = new JSONTokener(str);
		mDatas.clear();
		parserPraise(json, 1);
	}

	private void parserPraise(JSONTokener json, int index) {
		try {
			Object parsed = json.nextValue();
			if (parsed != null && JSONObject.class.isInstance(parsed)) {
				JSONObject reply = (JSONObject) parsed;
				// A reply without a result field throws here, and nothing is sent to the handler.
				boolean result = reply.getBoolean(RESULT);
				if (result) {
					// transform msgs to datas.
					JSONArray arrays = reply.getJSONArray(DATA);
					// An entry that is not an object or lacks any of the four fields is logged and
					// skipped, so two bad entries out of ten leave eight in the list.
					for (int i = 0; i < arrays.length(); i++) {
						try {
							JSONObject object = (JSONObject) arrays.get(i);
							PraiseInnerData data = new PraiseInnerData();
							data.setFileid(object.getString(FILEID));
							data.setTitle(object.getString(TITLE));
							data.setTypeid(object.getString(TYPEID));
							data.serTime(object.getString(TIME));
							mDatas.add(data);
						} catch (Exception e) {
							MyLog.v(TAG, e.getMessage());
							e.printStackTrace();
						}
					}

					// On success the reply travels as text under PRAISE in the Bundle, and obj
					// stays empty.
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage();
						msg.what = mWhat;
						msg.arg1 = index;
						Bundle bundle = msg.getData();
						bundle.putString(PRAISE, parsed.toString());
						mHandler.sendMessage(msg);
					}
					return;
				} else {
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage();
						msg.what = mWhat;
						msg.arg1 = index;
						msg.obj = parsed;
						mHandler.sendMessage(msg);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void deletePraise() {
		// Needs setDeleteData first; with no chosen entry nothing is posted.
		if (mDel == null)
			return;
		SyncUtility mSyncUtility = MainActivity.GetSyncUtility();
		if (TextUtils.isEmpty(mSyncUtility.getToken()))
			return;
		json = new JSONObject();
		try {
			json.put(USERTOKEN, mSyncUtility.getToken());
			json.put(FILEID, mDel.getFileid());
			json.put(TYPEID, mDel.getTypeid());
			// The entry is identified by fileid and typeid; its id is not sent.
			JSONTokener jsontoken = SyncUtility.httpPost(
					"/comment/cancelpraise", json.toString());
			if (null == jsontoken)
				return;

			MyLog.v(TAG, jsontoken.toString());
			Object jsonparser = jsontoken.nextValue();
			if (null != jsonparser) {
				MyLog.d(TAG, "comment " + jsonparser.toString());
				if (JSONObject.class.isInstance(jsonparser)) {
					if (null != mHandler) {
						// obj receives a fresh tokener of the reply (this one has been read), and
						// mMsg must have been set through setMessage before this runs.
						mMsg.obj = new JSONTokener(jsonparser.toString());
						mHandler.sendMessage(mMsg);
					}
				}
			}

		} catch (Exception e) {

		}
	}

	@Override
	protected void run(int fun) {
		// Only GET and DELETE are handled; ADD, GETCOUNT and MODIFY do nothing here.
		switch (fun) {
		case GET:
			getPraises();
			break;
		case DELETE:
			deletePraise();
			break;
		}

	}

	@Override
	public void init(Map<String, String> map) {

	}
}
