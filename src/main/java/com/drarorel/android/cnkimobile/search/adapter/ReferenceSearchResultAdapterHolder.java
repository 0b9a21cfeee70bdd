/*
 * Supplies a ReferenceSearchResultAdapter, created in the constructor, and forwards data lists to
 * it. Key and type-name updates are ignored for this result type.
 */
package com.drarorel.android.cnkimobile.search.adapter;

import android.content.Context;
import android.util.ArrayMap;

import java.util.List;

public class ReferenceSearchResultAdapterHolder extends AbsSearchResultAdapterHolder {

    public ReferenceSearchResultAdapterHolder(Context context) {
        init(context);
    }

    private void init(Context context) {
        mAdapter = new ReferenceSearchResultAdapter(context);
    }

    @Override
    public void setDataList(List dataList) {
        // mAdapter is the field inherited from the base holder; init assigns it this subclass, so
        // the cast holds.
        if (null != mAdapter)
            ((ReferenceSearchResultAdapter) mAdapter).setDataList(dataList);
    }

    @Override
    public void setKey(String key) {

    }

    @Override
    public void setTypeNameArray(ArrayMap<String, String> typeNameMap) {

    }
}
