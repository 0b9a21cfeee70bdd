/*
 * Keeps strings in a private preferences file named by CalcMd5 of the package name joined with the
 * current account's user name, so each user reads and writes separate values.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;

import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.component.GeneralUtil;

/**
 * 按当前用户区分的数据缓存
 */
public class PersonMsgSPUtils
{
	public static void putString(Context context,String key , String value){
		// commit writes synchronously, so the caller waits until the file is saved.
		context.getSharedPreferences(GeneralUtil.CalcMd5(context.getPackageName()+ MyCnkiAccount.getInstance().getUserName()), Context.MODE_PRIVATE).edit().putString(key , value).commit();
	}
	public static String getString(Context context,String key){
		String string_json = "";
		try {
			// A missing key gives the empty string, and so does any exception, which is printed.
			string_json = context.getSharedPreferences(GeneralUtil.CalcMd5(context.getPackageName()+ MyCnkiAccount.getInstance().getUserName()), Context.MODE_PRIVATE).getString(key, "");
		}catch (Exception e){
			e.printStackTrace();
		}
        return string_json;
	}
}
