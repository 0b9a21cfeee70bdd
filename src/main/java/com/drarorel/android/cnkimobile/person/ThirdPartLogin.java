/*
 * Holds third-party platform codes and a client type string, and wraps three SyncUtility calls:
 * third-party login, binding to a username and password, and third-party account login. Each
 * wrapper starts its call on a new thread. The handler is passed through to the SyncUtility
 * method, and nothing is returned to the caller.
 */
package com.drarorel.android.cnkimobile.person;

import android.os.Handler;

import com.drarorel.android.cnkimoble.activity.MainActivity;

/**
 * <p>Title: ThirdPartLogin</p>
 * <p>Description: 第三方登录</p>
 */
public class ThirdPartLogin {

	public static final String QQ = "qq";
	public static final String SINA = "sina";
	public static final String WXIN = "weixin";
	public static final String WXGZ = "wx_gz";
	public static final String W163 = "163";
	public static final String CLIENT_TYPE = "android";

	public static void ThirdLogin(final Handler handler,final String thirdUserId, final String thirdName, final String clientType) {
		// A new Thread is started for every call, with no reuse or cancellation.
		// MainActivity.GetSyncUtility() is read on that thread when it runs, not when this method
		// is called.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MainActivity.GetSyncUtility().ThirdLogin(handler, thirdUserId,
						thirdName, clientType);
			}
		}).start();
	}

	public static void ThirdBind(final Handler handler, final String thirduserid,
								 final String thirdname, final String username,
								 final String password, final String clienttype) {
		// The username and password are passed unchanged along with the third-party id and name.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MainActivity.GetSyncUtility().ThirdBind(handler, thirduserid,
						thirdname, username, password, clienttype);
			}
		}).start();
	}

	public static void ThirdAccountLogin(final Handler handler, final String thirduserid,
								 final String thirdname) {
		// Same threading as ThirdLogin, but without a client type argument.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MainActivity.GetSyncUtility().ThirdAccountLogin(handler, thirduserid,
						thirdname);
			}
		}).start();
	}

}
