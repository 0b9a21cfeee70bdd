/*
 * Takes search parameters, then fetches a filter list for a dialog type and filter group type,
 * reporting the result through a data listener.
 */
package com.drarorel.android.cnkimobile.search.filter;

import com.drarorel.android.cnkimobile.search.IGetSearchParam;
import com.drarorel.android.server.BaseHelper;

public interface IGetFilterList {

    public void setSearchParam(IGetSearchParam param);
    public void getFilterList(int dialogType, int filterGroupType, BaseHelper.OnDataListener l);
}
