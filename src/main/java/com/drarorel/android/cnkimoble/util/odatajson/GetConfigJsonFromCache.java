/*
 * Reads the cached JSON string from the given preferences.
 */
package com.drarorel.android.cnkimoble.util.odatajson;

import android.content.SharedPreferences;

public class GetConfigJsonFromCache implements GetConfigJson {
    private SharedPreferences mSp;

    public GetConfigJsonFromCache(SharedPreferences sp) {
        mSp = sp;
    }

    @Override
    public String getOdataObject() {
        if (mSp == null) {
            // Null preferences yield null, while a missing entry yields ""; ConfigJsonGetter
            // treats both as empty.
            return null;
        }
        return mSp.getString(ConfigJsonGetter.ODATA_CONFIG_VERSION2, "");
    }

}
