/*
 * Changes the logged-in user's password in the background. init takes the old and new passwords
 * from a map, setHandler and setMessage say where the reply goes, and modifypwd starts a thread
 * that posts them together with the user token. A reply that parses to a JSON object becomes obj
 * of the caller's Message, which is then sent. The fields are read only when the thread runs, so
 * init, setHandler and setMessage belong before modifypwd.
 */
package com.drarorel.android.cnkimobile.person.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.SyncUtility;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 修改密码
 */

public class PassWordModify {

	private String mOldPwd;

	private String mNewPwd;

	public static final String USERTOKEN = "usertoken";
	public static final String OLDPWD = "oldpassword";
	public static final String NEWPWD = "newpassword";
	public static final String RESULT = "result";
	public static final String MESSAGE = "message";
	public static final String ERRORCODE = "errorcode";

	protected Handler mHandler = null;

	protected Message mMsg = null;

	protected JSONObject json = null;

	/**
	 * The map uses the same key strings as the request body, OLDPWD and NEWPWD.
	 */
	public void init(Map<String, String> map) {
		mOldPwd = map.get(OLDPWD);
		mNewPwd = map.get(NEWPWD);
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	public void setMessage(Message msg) {
		this.mMsg = msg;
	}

	// 修改密码.
	private void modifyPwd() {
		SyncUtility syncUtility = MainActivity.GetSyncUtility();
		// Without a token nothing is posted and no message is sent.
		if (TextUtils.isEmpty(syncUtility.getToken()))
			return;
		json = new JSONObject();

		try {
			json.put(USERTOKEN, syncUtility.getToken());
			json.put(OLDPWD, mOldPwd);
			json.put(NEWPWD, mNewPwd);
			JSONTokener token = SyncUtility.httpPost("/users/changepassword",
					json.toString());
			if (token != null) {
				MyLog.v("modify_pwd", "jsontoken = " + token.toString());
				Object jsonparser = token.nextValue();
				if (jsonparser != null && JSONObject.class.isInstance(jsonparser)) {
					JSONObject j = (JSONObject) jsonparser;
					// obj is only set for a JSON-object reply; otherwise the message goes out with
					// whatever obj it already had.
					if (mMsg != null) {
						mMsg.obj = j;
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (mHandler != null) {
			// The caller's own Message is sent, not a copy.
			mHandler.sendMessage(mMsg);
		}
	}

	public void modifypwd() {
		new Thread() {
			@Override
			public void run() {
				modifyPwd();
			}
		}.start();
	}

}
