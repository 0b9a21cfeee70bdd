/*
 * Callbacks for the further-search bar: a search button tap, the deletion of one cell, and the
 * current query.
 */
package com.drarorel.android.cnkimobile.search.furthersearch;

import com.drarorel.android.cnkimobile.search.FurtherSearchCell;

public interface IFurtherSearchClick
{
    public void onSearchBtnClick();
    public void onDelete(FurtherSearchCell cell);
    public String getQuery();
}
