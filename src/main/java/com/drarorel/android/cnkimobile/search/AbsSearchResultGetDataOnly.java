/*
 * Search-result view base that forwards only getData to the IViewGet given at construction. Every
 * other fetch hook does nothing, and both can-search checks return true.
 */
package com.drarorel.android.cnkimobile.search;

import android.app.Activity;

public abstract class AbsSearchResultGetDataOnly extends AbsSearchResultViewBase implements IViewGet{
	public AbsSearchResultGetDataOnly(Activity activity,IViewGet data) {
		super(activity);
		this.mGetData = data;
	}

	public void close() {

	}

	@Override
	public void getData() {
		if (mGetData != null) {
			// With a null delegate, getData does nothing.
			mGetData.getData();
		}
	}

	@Override
	public void furtherGetData() {

	}

	@Override
	public void abortGetData() {
		
	}

	@Override
	public void beforeGetData() {

	}

	@Override
	public boolean canFurtherSearch() {
		return true;
	}

	@Override
	public boolean canSearch() {
		return true;
	}
	protected IViewGet mGetData;
}
