package com.drarorel.android.cnkimoble.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;

import java.util.List;

/**
 * Search的搜索联想fragment
 *
 */
public class SearchTextPromoteFragment extends BaseFragment {

	ListView list_search_record_text_promote;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			boolean attachToRoot) {
		View view = inflater.inflate(R.layout.fragment_search_text_promote, container,attachToRoot);
		return view;
	}

	/**
	 * Hides the list and ignores the argument; nothing assigns the list field here, so while it
	 * stays null this does nothing.
	 */
	public void notifyDataChanged(List<String> list) {
		if (list_search_record_text_promote != null) {
			list_search_record_text_promote.setVisibility(View.INVISIBLE);
		}
	}
}
