/*
 * Runs one phone-number request off the main thread. The index given at construction picks the
 * request, and the map supplies its inputs under the key names defined in PersonPhoneNumber. Each
 * request reads the Handler and reply code from the map, posts a JSON body through
 * SyncUtility.httpPost, and hands the raw JSONTokener to the handler as msg.obj; obj is null when
 * the post failed or threw. Requests that need a login take the user token from the SyncUtility
 * held by MainActivity. In the first three handlers, a missing required input ends the thread
 * without posting anything.
 */
package com.drarorel.android.cnkimobile.person.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.server.SyncUtility;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

class MyThread extends Thread {
	private static String TAG = "MyThread";
	String address = null;
	/**
	 * Owned by the caller; cases 0 and 2 write the code type into it, so the caller's map is
	 * changed.
	 */
	private Map<String, Object> mMap = null;
	private int type;

	public MyThread(Map<String, Object> map, int index) {
		mMap = map;
		type = index;
	}

	@Override
	public void run() {
		// Indexes follow PersonPhoneNumber: 0 and 2 request a code, 1 registers, 3 binds, 4
		// fetches the bound number, and any other value does nothing.
		switch (type) {
			case 0:
			case 2:
				// Stores the index so getIdentifyCode can choose its endpoint; for example, 2
				// selects the binding-code endpoint and adds the token.
				mMap.put(PersonPhoneNumber.CODETYPE, type);
				getIdentifyCode(mMap);
				break;
			case 1:
				phoneRegiste(mMap);
				break;
			case 3:
				phoneBind(mMap);
				break;
			case 4:
				getPhoneNum(mMap);
				break;
			default:
		}
	}

	private void getIdentifyCode(Map<String, Object> map) {
		if (null == map)
			return;
		Handler handler = null;
		String phonenum = null;
		int message = -1;
		int codetype = -1;
		Object obj = map.get(PersonPhoneNumber.HANDLER);
		if (null != obj)
			handler = (Handler) obj;
		obj = map.get(PersonPhoneNumber.PHONENUM);
		if (null != obj)
			phonenum = obj.toString();
		obj = map.get(PersonPhoneNumber.MESSAGE);
		if (null != obj)
			message = (Integer) obj;
		obj = map.get(PersonPhoneNumber.CODETYPE);
		if (null != obj)
			codetype = (Integer) obj;

		// -1 doubles as "absent" for the integer inputs, so a caller cannot use -1 as a message
		// code here.
		if (null == handler || null == phonenum || -1 == message || -1 == codetype)
			return;
		String address_ = null;
		switch (codetype) {
			case 0:
				address_ = "/users/getcode";
				break;
			case 2:
				address_ = "/users/getbindcode";
				break;
			default:
				return;
		}
		JSONObject jsonobj = new JSONObject();
		JSONTokener jsontoken = null;
		try {
			SyncUtility syncutility = MainActivity.GetSyncUtility();
			// Only the binding-code request needs a logged-in user; a plain code request sends
			// just the phone number, and an empty token returns before any message is posted.
			if (2 == codetype) {
				if (TextUtils.isEmpty(syncutility.getToken()))
					return;
				jsonobj.put(PersonPhoneNumber.USERTOKEN, syncutility.getToken());
			}
			jsonobj.put(PersonPhoneNumber.PHONENUM, phonenum);
			jsontoken = SyncUtility.httpPost(address_, jsonobj.toString());

		} catch (Exception e) {

		}
		// Sent even when the post threw, in which case obj is null, so the handler has to allow
		// for that.
		Message msg = handler.obtainMessage();
		msg.what = message;
		msg.obj = jsontoken;
		handler.sendMessage(msg);
	}

