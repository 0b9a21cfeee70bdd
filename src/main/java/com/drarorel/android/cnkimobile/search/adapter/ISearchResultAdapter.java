/*
 * Contract a search screen uses to reach a result list's BaseAdapter and feed it data, type names
 * and a key.
 */
package com.drarorel.android.cnkimobile.search.adapter;

import android.util.ArrayMap;
import android.widget.BaseAdapter;

import java.util.List;

public interface ISearchResultAdapter {
    BaseAdapter getAdatper();
    void setDataList(List dataList);
    void notifyDataSetChanged();
    void setTypeNameArray(ArrayMap<String, String> configMap);
    void setKey(String key);
}
