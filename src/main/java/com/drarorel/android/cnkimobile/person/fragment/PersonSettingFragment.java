package com.drarorel.android.cnkimobile.person.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.re.synclocal.SyncSettingActivity;
import com.drarorel.android.cnkimobile.person.SettingView;
import com.drarorel.android.cnkimoble.activity.FeedBackActivity;

/**
 * The settings page: a list leading to the language page, the sync settings, feedback and the
 * version page.
 */
public class PersonSettingFragment extends PersonBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout list = new LinearLayout(getActivity());
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(0xffffffff);
		addItem(list, getString(R.string.journal_language), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mParent.switchView(SettingView.LAGUAGE);
			}
		});
		addItem(list, getString(R.string.sync), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SyncSettingActivity.class));
			}
		});
		addItem(list, getString(R.string.feedback), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), FeedBackActivity.class));
			}
		});
		String version;
		try {
			version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (Exception e) {
			version = "";
		}
		addItem(list, String.format(getString(R.string.current_version), version), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mParent.switchView(SettingView.ABOUT);
			}
		});
		mRootView = list;
		return list;
	}

	private void addItem(LinearLayout list, String title, View.OnClickListener listener) {
		TextView item = new TextView(getActivity());
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		item.setPadding(padding, padding, padding, padding);
		item.setText(title);
		item.setOnClickListener(listener);
		list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