	// 手机用户注册
	private void phoneRegiste(Map<String, Object> map) {
		if (null == map)
			return;
		Handler handler = null;
		String phonenum = null;
		String password = null;
		String code = null;
		int message = -1;
		Object obj = map.get(PersonPhoneNumber.HANDLER);
		if (null != obj)
			handler = (Handler) obj;
		obj = map.get(PersonPhoneNumber.PHONENUM);
		if (null != obj)
			phonenum = obj.toString();
		obj = map.get(PersonPhoneNumber.PASSWORD);
		if (null != obj)
			password = obj.toString();
		obj = map.get(PersonPhoneNumber.MESSAGE);
		if (null != obj)
			message = (Integer) obj;
		obj = map.get(PersonPhoneNumber.CODE);
		if (null != obj)
			code = obj.toString();

		// All five inputs are required; registration sends no token.
		if (null == handler || null == phonenum || -1 == message || null == code
				|| null == password)
			return;

		JSONObject jsonobj = new JSONObject();
		JSONTokener jsontoken = null;
		try {
			jsonobj.put(PersonPhoneNumber.PHONENUM, phonenum);
			jsonobj.put(PersonPhoneNumber.PASSWORD, password);
			jsonobj.put(PersonPhoneNumber.CODE, code);
			jsontoken = SyncUtility.httpPost("/users/phoneuserreg",
					jsonobj.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = handler.obtainMessage();
		msg.what = message;
		msg.obj = jsontoken;
		handler.sendMessage(msg);
	}

	private void phoneBind(Map<String, Object> map) {
		if (null == map)
			return;
		Handler handler = null;
		String phonenum = null;
		String identid = null;
		int message = -1;
		String code = null;
		Object obj = map.get(PersonPhoneNumber.HANDLER);
		if (null != obj)
			handler = (Handler) obj;
		obj = map.get(PersonPhoneNumber.PHONENUM);
		if (null != obj)
			phonenum = obj.toString();
		obj = map.get(PersonPhoneNumber.IDENTID);
		if (null != obj)
			identid = obj.toString();
		obj = map.get(PersonPhoneNumber.MESSAGE);
		if (null != obj)
			message = (Integer) obj;
		obj = map.get(PersonPhoneNumber.CODE);
		if (null != obj)
			code = obj.toString();

		if (null == handler || null == phonenum || -1 == message || null == code
				|| null == identid)
			return;
		JSONObject jsonobj = new JSONObject();
		JSONTokener jsontoken = null;
		try {
			SyncUtility syncutility = MainActivity.GetSyncUtility();
			// Binding belongs to a logged-in user, so with no token the thread returns before
			// posting a message.
			if (TextUtils.isEmpty(syncutility.getToken()))
				return;
			jsonobj.put(PersonPhoneNumber.USERTOKEN, syncutility.getToken());
			jsonobj.put(PersonPhoneNumber.PHONENUM, phonenum);
			jsonobj.put(PersonPhoneNumber.IDENTID, identid);
			jsonobj.put(PersonPhoneNumber.CODE, code);

			jsontoken = SyncUtility.httpPost("/users/bindphone",
					jsonobj.toString());

		} catch (Exception e) {

		}
		Message msg = handler.obtainMessage();
		msg.what = message;
		msg.obj = jsontoken;
		handler.sendMessage(msg);
	}

	/**
	 * Fetches the number bound to the logged-in user; only the token is sent, and the map only
	 * needs the handler and the reply code.
	 */
	private void getPhoneNum(Map<String, Object> map) {
		if (null == map)
			return;
		Handler handler = null;
		Object obj = map.get(PersonPhoneNumber.HANDLER);
		Object what = map.get(PersonPhoneNumber.MESSAGE);
		if (null != obj)
			handler = (Handler) obj;
		if (null == handler)
			return;
		int message = (Integer) what;
		JSONObject jsonobj = new JSONObject();
		JSONTokener jsontoken = null;
		try {
			SyncUtility syncutility = MainActivity.GetSyncUtility();
			if (TextUtils.isEmpty(syncutility.getToken()))
				return;
			jsonobj.put(PersonPhoneNumber.USERTOKEN, syncutility.getToken());
			jsontoken = SyncUtility.httpPost("/users/usermobile",
					jsonobj.toString());
		} catch (Exception e) {

		}
		Message msg = handler.obtainMessage();
		msg.what = message;
		msg.obj = jsontoken;
		handler.sendMessage(msg);
	}
}
