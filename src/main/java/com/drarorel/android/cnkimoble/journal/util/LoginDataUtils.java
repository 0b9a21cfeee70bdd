/*
 * Stores login data as strings in the private SharedPreferences file "logindata" and keeps the
 * session token in CnkiApplication.token. Logging out blanks the stored login JSON, username,
 * password and token, then stops all downloads.
 */
package com.drarorel.android.cnkimoble.journal.util;

import android.content.Context;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.journal.journal.Books;

public class LoginDataUtils {
	
	
	
	
	/**
	 * commit writes synchronously, so this call blocks the calling thread until the preference
	 * file is saved.
	 */
	public static void putRecord(Context context,String key, String value) {
		context.getSharedPreferences("logindata", Context.MODE_PRIVATE)
				.edit().putString(key, value).commit();
	}

	/**
	 * Missing keys return "", the same value loginOut writes, so a cleared entry and one never set
	 * read alike.
	 */
	public static String getRecord(Context context,String key){
		return context.getSharedPreferences("logindata", Context.MODE_PRIVATE).getString(key, "");
	}
	private static final String KEY_LOGIN_BEAN = "login";

	public static void saveLoginDataCache(Context context,String jsonData) {
		putRecord(context,KEY_LOGIN_BEAN, jsonData);
	}

	public static boolean isLoginState(){
		return true;
	}

	/**
	 * The token is held in memory only and is not written to preferences.
	 */
	public static void init(String token) {
		CnkiApplication.token = token;
	}
	
	public static void loginOut(Context context){
		putRecord(context,KEY_LOGIN_BEAN, "");
		CnkiApplication.token = "";
		putRecord(context,"username", "");
		putRecord(context,"password", "");
		// Downloads are stopped only after the credentials and token have been cleared.
		Books.getDownloadUtility().stopAll();
	}
	
	
	
	
}
