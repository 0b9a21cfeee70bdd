/*
 * Reads and posts praise counts for one article on background threads, reporting counts through
 * PraiseListener. addPraise first asks /comment/haspraised and posts /comment/praise only when the
 * server says the user has not praised the article yet; it then reports the count returned by the
 * server. mGetStatus moves from NO_GET to GETING to ALREADY_GET around addPraise. All requests go
 * to mServer through Httputil, and the user token is sent only for the praise and has-praised
 * calls.
 */
package com.drarorel.android.server.comments;

import com.drarorel.android.cnkimoble.util.Httputil;
import com.drarorel.android.server.CnkiWebData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ArticlePraise extends CnkiWebData {
	private String mFileId, mTypeId;
	private PraiseListener mListener;
	/**
	 * The last count reported to the listener; -1 after a failed read.
	 */
	private long mPraiseCount = 0;
	public static final int NO_GET = 0;
	public static final int GETING = 1;
	public static final int ALREADY_GET = 2;
	private String mTitle = null;
	private int mGetStatus = NO_GET;

	public interface PraiseListener {
		void OnGetPaiseCount(long count);
	}

	public void setListener(PraiseListener listener) {
		mListener = listener;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	/**
	 * Only a real change of article triggers clear. After the first call fileid and typeid must be
	 * non-null, since equals is called on them.
	 */
	public void setArticleInfo(String fileid, String typeid) {
		if (mFileId == null) {
			mFileId = fileid;
			mTypeId = typeid;
		} else {
			if (!fileid.equals(mFileId) || !typeid.equals(mTypeId)) {
				mFileId = fileid;
				mTypeId = typeid;
				clear();
			}
		}
	}

	public void clear() {

	}

	// 獲取點贊次數
	public void getPraiseCount() {
		new Thread() {
			@Override
			public void run() {
				JSONTokener jsonParser = getPraiseCountFunction();
				// A failed read stores and reports -1.
				mPraiseCount = readCount(jsonParser);
				mListener.OnGetPaiseCount(mPraiseCount);
			}
		}.start();
	}

	public void addPraise() {
		mGetStatus = GETING;
		new Thread() {
			@Override
			public void run() {
				// readHasPraise returns true on any failure, so errors count as already praised:
				// nothing is posted and the listener is not called.
				boolean getResult = readHasPraise(getHasPraiseFunction());
				if (getResult == false) {
					JSONTokener jsonParser = getPraiseFunction();
					mPraiseCount = readAfterPraiseCount(jsonParser);
					mListener.OnGetPaiseCount(mPraiseCount);
				}
				// The status becomes ALREADY_GET whether or not a praise was posted.
				mGetStatus = ALREADY_GET;
			}
		}.start();
	}

	protected JSONTokener getPraiseFunction() {
		JSONObject postObj = new JSONObject();
		try {
			postObj.put("usertoken", mUserToken);
			postObj.put("typeid", mTypeId);
			postObj.put("fileid", mFileId);
			postObj.put("title", mTitle);
			return Httputil.httpPost(mServer + "/comment/praise",
					postObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected JSONTokener getHasPraiseFunction() {
		JSONObject postObj = new JSONObject();
		try {
			postObj.put("usertoken", mUserToken);
			postObj.put("typeid", mTypeId);
			postObj.put("fileid", mFileId);
			postObj.put("title", mTitle);
			return Httputil.httpPost(mServer + "/comment/haspraised",
					postObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 获取点赞数量
	protected JSONTokener getPraiseCountFunction() {

		JSONObject postObj = new JSONObject();
		// As with comment counts, the endpoint takes an array of {typeid, fileid} objects, here
		// with one element.
		JSONArray postArray = new JSONArray();
		try {
			postObj.put("typeid", mTypeId);
			postObj.put("fileid", mFileId);
			postArray.put(postObj);
			return Httputil.httpPost(mServer + "/comment/praisecount",
					postArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the count field from a true result; a false result, a null tokener, a non-object
	 * response or a JSON error returns -1.
	 */
	public int readAfterPraiseCount(JSONTokener jsonParser) {
		if (null != jsonParser) {
			try {
				Object objRet = jsonParser.nextValue();
				if (null != objRet && JSONObject.class.isInstance(objRet)) {
					JSONObject jsonObject = (JSONObject) objRet;
					boolean result = jsonObject.getBoolean("result");
					if (result) {
						return jsonObject.getInt("count");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * Returns the first element of the data array, or -1 when result is false, data is empty or
	 * not an array, or parsing fails.
	 */
	public int readCount(JSONTokener jsonParser) {
		if (null != jsonParser) {
			try {
				Object objRet = jsonParser.nextValue();
				if (null != objRet && JSONObject.class.isInstance(objRet)) {
					JSONObject jsonObject = (JSONObject) objRet;
					boolean result = jsonObject.getBoolean("result");
					if (result == false) {
						return -1;
					}
					if (JSONArray.class.isInstance(jsonObject.get("data"))) {
						JSONArray jsonArray = (JSONArray) jsonObject
								.get("data");
						int size = jsonArray.length();
						if (size > 0) {
							return jsonArray.getInt(0);
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * Returns isexist from a true result; every other outcome returns true.
	 */
	public boolean readHasPraise(JSONTokener jsonParser) {
		if (null != jsonParser) {
			try {
				Object objRet = jsonParser.nextValue();
				if (null != objRet && JSONObject.class.isInstance(objRet)) {
					JSONObject jsonObject = (JSONObject) objRet;
					boolean result = jsonObject.getBoolean("result");
					if (result) {
						return jsonObject.getBoolean("isexist");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

}
