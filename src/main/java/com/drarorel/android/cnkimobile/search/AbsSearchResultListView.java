/*
 * Search-result list base that adds ISearchLen and IRefreshResultList to the data-forwarding view
 * and makes update(int) do nothing.
 */
package com.drarorel.android.cnkimobile.search;

import android.app.Activity;

public abstract class AbsSearchResultListView extends AbsSearchResultViewGetData
		implements ISearchLen,IRefreshResultList {

	public AbsSearchResultListView(Activity activity,IViewGet data) {
		super(activity,data);
	}

	@Override
	public void update(int flag) {
	}
}
