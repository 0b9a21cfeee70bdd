/*
 * Search-result view base that adds the mAdapter field its subclasses share.
 */
package com.drarorel.android.cnkimobile.search;

import android.app.Activity;

public abstract class AbsSearchResultViewBase extends SearchResultViewBase {
	public AbsSearchResultViewBase(Activity activity) {
		super(activity);
	}
	
	protected AbsSearchResultViewAdapter mAdapter;
}
