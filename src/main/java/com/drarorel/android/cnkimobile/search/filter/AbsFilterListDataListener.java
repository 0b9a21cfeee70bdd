/*
 * Adds a search id to the data listener so a response can be matched with the request that started
 * it.
 */
package com.drarorel.android.cnkimobile.search.filter;

import com.drarorel.android.server.AbsWeakOdataListener;

/**
 * 带检索 id 的筛选列表数据监听。
 *
 */
public abstract class AbsFilterListDataListener<T> extends AbsWeakOdataListener<T> {

    /**
     * Null until setSearchId; subclasses compare it with the current filter id.
     */
    protected String mSearchId;

    public AbsFilterListDataListener(T object) {
        super(object);
    }

    public String getSearchId() {
        return mSearchId;
    }

    public void setSearchId(String searchId) {
        this.mSearchId = searchId;
    }
}
