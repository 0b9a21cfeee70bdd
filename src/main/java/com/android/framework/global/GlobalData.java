/*
 * Keeps a string-keyed object map, seeded at construction with an AccountData under the
 * account-data key.
 */
package com.android.framework.global;

import java.util.HashMap;
import java.util.Map;

public class GlobalData {

    private Map<String,Object> mData = new HashMap<>();

    public GlobalData() {

        putData(CommonTag.ACCOUNT_DATA,new AccountData());


    }

    public Object getData(String key) {
        return mData.get(key);
    }
    /**
     * Returns the value previously stored under the key, or null.
     */
    public Object putData(String key,Object value) {
        return mData.put(key, value);
    }


}
