/*
 * Holds one parsed search result row: its Id, its Type and a map of named field values. The map is
 * created empty in the constructor, and getDataList returns that same map. The parser fills it in
 * place and the adapters read from it.
 */
package com.drarorel.android.cnkimobile.search.adapter;

import com.drarorel.android.cnkimoble.util.odatajson.GetId;
import com.drarorel.android.cnkimoble.util.odatajson.IGetType;
import com.drarorel.android.cnkimoble.util.odatajson.ISetType;
import com.drarorel.android.cnkimoble.util.odatajson.SetId;

import java.util.HashMap;
import java.util.Map;

public class SearchResultListCell implements GetId, SetId, IGetType, ISetType {
    private String mId;
    private String mType;
    /**
     * Keys are cell Name strings and values are their Value strings; a value may be null.
     */
    private Map<String, String> mDataList;

    public SearchResultListCell() {
        mDataList = new HashMap<>();
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public void setType(String type) {
        mType = type;
    }

    @Override
    public void setId(String id) {
        mId = id;
    }

    public Map<String, String> getDataList() {
        return mDataList;
    }
}
