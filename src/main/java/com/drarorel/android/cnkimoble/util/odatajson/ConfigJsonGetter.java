/*
 * Stores the raw configuration JSON and its last update time in one private SharedPreferences
 * file. It reads the JSON back with a fallback: the cached copy comes first, and the bundled asset
 * is used only when the cache holds nothing. Both values live in the file named by
 * ODATA_CONFIG_VERSION2, which is also the key of the JSON entry.
 */
package com.drarorel.android.cnkimoble.util.odatajson;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drarorel.android.cnkimoble.CnkiApplication;

/**
 * @func cache中和assets中配置文件的管理类
 *     1.实现cache中odata配置信息的获取、保存
 *     2.判断cache中配置信息是否存在，若果不存在则获取assets中的配置文件。
 */

public class ConfigJsonGetter implements GetConfigJson {
    /**
     * Holds the source used by the latest getOdataObject call; it is replaced on every call.
     */
    private GetConfigJson mGetConfigJson;
    private String mJsonConfig;
    public static final String ODATA_CONFIG_VERSION2 = "odata_config_v2";
    public static final String ODATA_LAST_UPDATE = "odata_last_update";

    /**
     * @func 获取配置文件
     * @return 配置文件
     */
    @Override
    public String getOdataObject() {
        // The same mode as the save methods, so reads and writes hit one file.
        SharedPreferences sp = CnkiApplication.getInstance().getSharedPreferences(ODATA_CONFIG_VERSION2, Context.MODE_PRIVATE);
        mGetConfigJson = new GetConfigJsonFromCache(sp);
        mJsonConfig = mGetConfigJson.getOdataObject();
        // Covers both a missing entry, which is read back as the default "", and a stored empty
        // string.
        if (TextUtils.isEmpty(mJsonConfig)) {
            mGetConfigJson = new GetConfigJsonFromAssets();
            mJsonConfig = mGetConfigJson.getOdataObject();
        }
        return mJsonConfig;
    }

    /**
     * @func 保存配置文件
     * @param object 配置文件
     */
    public void saveOdataObject(String object) {
        Context c = CnkiApplication.getInstance();
        SharedPreferences sp = c.getSharedPreferences(ODATA_CONFIG_VERSION2, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(ODATA_CONFIG_VERSION2, object);
        // commit writes synchronously before returning; its success flag is not checked.
        editor.commit();
    }

    public void saveOdataUpdateTime(String updateTime) {
        Context c = CnkiApplication.getInstance();
        SharedPreferences sp = c.getSharedPreferences(ODATA_CONFIG_VERSION2, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(ODATA_LAST_UPDATE, updateTime);
        editor.commit();
    }

    public String getLastUpdateTime() {
        Context c = CnkiApplication.getInstance();
        SharedPreferences sp = c.getSharedPreferences(ODATA_CONFIG_VERSION2, Context.MODE_PRIVATE);
        // Returns "" when no update time was ever saved.
        return sp.getString(ODATA_LAST_UPDATE, "");
    }
}
