/*
 * Loads, counts and posts comments for one article, identified by file id and type id, on
 * background threads. The loaded comments live in the inherited Comments list. getComments pages
 * forward through it 20 at a time, appending entries, while getNewComment fetches only the newest
 * entry and inserts it at the front. mGetFlag prevents overlapping loads. Every result reaches the
 * listener on its worker thread, and setArticleInfo and setListener must be called before any
 * request.
 */
package com.drarorel.android.server.comments;

import android.text.TextUtils;
import android.util.Log;

import com.drarorel.android.cnkimoble.util.Httputil;
import com.drarorel.android.server.SyncUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ArticleComments extends Comments {

	private static final long serialVersionUID = 2385551582359817849L;

	private static final String TAG = "ArticleComments";
	private String mFileId, mTypeId;
	private String mScore, mContent;
	private String mTitle;
	private ComentsListener mListener;
	/**
	 * Set before a load thread starts and cleared after its callback; a load requested while it is
	 * set returns at once and gets no callback.
	 */
	private boolean mGetFlag = false;

	public interface ComentsListener {
		void OnGetComments(boolean result);

		void OnGetCommentsCount(int count);

		void OnAddComments(boolean result);
	}

	public void setListener(ComentsListener listener) {
		mListener = listener;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	/**
	 * Always calls clear first, even when the same article is set again. After an article has been
	 * set, fileid must be non-null, because equals is called on it; otherwise it throws.
	 */
	public void setArticleInfo(String fileid, String typeid) {
		clear();
		if (mFileId == null) {
			mFileId = fileid;
			mTypeId = typeid;
		} else {
			if (!fileid.equals(mFileId) || !typeid.equals(mTypeId)) {
				mFileId = fileid;
				mTypeId = typeid;
			}
		}
	}

	/**
	 * The isshow request goes through Httputil against mServer, unlike the other requests, which
	 * use SyncUtility.httpPost2.
	 */
	private JSONTokener getCommentsIsShowFunction() {
		JSONObject postObj = new JSONObject();
		try {
			postObj.put("usertoken", mUserToken);
			postObj.put("typeid", mTypeId);
			postObj.put("fileid", mFileId);
			return Httputil.httpPost(mServer + "/comment/isshow",
					postObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 查询留言是否显示
	public void getCommentsIsShow() {

		new Thread() {
			@Override
			public void run() {
				try {
					String fileId, filename;
					Integer filesize;
					JSONTokener jsonParser = getCommentsIsShowFunction();
					if (null != jsonParser) {
						Object objRet = jsonParser.nextValue();
						// The isshow response is expected to be a JSON array; any other shape is
						// skipped.
						if (null != objRet
								&& JSONArray.class.isInstance(objRet)) {
							JSONArray jsonArray = (JSONArray) objRet;
							int size = jsonArray.length();
							for (int i = 0; i < size; i++) {
								JSONObject datajsonObject = jsonArray
										.getJSONObject(i);
								String iscompleted = datajsonObject
										.getString("iscompleted");
								if (iscompleted.equals("1") == true) {
									fileId = datajsonObject
											.getString("fileid");
									filename = datajsonObject
											.getString("filename");
									filesize = datajsonObject
											.getInt("filesize");

								}

							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Score and content come from fields that addComments sets just before it starts the thread.
	 */
	private JSONTokener addCommentsFunction() {
		JSONObject postObj = new JSONObject();
		try {
			postObj.put("usertoken", mUserToken);
			postObj.put("typeid", mTypeId);
			postObj.put("fileid", mFileId);
			postObj.put("title", mTitle);
			postObj.put("score", mScore);
			postObj.put("content", mContent);
			// 日志中不输出 usertoken
			JSONObject logObj = new JSONObject(postObj.toString());
			logObj.remove("usertoken");
			Log.d(TAG, logObj.toString());

			return SyncUtility.httpPost2("/comment/add", postObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * On a true result, the count is refreshed through readCountJosn, which stores it with
	 * setCount, before OnAddComments(true) is reported. Every other outcome, including a JSON
	 * error, falls through to OnAddComments(false).
	 */
	public void addComments(String score, String content) {
		mScore = score;
		mContent = content;
		new Thread() {
			@Override
			public void run() {
				try {
					JSONTokener jsonParser = addCommentsFunction();
					if (null != jsonParser) {
						Log.d(TAG, jsonParser.toString());
						Object objRet = jsonParser.nextValue();
						if (null != objRet
								&& JSONObject.class.isInstance(objRet)) {
							JSONObject jsonObject = (JSONObject) objRet;
							boolean ret = jsonObject.getBoolean("result");
							if (ret) {
								jsonParser = getCommentsCountFunction();
								readCountJosn(jsonParser);
								mListener.OnAddComments(true);
								// Returning here keeps the failure callback below from also
								// firing.
								return;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mListener.OnAddComments(false);
			}
		}.start();
	}

	private JSONTokener getCommentsFunction() {
		JSONObject postObj = new JSONObject();
		try {
			postObj.put("typeid", mTypeId);
			postObj.put("fileid", mFileId);
			// start is 1-based and follows what is already loaded: with 40 comments held, start is
			// 41 and the server returns entries 41 to 60.
			int start = size() + 1;
			postObj.put("start", String.valueOf(start));
			postObj.put("length", "20");
			return SyncUtility.httpPost2("/comment/get", postObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private JSONTokener getNewCommentFunction() {
		JSONObject postObj = new JSONObject();
		try {
			postObj.put("typeid", mTypeId);
			postObj.put("fileid", mFileId);
			// Requests the single entry at position 1, the first in the server's order.
			int start = 1;
			postObj.put("start", String.valueOf(start));
			postObj.put("length", "1");
			return SyncUtility.httpPost2("/comment/get", postObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 获取留言
	public void getComments() {
		if (mGetFlag == true)
			return;
		mGetFlag = true;
		new Thread() {
			@Override
			public void run() {
				JSONTokener jsonParser = getCommentsFunction();
				// Passing false appends the page to the end of the list.
				mListener.OnGetComments(readJosn(jsonParser, false));
				mGetFlag = false;
			}
		}.start();
	}

	// 获取最新留言
	public void getNewComment() {
		if (mGetFlag == true)
			return;
		mGetFlag = true;
		new Thread() {
			@Override
			public void run() {
				JSONTokener jsonParser = getNewCommentFunction();
				// Passing true inserts the fetched entry at index 0.
				mListener.OnGetComments(readJosn(jsonParser, true));
				mGetFlag = false;
			}
		}.start();
	}

	// 获取留言数量
	public void getCommentsCount() {
		new Thread() {
			@Override
			public void run() {
				JSONTokener jsonParser = getCommentsCountFunction();
				mListener.OnGetCommentsCount(readCountJosn(jsonParser));
				mGetFlag = false;
			}
		}.start();
	}

	// 获取留言数量
	private JSONTokener getCommentsCountFunction() {

		JSONObject postObj = new JSONObject();
		// The count endpoint takes an array of {typeid, fileid} objects; only one is sent, so
		// readCountJosn reads the first element of data.
		JSONArray postArray = new JSONArray();
		try {
			postObj.put("typeid", mTypeId);
			postObj.put("fileid", mFileId);
			postArray.put(postObj);
			return SyncUtility.httpPost2("/comment/count", postArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Adds each entry of data to the list and returns true whenever the response parses as an
	 * object, even if result is false or data is not an array. It returns false for a null
	 * tokener, a non-object response or a JSONException. A missing required key throws partway
	 * through, so entries before it stay added while the method returns false.
	 */
	private boolean readJosn(JSONTokener jsonParser, boolean addFlag) {
		if (null != jsonParser) {
			String userName, content, time, tablename, id;
			int score;
			try {
				Object objRet = jsonParser.nextValue();
				if (null != objRet && JSONObject.class.isInstance(objRet)) {
					JSONObject jsonObject = (JSONObject) objRet;
					Log.d(TAG, jsonObject.toString());
					boolean result = jsonObject.getBoolean("result");
					if (result) {
						if (JSONArray.class.isInstance(jsonObject.get("data"))) {
							JSONArray jsonArray = (JSONArray) jsonObject
									.get("data");
							int size = jsonArray.length();
							if (size > 0) {
								for (int i = 0; i < size; i++) {
									JSONObject datajsonObject = jsonArray
											.getJSONObject(i);
									content = datajsonObject
											.getString("content");
									// Display name falls back in order: nickname, then name, then
									// username, skipping empty values. Example: an empty nickname
									// with name "li" yields "li".
									userName = "";
									time = datajsonObject.getString("time");
									tablename = datajsonObject
											.getString("tablename");
									id = datajsonObject.getString("id");
									score = datajsonObject.getInt("score");
									if (datajsonObject.has("nickname")) {
										userName = datajsonObject
												.getString("nickname");
									}
									if (TextUtils.isEmpty(userName)
											&& datajsonObject.has("name")) {
										userName = datajsonObject
												.getString("name");
									}
									if (TextUtils.isEmpty(userName)
											&& datajsonObject.has("username")) {
										userName = datajsonObject
												.getString("username");
									}

									if (content != null && userName != null
											&& time != null && tablename != null
											&& id != null) {
										// With addFlag each entry goes to index 0, so a
										// multi-entry page would end up reversed; getNewComment
										// asks for only one entry.
										if (addFlag)
											add(0, content, userName, time,
													tablename, id, score);
										else
											add(content, userName, time,
													tablename, id, score);
									}
								}
							}
						}
					}
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Stores the first element of data as the count and returns it. Any other outcome returns -1
	 * and leaves the stored count unchanged.
	 */
	protected int readCountJosn(JSONTokener jsonParser) {
		if (null != jsonParser) {
			try {
				Object objRet = jsonParser.nextValue();
				if (null != objRet && JSONObject.class.isInstance(objRet)) {
					JSONObject jsonObject = (JSONObject) objRet;
					boolean result = jsonObject.getBoolean("result");
					if (result) {
						if (JSONArray.class.isInstance(jsonObject.get("data"))) {
							JSONArray jsonArray = (JSONArray) jsonObject
									.get("data");
							int size = jsonArray.length();
							if (size > 0) {
								setCount(jsonArray.getInt(0));
								return getCount();
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

}
