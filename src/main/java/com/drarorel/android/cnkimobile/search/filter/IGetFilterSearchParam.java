/*
 * Adds to the search parameter getters a setter for each of the database, field, keywords, query
 * and filter selections. It also adds disposeData, which takes an extra search string and produces
 * the values the getters return.
 */
package com.drarorel.android.cnkimobile.search.filter;

import com.drarorel.android.cnkimobile.search.IGetSearchParam;
import com.drarorel.android.cnkimobile.search.SearchUIDataTypeCell;
import com.drarorel.android.cnkimobile.search.SearchUIWithIdDataCell;

public interface IGetFilterSearchParam extends IGetSearchParam
{
    public void setSearchType(SearchUIDataTypeCell Type);
    public void setSearchFiled(SearchUIWithIdDataCell Filed);
    public void setSearchWords(String SearchWords);
    public void setSearchQuery(String SearchQuery);
    public void setSearchFilter(SearchUIWithIdDataCell Filter);
    public void disposeData(String strSearch); //格式化数据
}
