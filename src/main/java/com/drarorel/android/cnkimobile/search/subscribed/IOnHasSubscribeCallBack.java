/*
 * Receives the parsed id-to-value map, or null when no reply text arrived.
 */
package com.drarorel.android.cnkimobile.search.subscribed;

import android.util.ArrayMap;

public interface IOnHasSubscribeCallBack {
    void onCallBack(ArrayMap<String, Integer> arrayMap);
}
