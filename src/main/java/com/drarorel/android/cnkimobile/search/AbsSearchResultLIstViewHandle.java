/*
 * Adds list-view handling to the search result view. It binds the adapter's view to the result
 * list and shows a shade while the list is scrolled away from its top. It also tracks header and
 * footer views so they can be removed when the type changes. onTypeChange removes all footers,
 * then all headers, and then calls the subclass's onHandleTypeChange. The header and footer lists
 * must be supplied through the setters; until then, the add and remove calls do nothing.
 */
package com.drarorel.android.cnkimobile.search;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.search.adapter.ISearchResultAdapter;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.loadingprogress.GeneralLoadingProgress;
import com.drarorel.android.cnkimoble.view.loadingprogress.ILoadingProgress;
import com.drarorel.android.cnkimoble.view.loadingprogress.LoadingProgress;

import java.util.Iterator;
import java.util.List;

public abstract class AbsSearchResultLIstViewHandle extends AbsSearchResultListView{
	public AbsSearchResultLIstViewHandle(Activity activity, IViewGet data) {
		super(activity, data);
		if (mResultListAdapter != null) {
			mResultListView.setAdapter(mResultListAdapter.getAdatper());
		}
		mNoContentView = new GeneralNoContentView();
		mResultListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The shade is hidden only when the first visible child's top is exactly 0, and
				// shown otherwise, for example after scrolling by part of a row. With no children,
				// the shade keeps its current state.
				if (view.getChildCount() > 0) {
					View v = view.getChildAt(0);
					if (v.getTop() == 0) {
						mFurtherShade.setVisibility(View.INVISIBLE);
					} else{
						mFurtherShade.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * The header list is stored as the header list, and the next setter stores the footer list.
	 */
	public void setHeaderViewList(List<View> headerViewList) {
		// The list is kept by reference, so later add and remove calls change the caller's list
		// too.
		mHeaderViewList = headerViewList;
	}

	public void setFooterViewList(List<View> footerViewList) {
		mFooterViewList = footerViewList;
	}

	public abstract void onHandleTypeChange();

	@Override
	public void onTypeChange(String oType) {
		// Old footers and headers are removed before onHandleTypeChange, so the subclass starts
		// from a list view without them.
		removeAllFooterView();
		removeAllHeaderView();
		onHandleTypeChange();
	}

	@Override
	public void update(int flag) {
	}
	
	@Override
	public <T> void update(T content) {
	}
	/**
	 * add footer view
	 * @param view
	 */
	protected void addFooterView(View view) {
		if (mFooterViewList == null) {
			return;
		}
		// This check keeps the same view from being added to the list view a second time.
		if (mFooterViewList.contains(view)) {
			return;
		}
		mFooterViewList.add(view);
		for(View temp : mFooterViewList){

		}
		mResultListView.addFooterView(view);
	}
	/**
	 * remove all footer view
	 */
	protected void removeAllFooterView() {
		if (mFooterViewList == null) {
			return;
		}
		// Each view is dropped from the tracking list through the iterator, which avoids a
		// ConcurrentModificationException, and then removed from the list view. Null entries are
		// only dropped.
		Iterator<View> it = mFooterViewList.iterator();
		while (it.hasNext()) {
			View view = it.next();
			if (view == null) {
				it.remove();
				continue;
			}
			it.remove();
			mResultListView.removeFooterView(view);
		}
	}

	protected  void addHeaderView(View view) {
		if (mHeaderViewList == null) {
			return;
		}
		if (mHeaderViewList.contains(view)) {
			return;
		}
		mHeaderViewList.add(view);
		mResultListView.addHeaderView(view);
	}

	protected void removeAllHeaderView() {
		if (mHeaderViewList == null) {
			return;
		}
		// Header views are removed from the list view and from the tracking list.
		Iterator<View> it = mHeaderViewList.iterator();
		while (it.hasNext()) {
			View view = it.next();
			if (view == null) {
				it.remove();
				continue;
			}
			it.remove();
			mResultListView.removeHeaderView(view);
		}
	}
	  
	public void dismissProgress() {
		if (mLoadingProgress != null) {
			mLoadingProgress.loadDismiss();
		}
	}
	
	/**
	 * These lookups run as field initializers, after the superclass constructor and before this
	 * constructor's body. That is why mResultListView is ready when the constructor attaches the
	 * scroll listener.
	 */
	protected FrameLayout mFrameLayout = (FrameLayout)getViewById(R.id.frameLayout);
	protected SearchResultNestChildView mResultListView = (SearchResultNestChildView) getViewById(R.id.listview_search_result);
	protected ISearchResultAdapter mResultListAdapter ;
	/**
	 * The loading progress draws into mFrameLayout, so this initializer must stay below
	 * mFrameLayout's.
	 */
	protected ILoadingProgress mLoadingProgress = new LoadingProgress(new GeneralLoadingProgress(mActivity,mFrameLayout));
	protected View mSubMenu = (View)getViewById(R.id.search_result_submenu);
	protected View mFieldLayout = (View)getViewById(R.id.search_field_layout);
	protected RelativeLayout mSearchLayout = (RelativeLayout)getViewById(R.id.search_result_search_layout);
	protected TextView mSearchBtn = (TextView)getViewById(R.id.search_result_search);
	protected View mFurtherShade = (View)getViewById(R.id.further_search_shade);
	/**
	 * Depends on mSearchLayout being assigned above. The cast to LinearLayout.LayoutParams
	 * requires the search layout's parent to be a LinearLayout.
	 */
	protected LinearLayout.LayoutParams mSearchLayoutParam = (LinearLayout.LayoutParams)mSearchLayout.getLayoutParams();
	protected GeneralNoContentView mNoContentView;
	private List<View> mFooterViewList;
	private List<View> mHeaderViewList;
}
