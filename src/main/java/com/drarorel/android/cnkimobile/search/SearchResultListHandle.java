/*
 * Routes a search-result list to one of three per-type handles and forwards paging, loading and
 * refresh calls to the current one. The general handle is current at first, and each onTypeChange
 * may pick another. All three handles get the same adapter and share one footer list and one
 * header list, so switching handles keeps the same extra views.
 */
package com.drarorel.android.cnkimobile.search;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.google.common.collect.Lists;

import java.util.ArrayList;

public class SearchResultListHandle extends AbsSearchResultListView {
	private AbsSearchResultLIstViewHandle mGeneralSearchHandle;
	private AbsSearchResultLIstViewHandle mTranslateHandle;
	private AbsSearchResultLIstViewHandle mAuthorSearchHandle;

	/**
	 * The handle that getStart, getLen, canFurtherSearch, refreshResultList and getData delegate
	 * to. init sets it, so it is non-null once construction finishes.
	 */
	private AbsSearchResultLIstViewHandle mSearchResultHandle;

	public SearchResultListHandle(Activity activity, IViewGet viewGet) {
		super(activity, viewGet);

		init(activity, viewGet);
	}

	private void init(Activity activity, IViewGet viewGet) {
		mGeneralSearchHandle = new GeneralSearchResultList(activity, viewGet);
		mTranslateHandle = new SearchResultTransAssListView(activity, viewGet);
		mAuthorSearchHandle = new AuthorSearchResultList(activity, viewGet);
		// One footer list and one header list are handed to all three handles, so any view one
		// handle adds to these lists is seen by the others.
		ArrayList<View> footViewList = Lists.newArrayList();
		ArrayList<View> headerViewList = Lists.newArrayList();
		mGeneralSearchHandle.setFooterViewList(footViewList);
		mGeneralSearchHandle.setHeaderViewList(headerViewList);
		mTranslateHandle.setFooterViewList(footViewList);
		mTranslateHandle.setHeaderViewList(headerViewList);

		mAuthorSearchHandle.setFooterViewList(footViewList);
		mAuthorSearchHandle.setHeaderViewList(headerViewList);

		mSearchResultHandle = mGeneralSearchHandle;
	}

	@Override
	public void setAdapter(AbsSearchResultViewAdapter adapter) {
		super.setAdapter(adapter);

		mTranslateHandle.setAdapter(adapter);
		mGeneralSearchHandle.setAdapter(adapter);
		mAuthorSearchHandle.setAdapter(adapter);
	}

	@Override
	public int getStart() {
		return mSearchResultHandle.getStart();
	}

	@Override
	public int getLen() {
		return mSearchResultHandle.getLen();
	}

	@Override
	public void onTypeChange(String name) {
		if (TextUtils.isEmpty(name)) {
			return;
		}
		// The adapter is needed to map the type name to a key, so calls made before setAdapter
		// return without switching handles.
		if (mAdapter == null) {
			return;
		}

		// Progress is dismissed on every handle, because the handle that started loading may not
		// be the one picked below.
		mTranslateHandle.dismissProgress();
		mGeneralSearchHandle.dismissProgress();
		mAuthorSearchHandle.dismissProgress();
		mGeneralSearchHandle.onHandleTypeChange();

		String key = mAdapter.getKeyByTypeName(name);

		// Keys map case-insensitively: "TranslateAssistant" goes to the translate handle and
		// "author" to the author handle. An empty or any other key goes to the general handle.
		if (TextUtils.isEmpty(key)) {
			mSearchResultHandle = mGeneralSearchHandle;
		} else {
			if (key.equalsIgnoreCase("TranslateAssistant")) {
				mSearchResultHandle = mTranslateHandle;
			} else {
				if (key.equalsIgnoreCase("author")) {
					mSearchResultHandle = mAuthorSearchHandle;
				} else {
					mSearchResultHandle = mGeneralSearchHandle;
				}
			}
		}
		mSearchResultHandle.onTypeChange(name);

	}

	@Override
	public void beforeGetData() {
		super.beforeGetData();
		if (mSearchResultHandle != null) {
			mSearchResultHandle.beforeGetData();
		}
	}

	@Override
	public void abortGetData() {
		super.abortGetData();
		if (mSearchResultHandle != null) {
			mSearchResultHandle.abortGetData();
		}
	}

	@Override
	public boolean canFurtherSearch() {
		return mSearchResultHandle.canFurtherSearch();
	}

	@Override
	public void refreshResultList(SearchCondition condition) {
		mSearchResultHandle.refreshResultList(condition);
	}

	@Override
	public void getData() {
		// Does nothing while the general handle is current, so only the translate and author
		// handles fetch through this call.
		if (mSearchResultHandle == mGeneralSearchHandle) {
			return;
		}
		mSearchResultHandle.getData();
	}
}
