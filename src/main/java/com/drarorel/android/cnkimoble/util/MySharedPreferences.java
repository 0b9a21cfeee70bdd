package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarorel.android.cnkimoble.CnkiApplication;

/**
 * Singleton over one preferences file named after the application package, opened in private mode.
 */
public final class MySharedPreferences {

    private static MySharedPreferences mMySharedPreferences;
    private SharedPreferences mSharedPreferences = null;
    private boolean isSaveLog=false;// true:会将日志保存在Sharepreferences文件中

    private MySharedPreferences() {
        // Uses the application context instead of any context a caller passes, so the instance
        // cannot hold on to an Activity.
        mSharedPreferences = CnkiApplication.getInstance().getSharedPreferences(
                CnkiApplication.getInstance().getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * get instance, context is ignored
     * 
     * @param context
     * @return
     */
    @Deprecated
    public static MySharedPreferences getMySharedPreferences(Context context) {
        // Lazy creation without synchronization; two threads calling this at the same moment may
        // each build an instance, though both read the same underlying file.
        if (mMySharedPreferences == null) {
            mMySharedPreferences = new MySharedPreferences();
        }
        return mMySharedPreferences;
    }

    /**
     * get instance
     * 
     * @return
     */
    public static MySharedPreferences getMySharedPreferences() {
        if (mMySharedPreferences == null) {
            mMySharedPreferences = new MySharedPreferences();
        }
        return mMySharedPreferences;
    }

    /**
     * get String
     * 
     * @param key
     * @return
     */
    public String getValue(String key, String senc) {
        return mSharedPreferences.getString(key, senc);
    }

    /**
     * Keys of values kept under a fixed name.
     */
    public enum SharedKey {
        MyOrgan
    }

    /**
     * The text kept under the key, "" when none.
     */
    public String getStringValue(SharedKey key) {
        return getValue(key.name(), "");
    }

    /**
     * set String
     * 
     * @param key
     * @param value
     * @return
     */
    public String setValue(String key, String value) {
        // commit() writes synchronously and blocks the calling thread until the disk write
        // finishes; every setter in this class does the same.
        mSharedPreferences.edit().putString(key, value).commit();
        return value;
    }

    /**
     * 设置 long值
     * 
     * @param key
     * @param value
     */
    public void setValue(String key, long value) {
        mSharedPreferences.edit().putLong(key, value).commit();
    }

    /**
     * 保存Log，仅在 isSaveLog 为 true 时写入
     * @param key
     * @param value
     * @return
     */
    String saveLog(String key, String value){
        // isSaveLog is false and never changed here, so this method currently writes nothing and
        // only echoes value back.
        if (isSaveLog){
            mSharedPreferences.edit().putString(key, value).commit();
        }
        return value;
    }

    /**
     * set INT
     * 
     * @param key
     * @param value
     * @return
     */
    public int setIntValue(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).commit();
        return value;
    }

    /**
     * get INT
     * 
     * @param key
     * @return
     */
    public int getIntValue(String key, int senc) {
        return mSharedPreferences.getInt(key, senc);
    }

    /**
     * get long value
     *
     */
    public long getLongValue(String key, long defValue) {
        return mSharedPreferences.getLong(key, defValue);
    }

    /**
     * set long value
     *
     */
    public long setLongValue(String key, long value) {
        mSharedPreferences.edit().putLong(key, value).commit();
        return value;
    }
    public boolean setbooleanValue(String key,boolean value){
        mSharedPreferences.edit().putBoolean(key,value).commit();
        return value;
    }
    public boolean getbooleanValue(String key,boolean value){
        return mSharedPreferences.getBoolean(key,value);
    }
}
