/*
 * Builds JSON requests about one journal issue, identified by dbcode, year, issue and titlepy, and
 * hands them as strings to the SyncUtility held by MainActivity. The full-page existence check
 * sends only the issue fields. The authority check and the payment also need the user's token and
 * organisation-account fields, which one shared helper adds. None of the methods returns a reply.
 * When a JSON field cannot be added, a JournalInfoFn carrying the issue fields is posted on the
 * default EventBus.
 */
package com.drarorel.android.cnkimobile.journalinfo;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.UserLocationHelper;
import com.drarorel.android.server.SyncUtility;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JournalInfo {
	private String TAG = this.getClass().getSimpleName();

	public void close() {
	}

	public void init() {
	}

	/**
	 * Sends the four issue fields, with type passed as a separate argument, and needs no token.
	 * After a JSON failure the request is still sent, once the failure event has been posted.
	 */
	public void isExistFullPage(String type, String dbcode, String year, String issue, String titlepy, boolean bDefaultAccount) {
		JSONObject sharejson = new JSONObject();
		try {
			sharejson.put("dbcode", dbcode);
			sharejson.put("year", year);
			sharejson.put("issue", issue);
			sharejson.put("titlepy", titlepy);
		} catch (JSONException e) {
			e.printStackTrace();
			EventBus.getDefault().post(new JournalInfoFn(dbcode, year, issue, titlepy));
		}
		SyncUtility mSyncUtility = MainActivity.GetSyncUtility();
		MyLog.d(TAG, sharejson.toString());
		mSyncUtility.isExistFullPage(sharejson.toString(), type);
	}

	public void checkAuthority(String dbcode, String year, String issue, String titlepy, boolean bDefaultAccount) {
		// A null result means there is no token or the JSON could not be built, so no request is
		// made.
		JSONObject sharejson = ceateJson(dbcode, year, issue, titlepy, bDefaultAccount);
		if (sharejson == null)
			return;
		SyncUtility mSyncUtility = MainActivity.GetSyncUtility();
		MyLog.d(TAG, sharejson.toString());
		mSyncUtility.JournalInfoCheckAuthority(sharejson.toString());
	}

	public void JournalInfoPay(String dbcode, String year, String issue, String titlepy, boolean bDefaultAccount) {
		JSONObject sharejson = ceateJson(dbcode, year, issue, titlepy, bDefaultAccount);
		if (sharejson == null)
			return;
		SyncUtility mSyncUtility = MainActivity.GetSyncUtility();
		MyLog.d(TAG, sharejson.toString());
		mSyncUtility.JournalInfoPay(sharejson.toString());
	}

	/**
	 * Returns null when the token is empty, so callers skip the request. When
	 * UserData.mIsUseOrgAccount is set and bDefaultAccount is false, RELEVANCE_MODE 2 sends the
	 * location, 3 sends the current org names and passwords, and any other mode sends empty
	 * strings.
	 */
	private JSONObject ceateJson(String dbcode, String year, String issue, String titlepy, boolean bDefaultAccount) {
		JSONObject sharejson = new JSONObject();
		SyncUtility mSyncUtility = MainActivity.GetSyncUtility();
		if (TextUtils.isEmpty(mSyncUtility.getToken()))
			return null;
		try {
			sharejson.put("usertoken", mSyncUtility.getToken());
			sharejson.put("dbcode", dbcode);
			sharejson.put("year", year);
			sharejson.put("issue", issue);
			sharejson.put("titlepy", titlepy);
			if (UserData.mIsUseOrgAccount && !bDefaultAccount) {
				sharejson.put("isband", "1");
				switch (UserData.RELEVANCE_MODE)
				{
					case 2:
						// 位置认证：传经纬度
						String longitude = UserLocationHelper.getLongitude();
						String latitude = UserLocationHelper.getLatitude();
						// Location mode reuses the orgname and orgpwd keys: longitude goes in
						// orgname and latitude in orgpwd.
						sharejson.put("orgname", longitude);
						sharejson.put("orgpwd", latitude);
						break;
					case 3:
						if (UserData.mOrgAccountList.size() > 0) {
							StringBuilder sbOrgname = new StringBuilder();
							StringBuilder sbOrgpassword = new StringBuilder();
							UserData.getCurrentOrgAccountNames(sbOrgname, sbOrgpassword);
							sharejson.put("orgname", sbOrgname.toString());
							sharejson.put("orgpwd", sbOrgpassword.toString());
						} else {
							sharejson.put("orgname", "");
							sharejson.put("orgpwd", "");
						}
						break;
					default:
						sharejson.put("orgname", "");
						sharejson.put("orgpwd", "");
						break;
				}
			}
			else{
				sharejson.put("isband", "1");
				sharejson.put("orgname", "ORG_NAME_PLACEHOLDER");
				sharejson.put("orgpwd", "ORG_PASSWORD_PLACEHOLDER");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			EventBus.getDefault().post(new JournalInfoFn(dbcode, year, issue, titlepy));
			return null;
		}
		return sharejson;
	}
}
