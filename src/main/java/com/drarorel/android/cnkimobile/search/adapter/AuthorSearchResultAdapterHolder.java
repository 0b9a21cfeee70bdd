package com.drarorel.android.cnkimobile.search.adapter;

import android.content.Context;
import android.util.ArrayMap;

import java.util.List;

/**
 * Author results need neither a type-name map nor a key, so those two setters do nothing.
 */
public class AuthorSearchResultAdapterHolder extends AbsSearchResultAdapterHolder {

    public AuthorSearchResultAdapterHolder(Context context) {
        init(context);
    }

    /**
     * Public and callable again; each call replaces the adapter, and an AdapterView still holds
     * the old one.
     */
    public void init(Context context) {
        mAdapter = new AuthorSearchResultAdapter(context);
    }

    @Override
    public void setDataList(List list) {
        // The cast holds because init only ever creates an AuthorSearchResultAdapter.
        if (mAdapter != null) {
            ((AuthorSearchResultAdapter) mAdapter).setDataList(list);
        }
    }

    @Override
    public void setTypeNameArray(ArrayMap<String, String> configMap) {
        //do nothing, for this do not need to convert the type to name
    }

    @Override
    public void setKey(String key) {
        //do nothing, for this do not care about which key is used
    }
}
