/*
 * Describes the search result screen: its top bar entries, which types are special or have foreign
 * results, the field, order and filter choices per type, and Inotify change notices.
 */
package com.drarorel.android.cnkimobile.search;

import java.util.List;

/**
 * @ClassName ISearchResultViewAdapter
 * @Description 适配器接口
 */

public interface ISearchResultViewAdapter extends IIntegerParameterNotify {
    List<SearchUIDataCell> getTopBarText();

    boolean isSpecial(String type);
    boolean hasForeign(String type);
    Object  getFieldObject(String type);
    Object  getOrderObject(String type);
    Object  getFilterObject(String type);

}
