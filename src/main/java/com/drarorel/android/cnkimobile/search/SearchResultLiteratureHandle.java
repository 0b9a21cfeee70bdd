/*
 * Manages the Chinese/English literature switch and which columns of the result sub-menu table are
 * shown. A change in the radio group sets the current type to the Chinese or English type string
 * from GetLiteratureTypeImp. It then sends the adapter a switch state (2 for the Chinese button, 1
 * for English, 0 otherwise), reports a data change for the last foreign-capable type name and
 * fetches again. onTypeChange decides which switch state to report for a newly selected result
 * type. handleview then collapses or stretches sub-menu columns 1 to 3, based on whether that type
 * has foreign literature, a non-empty order list and a non-empty filter list.
 */
package com.drarorel.android.cnkimobile.search;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TableLayout;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.search.literature.GetLiteratureTypeImp;
import com.drarorel.android.cnkimobile.search.literature.IGetLiteratureType;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.List;

/**
 * 搜索中文文献.外文文献
 */
public class SearchResultLiteratureHandle extends AbsSearchResultViewGetData implements RadioGroup.OnCheckedChangeListener {
	private RadioGroup mCnEnLayoutGroup;
	private LinearLayout mCnEnLayout;
	private TableLayout mSubMenu;

	private IGetLiteratureType mGetLiteratureType;

	private String mCurrrentType;

	private String mTypeCn;

	private String mTypeEn;
	private String mTypeName;

	/**
	 * Starts on the Chinese button, so a check event for that button that doesn't change the
	 * choice returns early in onCheckedChanged.
	 */
	private int mLastSelected = R.id.search_cn_search;

	public SearchResultLiteratureHandle(Activity activity, IViewGet viewGet) {
		super(activity, viewGet);

		init();
	}

	private void init() {
		mCnEnLayoutGroup = (RadioGroup) getViewById(R.id.search_literature_cn_en_group);
		mCnEnLayout = (LinearLayout) getViewById(R.id.search_literature_cn_en);
		mSubMenu = (TableLayout) getViewById(R.id.search_result_submenu);

		mCnEnLayoutGroup.setOnCheckedChangeListener(this);

		mGetLiteratureType = new GetLiteratureTypeImp();

		mTypeCn = mGetLiteratureType.getTypeCn();
		mTypeEn = mGetLiteratureType.getTypeEn();
		mCurrrentType = mTypeCn;
	}

	/**
	 * Set once the user picks a side in the radio group. While it is set, onTypeChange stops
	 * re-sending the state derived from mCurrrentType. A type without foreign literature clears
	 * it.
	 */
	private boolean bClickedSwitch = false;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		closeIinputMethod();

		// Re-checking the selected button returns here, so it causes no second notification or
		// fetch.
		if (checkedId == mLastSelected) {
			return;
		}
		mLastSelected = checkedId;

		boolean shouldRefresh = true;
		if (checkedId == R.id.search_cn_search) {
			mCurrrentType = mTypeCn;
			bClickedSwitch = true;
			mAdapter.notifyLiteratureSwitch(2);
		} else if (checkedId == R.id.search_en_search) {
			mCurrrentType = mTypeEn;
			bClickedSwitch = true;
			mAdapter.notifyLiteratureSwitch(1);
		} else {
			// Any other id reports state 0 and skips getData, but notifyDataChanged below still
			// runs.
			shouldRefresh = false;
			mAdapter.notifyLiteratureSwitch(0);
		}

