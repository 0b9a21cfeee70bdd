/*
 * Sends GET and text POST requests to a configurable cloud server through doJob, adding a
 * CloudAuth header with the current access token to each request.
 */
package com.drarorel.android.server;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class CAJCloudHelper extends AbsCloudHelper {

	private static final String TAG = "CAJCloudHelper";
	
	public CAJCloudHelper(String serverAddr) {
		super(CnkiApplication.getApp().newOkHttpClient(15L, 15L));
		this.serverAddr = serverAddr;
	}
	
	public void setServerAddr(String serverAddr) {
		this.serverAddr = serverAddr;
	}
	
	/**
	 * An empty url returns false without calling the listener. Unlike post, this always prefixes
	 * the server address, so a relative path like "/list" is sent to serverAddr followed by
	 * "/list".
	 */
	public boolean get(String url, Map<String, String> headers, Object obj, BaseHelper.OnDataListener listener) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		url = String.format("%s%s", serverAddr, url);
		Map<String, String> mheaders = new HashMap<>();
		if (null != headers) {
			mheaders.putAll(headers);
		}
		// Written after the caller's headers, so it replaces any CloudAuth value they passed.
		mheaders.put("CloudAuth", CommonUtils.GetCloudAccessToken());
		doJob(new Job(url, mheaders, listener, obj));
		return true;
	}
	
	public boolean post(String url, Map<String, String> headers, String data, Object obj, BaseHelper.OnDataListener listener) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		
		// A url that already starts with "http" is used as given, and any other url is appended to
		// serverAddr.
		if(!url.startsWith("http"))
		{
			url=String.format("%s%s", serverAddr, url);
		}
		
		
		Map<String, String> mheaders = new HashMap<>();
		if (null != headers) {
			mheaders.putAll(headers);
		}
		mheaders.put("CloudAuth", CommonUtils.GetCloudAccessToken());
		doJob(new Job(url, mheaders, data, listener, obj));
		return true;
	}

}
