/*
 * Wraps the app's private SharedPreferences file, named after the package, in one shared instance
 * holding a single reader and editor. init(Context) must run before the no-argument getInstance(),
 * which only returns the stored instance and gives null before init. Each put stores one value and
 * commits it at once. Getters fall back to false, an empty string, 0 or -1 when a key is absent.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.content.SharedPreferences;

/**   
 * 
 * @Title: SPUtil.java 
 * @Description: The tool class of the accessor database   
 * 该工具类主要描述了 本地的数据库的数据的存储和读取的操作
 * SharedPreference方法的封装
 * 
 */


public class SPUtil {
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private static SPUtil instance;

    /**
     * Creates the instance only once; later calls with another context get the first instance back
     * unchanged.
     */
    private static synchronized SPUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SPUtil(context);
        }
        return instance;
    }


    public static SPUtil getInstance(){
        return instance;
    }

    public static void init(Context context){
        instance = getInstance(context);
    }

    private SPUtil(Context context) {
        sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public void putBoolean(String key, boolean value) {
    	MyLog.v("MainActivity", "key = " + key + " value = " + value);
        editor.putBoolean(key, value);
        // commit writes synchronously on the calling thread, so each setter blocks until its value
        // is saved.
        editor.commit();
    }

    public boolean getBoolean(String key) {
    	boolean flag = sp.getBoolean(key, false);
    	MyLog.v("MainActivity", "key = " + key + " flag = " + (flag));
        return flag;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }


    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }
    
    public void putLong(String key, long time){
    	editor.putLong(key, time);
    	editor.commit();
    }
    
    public long getLong(String key){
    	// -1 marks a missing key, so it can be told apart from a stored 0.
    	return sp.getLong(key, -1);
    }
}