		// mTypeName is the last type name for which hasForeign was true. It stays null until
		// onTypeChange sees such a type.
		mAdapter.notifyDataChanged(mTypeName);
		if (shouldRefresh) {
			getData();
		}
	}

	@Override
	public void onTypeChange(String name) {
		MyLog.v("search_result_re", "name = " + name);
		if (TextUtils.isEmpty(name)) {
			return;
		}

		try {
			boolean hasForeign = mAdapter.hasForeign(name);
			if (hasForeign) {
				mTypeName = name;

				if (!bClickedSwitch) {
					// Reference comparison works because mCurrrentType is only ever assigned from
					// mTypeCn or mTypeEn.
					if (mCurrrentType == mTypeCn) {
						mAdapter.notifyLiteratureSwitch(2);

					} else {
						if (mCurrrentType == mTypeEn) {
							mAdapter.notifyLiteratureSwitch(1);
						} else {
							mAdapter.notifyLiteratureSwitch(0);
						}

					}
				}

			} else {
				mAdapter.notifyLiteratureSwitch(0);
				bClickedSwitch = false;
			}

			// Any exception from the adapter lookups or the table updates is printed and
			// swallowed, which can leave the sub-menu partly updated.
			handleview(hasForeign, name);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getType() {
		return mCurrrentType;
	}

	public boolean isForeignType() {
		// Compares by value, unlike the reference checks in onTypeChange.
		return mCurrrentType.equals(mTypeEn);
	}

	private void handleview(boolean hasForeign, String typeName) {
		boolean hasOrder = false;

		Object objOrder = mAdapter.getOrderObject(typeName);

		// hasOrder is true only when the adapter returns a non-empty List. Null or any other
		// object type counts as having no order.
		if (objOrder != null && objOrder instanceof List) {

			List<?> orders = List.class.cast(objOrder);

			if (orders != null && orders.size() > 0) {
				hasOrder = true;
			}

		}

		boolean hasFilter = false;

		Object objFilter = mAdapter.getFilterObject(typeName);
		if (objFilter != null && objFilter instanceof List) {
			List<String> filters = List.class.cast(objFilter);
			if (filters != null && filters.size() > 0) {
				hasFilter = true;
			}
		}

		String key = mAdapter.getKeyByTypeName(typeName);
		if (!TextUtils.isEmpty(key)) {
			// Author and ReferenceBook types never show the filter column, whatever the adapter
			// returns.
			if (key.equalsIgnoreCase("author") || key.equalsIgnoreCase("ReferenceBook")) {
				hasFilter = false;
			}
		}

		// Column 1 shows only for foreign-capable types. Columns 2 and 3 are first made
		// non-stretchable, so only the branch below can stretch one of them.
		setSubMenuCollapsed(!hasForeign, 1);
		setSubMenuStrechable(false, 2, 3);
		if (hasForeign) {
			setSubMenuCollapsed(!hasOrder, 2);
			// !hasOrder & true is just !hasOrder. Example with foreign literature, no order and a
			// filter: column 2 is collapsed, and column 3 is shown and stretched. With an order
			// and no filter, column 3 is collapsed and column 2 is stretched.
			setSubMenuStrechable(!hasOrder & true, 3);

			if (hasOrder) {
				setSubMenuCollapsed(!hasFilter, 3);
				setSubMenuStrechable(!hasFilter & true, 2);
			} else {
				setSubMenuCollapsed(!hasFilter, 3);
			}

		} else {
			// Without foreign literature no column stays stretched, because of the reset above.
			// Only visibility is set here.
			setSubMenuCollapsed(!hasOrder, 2);
			setSubMenuCollapsed(!hasFilter, 3);
		}
	}

	private void setSubMenuStrechable(boolean stretchable, int... column) {

		if (column == null) {
			return;
		}

		for (int i : column) {
			setSubMenuStrechable(i, stretchable);

		}

	}

	private void setSubMenuStrechable(int column, boolean stretchable) {
		setColumnStretchable(mSubMenu, column, stretchable);
	}

	private void setSubMenuCollapsed(boolean collapsed, int... column) {

		if (column == null) {
			return;
		}

		for (int i : column) {
			setSubMenuCollapsed(i, collapsed);

		}

	}

	private void setSubMenuCollapsed(int column, boolean collapsed) {
		setColumnCollapsed(mSubMenu, column, collapsed);
	}

	private void setColumnStretchable(TableLayout tl, int column, boolean stretchable) {
		if (tl == null) {
			return;
		}

		// The TableLayout setter runs only when the requested state differs from the current one,
		// so calls that change nothing are skipped. setColumnCollapsed below follows the same
		// pattern.
		boolean stretch = tl.isColumnStretchable(column);

		if (stretch) {
			if (!stretchable) {
				tl.setColumnStretchable(column, stretchable);
			}

		} else {
			if (stretchable) {
				tl.setColumnStretchable(column, stretchable);
			}
		}

	}

	private void setColumnCollapsed(TableLayout tl, int column, boolean collapsed) {
		if (tl == null) {
			return;
		}
		boolean collaps = tl.isColumnCollapsed(column);

		if (collaps) {
			if (!collapsed) {
				tl.setColumnCollapsed(column, collapsed);
			}
		} else {
			if (collapsed) {
				tl.setColumnCollapsed(column, collapsed);
			}
		}
	}

	@Override
	public void update(int dpi) {
	}

}
