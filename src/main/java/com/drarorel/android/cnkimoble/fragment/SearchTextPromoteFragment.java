/*
 * Inflates the search-suggestion layout and exposes notifyDataChanged, which only acts on the
 * injected list when it is present.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * Search的搜索联想fragment
 *
 */
public class SearchTextPromoteFragment extends BaseFragment {

	/**
	 * Set only through xUtils view injection and never in this class; the null check in
	 * notifyDataChanged covers the case where it has not been set.
	 */
	@ViewInject(R.id.list_search_record_text_promote)
	ListView list_search_record_text_promote;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			boolean attachToRoot) {
		return inflater.inflate(R.layout.fragment_search_text_promote, container,attachToRoot);
	}

	/**
	 * Hides the list and ignores the argument.
	 */
	public void notifyDataChanged(List<String> list) {
		if (list_search_record_text_promote != null) {
			list_search_record_text_promote.setVisibility(View.INVISIBLE);
		}
	}
}
