/*
 * Runs the filter drawer on a search result screen. A right drawer lists filter categories for the
 * selected type, and tapping one opens a nested drawer whose values are fetched in pages of 30 and
 * handed to addDataList. Picking a value builds a clause such as "(G eq v)" in mFilterTmp, and
 * only the sub drawer's back arrow merges it into mFilter, joining clauses with " and ". OK then
 * closes the drawer and runs getData or furtherGetData, and getFilter exposes mFilter. The
 * listener classes share mFilter, mFilterTmp, mFilterName, mFilterIndex and mStart, so a category
 * must be opened before its values are picked or more pages are loaded.
 */
package com.drarorel.android.cnkimobile.search;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.search.adapter.OnItemCheckListener;
import com.drarorel.android.cnkimobile.search.filter.AbsFilterListDataListener;
import com.drarorel.android.cnkimobile.search.filter.AdapterFilterSubList;
import com.drarorel.android.cnkimobile.search.filter.FilterListAdapter;
import com.drarorel.android.cnkimobile.search.filter.FilterListCell;
import com.drarorel.android.cnkimobile.search.filter.FilterListDataListenerImp;
import com.drarorel.android.cnkimobile.search.filter.GetFilterListImp;
import com.drarorel.android.cnkimobile.search.filter.GetFilterSearchParam;
import com.drarorel.android.cnkimobile.search.filter.IGetFilterList;
import com.drarorel.android.cnkimobile.search.filter.IGetFilterSearchParam;
import com.drarorel.android.cnkimobile.search.furthersearch.IFurtherSearchClick;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.loadingprogress.GeneralLoadingProgress;
import com.drarorel.android.cnkimoble.view.loadingprogress.ILoadingProgress;
import com.drarorel.android.cnkimoble.view.loadingprogress.LoadingProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SearchResultFilterHandle extends AbsSearchResultViewGetData implements View.OnClickListener, IGetSelectedFilter, IBackPress {
	private static JoinPoint.StaticPart sOnClickPart;
	private static JoinPoint.StaticPart sLoadMoreClickPart;
	private RelativeLayout mFilterLayout;
	private DrawerLayout mDrawerlayout;
	private RelativeLayout mRigntMenu;
	private TextView mCancel;
	private TextView mOk;
	private ListView mFilterListView;
	private ImageView mSubMenuBack;
	private DrawerLayout mDrawerLayoutSub;
	private RelativeLayout mRightSubMenu;
	private ListView mFilterSubListView;
	private ImageView mStableProgreBar;
	private TextView mLoadMoreText;
	private FrameLayout mLoadMoreFrameLayout;
	private ProgressBar mProgressBar;
	private View mFooter;
	private LinearLayout mFilterQueryLayout;
	private TextView mFilterQueryText;
	private RelativeLayout mOrderLayout;
	private LinearLayout.LayoutParams mOrderLayoutParam;
	private List<FilterListCell> mFilterList;
	private FilterListAdapter mFilterListAdapter;
	private AdapterFilterSubList mSubListAdapter;
	private ILoadingProgress mProgress;
	private FrameLayout mFrameLayout;
	private List<Map<String, String>> mFilterSubList;
	private IGetFilterList mGetFilterList;
	private AbsFilterListDataListener<SearchResultFilterHandle> mFilterListener;
	private IGetFilterSearchParam mGetSearchParam;
	/**
	 * Offset of the next sub-list page: reset to 0 each time a category is opened and raised by 30
	 * on each load-more tap.
	 */
	private int mStart = 0;
	private IGetSelectedField mGetSelectedField;
	private IGetSearchWord mGetSearchWord;
	private IGetSelectedType mGetSelectedType;
	/**
	 * Accumulated filter expression; empty means no filter. Cleared by a type change, cancel and
	 * reset.
	 */
	private String mFilter;
	private TextView mReset;
	private IFurtherSearchClick mGetQuery;
	/**
	 * Clause for the value picked in the open sub drawer; it stays out of mFilter until the back
	 * arrow is clicked.
	 */
	private String mFilterTmp;
	private String mFilterName;
	/**
	 * Position of the category whose sub drawer is open, or -1 once the main drawer is opened, so
	 * the back arrow then labels no row.
	 */
	private int mFilterIndex;
	/**
	 * The search parameter's toString captured when a category is opened; getCurrentFilterId
	 * returns it.
	 */
	private String mCurrentFilterId;

	static {
		initJoinPoints();
	}

	/**
	 * Builds the join point descriptions passed to the click logging aspect.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("SearchResultFilterHandle.java", SearchResultFilterHandle.class);
		sOnClickPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimobile.search.SearchResultFilterHandle",
						"android.view.View", "v", "", "void"), 228);
		Factory loadMoreFactory = new Factory("SearchResultFilterHandle.java", OnLoadMoreListener.class);
		sLoadMoreClickPart = loadMoreFactory.makeSJP("method-execution",
				loadMoreFactory.makeMethodSig("1", "onClick",
						"com.drarorel.android.cnkimobile.search.SearchResultFilterHandle$OnLoadMoreListener",
						"android.view.View", "v", "", "void"), 321);
	}

	public SearchResultFilterHandle(Activity activity, IViewGet viewget, IGetSelectedField field, IGetSelectedType type, IGetSearchWord search, IFurtherSearchClick furtherSearchClickInterface) {
		super(activity, viewget);
		this.mGetSelectedField = field;
		this.mGetSearchWord = search;
		this.mGetSelectedType = type;
		this.mGetQuery = furtherSearchClickInterface;
		init();
	}
	private void init() {
		mFilterLayout = (RelativeLayout) getViewById(R.id.layout_search_filter);
		mDrawerlayout = (DrawerLayout) getViewById(R.id.drawerlayout);
		mRigntMenu = (RelativeLayout) getViewById(R.id.right_menu);
		mCancel = (TextView) getViewById(R.id.cancle);
		mOk = (TextView) getViewById(R.id.sure);
		mFilterQueryLayout = (LinearLayout) getViewById(R.id.filter_query_layout);
		mFilterQueryText = (TextView) getViewById(R.id.filter_query);
		mDrawerLayoutSub = (DrawerLayout) getViewById(R.id.right_drawerlayout);
		mRightSubMenu = (RelativeLayout) getViewById(R.id.right_layout);
		mFilterListView = (ListView) getViewById(R.id.filter_list);
		mSubMenuBack = (ImageView) getViewById(R.id.arrow_back_left);
		mFilterSubListView = (ListView) getViewById(R.id.right_list);
		mFrameLayout = (FrameLayout) getViewById(R.id.right_frameLayout);
		mReset = (TextView) getViewById(R.id.filter_reset);
		// The load-more footer is added before the sub list gets its adapter and stays hidden
		// until addDataList receives a non-empty first page.
		mFooter = LayoutInflater.from(mActivity).inflate(R.layout.layout_tranass_detail_loadmore, null, false);
		mFilterSubListView.addFooterView(mFooter);
		mFilterSubListView.setFooterDividersEnabled(false);
		mProgressBar = (ProgressBar) mFooter.findViewById(R.id.tranass_detail_loadmore_pbar);
		mStableProgreBar = (ImageView) mFooter.findViewById(R.id.tranass_detail_loadmore_img);
		mLoadMoreText = (TextView) mFooter.findViewById(R.id.tranass_detail_loadmore_txt);
		mLoadMoreFrameLayout = (FrameLayout) mFooter.findViewById(R.id.tranass_detail_loadmore_framelayout);
		mFooter.setVisibility(View.GONE);

		mFilterLayout.setOnClickListener(this);
		mReset.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mOk.setOnClickListener(this);
		mFilterListView.setOnItemClickListener(new OnFilterListItemClickListener());
		mSubMenuBack.setOnClickListener(this);
		mFooter.setOnClickListener(new OnLoadMoreListener());

		mFilterList = new ArrayList<>();
		mFilterListAdapter = new FilterListAdapter(mActivity, mFilterList);
		mFilterListView.setAdapter(mFilterListAdapter);
		mGetFilterList = new GetFilterListImp();
		mGetSearchParam = new GetFilterSearchParam();
		mProgress = new LoadingProgress(new GeneralLoadingProgress(mActivity, mFrameLayout));
		mFilterSubList = new ArrayList<>();
		mSubListAdapter = new AdapterFilterSubList(mActivity);
		mFilterSubListView.setAdapter(mSubListAdapter);
		mSubListAdapter.setOnItemCheckListener(new OnSubListItemCheckListener());

		mFilterSubListView.setOnItemClickListener(new OnSubFilterListClickListener());
		mFilterListener = new FilterListDataListenerImp(this);
	}
	@Override
	public void onTypeChange(String type) {
		// The old filter is dropped before anything else, so a new type never inherits clauses
		// built for another type.
		mFilter = "";
		handleFilterView(type);
		mReset.performLongClick();
		// With an empty type, handleFilterView has already locked the drawer closed, so the
		// category list is left untouched.
		if (TextUtils.isEmpty(type)) return;
		try {
			if (mFilterList != null) mFilterList.clear();
			// Only a List result is used; each non-null entry is wrapped in a FilterListCell, and
			// any exception just leaves the list partly filled.
			Object list = mAdapter.getFilterObject(type);
			if (list == null) return;
			if (list instanceof List) {
				List<SearchUIWithIdDataCell> searchUIWithIdDataCells = List.class.cast(list);
				if (searchUIWithIdDataCells == null) return;
				for (SearchUIWithIdDataCell cell : searchUIWithIdDataCells) {
					if (cell == null) continue;
					FilterListCell filterListCell = new FilterListCell(cell);
					mFilterList.add(filterListCell);
				}
				mFilterListAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Locks the drawer closed for an empty type or for types whose key is "author" or
	 * "ReferenceBook" (case ignored), and unlocks it otherwise. If the key lookup comes back
	 * empty, the unlock from the first branch stands.
	 */
	private void handleFilterView(String type) {
		if (TextUtils.isEmpty(type)) {
			mDrawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			return;
		} else {
			mDrawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}
		String value = mAdapter.getKeyByTypeName(type);
		if (TextUtils.isEmpty(value)) return;
		if (value.equalsIgnoreCase("author") || value.equalsIgnoreCase("ReferenceBook")) {
			mDrawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		} else {
			mDrawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}
	}

	@Override
	public boolean canSearch() {
		// Delegates to mGetData; OK uses the result to choose between getData and furtherGetData.
		return mGetData.canSearch();
	}

	@Override
	public void onClick(View v) {
		// The join point is built before the body and handed to the aspect in finally, so the
		// click is logged even if the body throws.
		JoinPoint joinPoint = Factory.makeJP(sOnClickPart, this, this, v);
		try {
			closeIinputMethod();
			int id = v.getId();
			if (id == R.id.layout_search_filter) {
				// The drawer opens only when a search word exists; otherwise a tip is shown and
				// the filter state stays as it was.
				if (TextUtils.isEmpty(mGetSearchWord.getSearchWord())) {
					TipManager.getInstance().show(mActivity, "-10234");
				} else {
					mFilterIndex = -1;
					mDrawerlayout.openDrawer(mRigntMenu);
					setFilterQueryText();
				}
			} else if (id == R.id.cancle) {
				// Cancel drops the whole of mFilter, including clauses merged earlier from the sub
				// drawer, not just the latest pick.
				mFilter = "";
				mDrawerlayout.closeDrawer(mRigntMenu);
			} else if (id == R.id.sure) {
				mDrawerlayout.closeDrawer(mRigntMenu);
				if (canSearch()) {
					getData();
				} else {
					furtherGetData();
				}
			} else if (id == R.id.arrow_back_left) {
				// The back arrow labels the open category with the picked name and merges the
				// pending clause into mFilter.
				mDrawerLayoutSub.closeDrawer(mRightSubMenu);
				if (mFilterIndex > -1 && mFilterIndex < mFilterListAdapter.getCount()) {
					FilterListCell cell = mFilterListAdapter.getItem(mFilterIndex);
					if (cell != null && !TextUtils.isEmpty(mFilterName)) {
						cell.setCondition(mFilterName);
						mFilterListAdapter.notifyDataSetChanged();
					}
				}
				if (!TextUtils.isEmpty(mFilterTmp)) {
					// For example, mFilter "(A eq x)" plus mFilterTmp "(B eq y)" gives "(A eq x)
					// and (B eq y)"; an empty mFilter just takes the clause.
					if (TextUtils.isEmpty(mFilter)) {
						mFilter = mFilterTmp;
					} else {
						mFilter += " and " + mFilterTmp;
					}
				}
				MyLog.v("search_result_re", "on back filter = " + mFilter);
				if (!TextUtils.isEmpty(mFilterName)) {
					// Each merged pick adds one more 【name】 segment to the query summary that
					// setFilterQueryText started.
					mFilterQueryText.setText(mFilterQueryText.getText() + "【" + mFilterName + "】");
				}
			} else if (id == R.id.filter_reset) {
				// Reset clears the filter, the picked name and every category's condition label,
				// then rebuilds the summary from type, field and word alone.
				mFilter = "";
				mFilterName = "";
				for (int i = 0; i < mFilterListAdapter.getCount(); i++) {
					FilterListCell cell = mFilterListAdapter.getItem(i);
					if (cell != null) cell.setCondition("");
				}
				mFilterListAdapter.notifyDataSetChanged();
				setFilterQueryText();
			}
		} finally {
			ViewClickedEventAspect.aspectOf().viewClicked(joinPoint);
		}
	}
	/**
	 * Builds the summary shown in the drawer; for example, type "T", field "F" and word "w" give
	 * 【T】【F='w'】.
	 */
	private void setFilterQueryText() {
		String typeText = mGetSelectedType.getSelectedType().getText();
		String fieldText = mGetSelectedField.getSelectedField().getText();
		String searchWord = mGetSearchWord.getSearchWord();
		mFilterQueryText.setText("【" + typeText + "】" + "【" + fieldText + "='" + searchWord + "'" + "】");
	}
	@Override
	public String getFilter() {
		return mFilter;
	}

	@Override
	public boolean onBackPress() {
		// Back closes the inner drawer first, then the outer one, returning true when it consumed
		// the press and false so the caller handles it.
		if (mDrawerlayout.isDrawerOpen(mRigntMenu)) {
			if (mDrawerLayoutSub.isDrawerOpen(mRightSubMenu)) {
				mDrawerLayoutSub.closeDrawer(mRightSubMenu);
				return true;
			}
			mDrawerlayout.closeDrawer(mRigntMenu);
			return true;
		}
		return false;
	}

	private class OnFilterListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Opening a category clears the previous pick and records the row index so the back
			// arrow can label that row later.
			mDrawerLayoutSub.openDrawer(mRightSubMenu);
			mFilterName = "";
			mFilterTmp = "";
			mFilterIndex = position;
			FilterListCell cell = (FilterListCell) parent.getAdapter().getItem(position);
			SearchUIWithIdDataCell uiWithIdDataCell = cell.getUIDataCell();
			mGetSearchParam.setSearchType(mGetSelectedType.getSelectedType());
			mGetSearchParam.setSearchWords(mGetSearchWord.getSearchWord());
			mGetSearchParam.setSearchFilter(uiWithIdDataCell);
			mGetSearchParam.setSearchFiled(mGetSelectedField.getSelectedField());
			mGetSearchParam.setSearchQuery(mGetQuery.getQuery());
			// The param is filled from the current type, word, field and query, and disposeData
			// receives the existing mFilter so the values fetched reflect clauses already applied.
			mGetSearchParam.disposeData(mFilter);
			mGetFilterList.setSearchParam(mGetSearchParam);
			mCurrentFilterId = mGetSearchParam.toString();
			// The sub list is emptied and paging restarts at 0, so addDataList sees an empty list
			// and treats the next page as the first.
			mFilterSubList.clear();
			mSubListAdapter.setData(mFilterSubList);
			mSubListAdapter.setName(mGetSearchParam.getName());
			mSubListAdapter.setGroup(mGetSearchParam.getGroup());
			mSubListAdapter.notifyDataSetChanged();
			mStart = 0;
			mFooter.setVisibility(View.GONE);
			mFilterSubListView.setFooterDividersEnabled(false);
			mProgress.showLoading();
			mFilterListener.setSearchId(mGetSearchParam.toString());
			// The first page of 30 values is requested from offset 0 with the listener tagged by
			// this param's id.
			mGetFilterList.getFilterList(mStart, 30, mFilterListener);
		}
	}

	@Override
	public void update(int which) {
	}

	private void showProgressBar() {
		mStableProgreBar.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	private void hideProgressBar() {
		mStableProgreBar.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}
	/**
	 * Keeps the sub list single-select: the checked row takes the flag, every other row is set to
	 * "0", and only a checked row after row 0 with a non-empty group produces a clause.
	 */
	private class OnSubListItemCheckListener implements OnItemCheckListener {

		@Override
		public void onItemChecked(View view, boolean checked, int position) {
			int count = mSubListAdapter.getCount();
			for (int i = 0; i < count; i++) {
				if (i == position) {
					mFilterTmp = "";
					StringBuilder builder = new StringBuilder();
					mSubListAdapter.getItem(position).put("checked", checked ? "1" : "0");
					if (!TextUtils.isEmpty(mSubListAdapter.getGroup()) && position != 0 && checked) {
						// For example, group "G" and a row whose "G" value is "v" give mFilterTmp
						// "(G eq v)", with mFilterName taken from the row's name key.
						builder.append("(").
								append(mSubListAdapter.getGroup()).append(" ")
								.append("eq").append(" ").append(mSubListAdapter.getItem(position).get(mSubListAdapter.getGroup())).append(")");
						mFilterTmp = builder.toString();
						mFilterName = mSubListAdapter.getItem(position).get(mSubListAdapter.getName());
					}
				} else {
					mSubListAdapter.getItem(i).put("checked", "0");
				}
			}
			// This pass only logs which rows are checked and changes no state.
			for (int i = 0; i < count; i++) {
				Map<String, String> map = mSubListAdapter.getItem(i);
				if (map == null) continue;
				String selectedVal = map.get("checked");
				if ("1".equals(selectedVal)) {
					MyLog.v("search_result_re", "pos checked = " + i);
				}
			}
			mSubListAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * A tap on a row always checks it, unlike the checkbox path; row 0 (the "all" entry) leaves
	 * mFilterTmp empty, so no clause is merged.
	 */
	private class OnSubFilterListClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int count = mSubListAdapter.getCount();
			for (int i = 0; i < count; i++) {
				if (i == position) {
					mFilterTmp = "";
					StringBuilder builder = new StringBuilder();
					mSubListAdapter.getItem(position).put("checked", "1");
					if (!TextUtils.isEmpty(mSubListAdapter.getGroup()) && position != 0) {
						builder.append("(").
								append(mSubListAdapter.getGroup()).append(" ")
								.append("eq").append(" ").append(mSubListAdapter.getItem(position).get(mSubListAdapter.getGroup())).append(")");
						mFilterTmp = builder.toString();
						mFilterName = mSubListAdapter.getItem(position).get(mSubListAdapter.getName());
					}
				} else {
					mSubListAdapter.getItem(i).put("checked", "0");
				}
			}
			for (int i = 0; i < count; i++) {
				Map<String, String> map = mSubListAdapter.getItem(i);
				if (map == null) continue;
				String selectedVal = map.get("checked");
				if ("1".equals(selectedVal)) {
					MyLog.v("search_result_re", "pos checked = " + i);
				}
			}
			mSubListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows the no-more text and hides the footer's spinner frame, but the footer itself remains
	 * visible.
	 */
	private void setNoMore() {
		mLoadMoreText.setText(R.string.no_more_data);
		mLoadMoreFrameLayout.setVisibility(View.GONE);
	}

	/**
	 * Identifies the category request started by the last category click.
	 */
	public String getCurrentFilterId() {
		return mCurrentFilterId;
	}

	public void addDataList(List dataList) {
		// An empty mFilterSubList means this is the first page for the open category.
		if (mFilterSubList.size() < 1) {
			// An empty first page shows the no-data state and leaves the footer hidden.
			if (dataList == null || dataList.size() < 1) {
				mProgress.noData();
			} else {
				// The "all" entry is added first so it becomes row 0, which the check and click
				// listeners never turn into a clause.
				Map<String, String> map = new HashMap<>();
				String text = CnkiApplication.getInstance().getResources().getString(R.string.text_all);
				map.put(mGetSearchParam.getName(), text);
				map.put("checked", "1");
				// handleFilterList removes entries from dataList in place, so the addAll below
				// only adds what survived.
				handleFilterList(dataList);
				mFilterSubList.add(map);
				mFooter.setVisibility(View.VISIBLE);
				mFilterSubListView.setFooterDividersEnabled(true);
				mProgress.loadDismiss();
				hideProgressBar();
			}
		} else {
			// Later pages always show the footer; an empty page switches it to the no-more state
			// instead of hiding it.
			mFooter.setVisibility(View.VISIBLE);
			mFilterSubListView.setFooterDividersEnabled(true);
			if (dataList == null || dataList.size() < 1) {
				setNoMore();
			} else {
				handleFilterList(dataList);
				hideProgressBar();
			}
			mProgress.loadDismiss();
		}
		if (dataList != null) {
			mFilterSubList.addAll(dataList);
		}
		if (mSubListAdapter != null) {
			mSubListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Filters a fetched page in place through the iterator. Entries with a "Year" key are kept
	 * unless that year is empty, and entries lacking the param's name key are kept. Entries whose
	 * name value is empty or passes CommonUtils.isNumberOrLetter are removed.
	 */
	private void handleFilterList(List dataList) {
		if (dataList == null) return;
		Iterator iterator = dataList.iterator();
		while (iterator.hasNext()) {
			Object object = iterator.next();
			if (object == null) continue;
			Map<String, String> map = null;
			try {
				// A non-Map entry throws here; the exception is printed and the entry is skipped
				// but not removed.
				map = Map.class.cast(object);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (map == null) continue;
			if (map.containsKey("Year")) {
				if (TextUtils.isEmpty(map.get("Year"))) {
					iterator.remove();
				}
				continue;
			}
			if (!map.containsKey(mGetSearchParam.getName())) continue;
			if (TextUtils.isEmpty(map.get(mGetSearchParam.getName()))) {
				iterator.remove();
			} else {
				if (CommonUtils.isNumberOrLetter(map.get(mGetSearchParam.getName()))) {
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Fetches the next 30 values for the category last opened.
	 */
	private class OnLoadMoreListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			JoinPoint joinPoint = Factory.makeJP(sLoadMoreClickPart, this, this, v);
			try {
				showProgressBar();
				// The offset is raised before the request; for example, after the first page at 0,
				// taps request 30 and then 60.
				mStart += 30;
				mFilterListener.setSearchId(mGetSearchParam.toString());
				mGetFilterList.getFilterList(mStart, 30, mFilterListener);
			} finally {
				ViewClickedEventAspect.aspectOf().viewClicked(joinPoint);
			}
		}
	}
}
