/*
 * Wraps a GeneralSearchResultAdapter and forwards the data list, type-name map and key to it. The
 * constructor gets the adapter from createAdapter, which a subclass may override; the setters cast
 * mAdapter, so whatever it returns must be a GeneralSearchResultAdapter.
 */
package com.drarorel.android.cnkimobile.search.adapter;

import android.content.Context;
import android.util.ArrayMap;

import java.util.List;

public class GeneralSearchResultAdapterHolder extends AbsSearchResultAdapterHolder {
    public GeneralSearchResultAdapterHolder(Context context) {
        mAdapter = createAdapter(context);
    }

    protected GeneralSearchResultAdapter createAdapter(Context context) {
        return new GeneralSearchResultAdapter(context);
    }

    @Override
    public void setDataList(List list) {
        if (mAdapter != null) {
            ((GeneralSearchResultAdapter) mAdapter).setDataList(list);
        }
    }

    @Override
    public void setTypeNameArray(ArrayMap<String, String> configMap) {
        if (mAdapter != null) {
            ((GeneralSearchResultAdapter) mAdapter).setTypeNameArray(configMap);
        }
    }

    @Override
    public void setKey(String key) {
        if(mAdapter != null){
            ((GeneralSearchResultAdapter) mAdapter).setKey(key);
        }
    }
}
