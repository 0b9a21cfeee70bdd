/*
 * Builds one process-wide parsed configuration on first use. It fetches the JSON text through
 * ConfigJsonGetter and, if that text is non-empty, hands it to a ConfigObjectImp. Callers read the
 * result through getConfigObject.
 */
package com.drarorel.android.cnkimoble.util.odatajson;

import android.text.TextUtils;

/*
 * 此类负责将json数据转换成对象
 * 不管是Cache中的还是Assets中的都转换成对象，其他类都用此类中的Object
 */
public class Config2Object {
    private GetConfigJson mGetJson;
    private ConfigObjectGet mOdataObectGet;

    private Config2Object() {
        init();
    }

    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile Config2Object mInstance;

    public static Config2Object getInstance() {
        if (mInstance == null) {
            synchronized (Config2Object.class) {
                if (mInstance == null) {
                    mInstance = new Config2Object();
                }
            }
        }
        return mInstance;
    }

    private void init() {
        mGetJson = new ConfigJsonGetter();
        String json = mGetJson.getOdataObject();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        mOdataObectGet = new ConfigObjectImp();
        mOdataObectGet.parserObjectJson(json);
    }

    /**
     * 重新初始化
     */
    public void reinit() {
        init();
    }

    public synchronized ConfigObjectGet getConfigObject() {
        // Stays null while the last load found no JSON text, so each call retries init until a
        // config is available.
        if (mOdataObectGet == null) {
            init();
        }
        return mOdataObectGet;
    }

}
