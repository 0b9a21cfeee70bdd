/*
 * Picks an adapter holder for a result grade and caches one instance per kind, so repeated
 * requests reuse it. A null, empty or unrecognized grade gets the general holder. "ReferenceBook"
 * gets the reference holder, and "Author" or "author" gets the author holder. The type-name map is
 * passed only to the general holder, and only when that holder is first created, so
 * setTypeNameArray must be called before the first general request.
 */
package com.drarorel.android.cnkimobile.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

/**
 * 搜索结果adapter管理类
 */

public class SearchResultAdapterManager {
    private ISearchResultAdapter mRefenceAdapter;
    private ISearchResultAdapter mAuthorAdapter;
    private ISearchResultAdapter mGeneralAdapter;
    private Context mContext;
    private ArrayMap<String, String> mTypeNameMap;

    public SearchResultAdapterManager(Context context) {
        mContext = context;
    }

    public void setTypeNameArray(ArrayMap<String, String> typeNameMap) {
        mTypeNameMap = typeNameMap;
    }

    public ISearchResultAdapter getAdapter(String grade) {
        if (TextUtils.isEmpty(grade)) {
            if (null == mGeneralAdapter) {
                mGeneralAdapter = new GeneralSearchResultAdapterHolder(mContext);
                mGeneralAdapter.setTypeNameArray(mTypeNameMap);
            }
            return mGeneralAdapter;
        }
        // The string switch is case sensitive: "referencebook" falls to default and returns the
        // general holder.
        switch (grade) {
            case "ReferenceBook":
                if (null == mRefenceAdapter)
                    mRefenceAdapter = new ReferenceSearchResultAdapterHolder(mContext);
                return mRefenceAdapter;
            case "Author":
            case "author":
                if (null == mAuthorAdapter)
                    mAuthorAdapter = new AuthorSearchResultAdapterHolder(mContext);
                return mAuthorAdapter;
            default:
                if (null == mGeneralAdapter) {
                    mGeneralAdapter = new GeneralSearchResultAdapterHolder(mContext);
                    mGeneralAdapter.setTypeNameArray(mTypeNameMap);
                }
                return mGeneralAdapter;
        }
    }
}
