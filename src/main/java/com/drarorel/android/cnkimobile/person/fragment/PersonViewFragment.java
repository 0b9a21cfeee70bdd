/*
 * Base class for person root views: init runs the parent's setup and then caches the activity's
 * support FragmentManager, while hideFragment and switchView are empty hooks that subclasses
 * override.
 */
package com.drarorel.android.cnkimobile.person.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.drarorel.android.cnkimobile.person.BasePersonView;
import com.drarorel.android.cnkimoble.activity.BaseActivity;

/**
 * 所有个人跟视图的父类
 *
 */
public class PersonViewFragment extends BasePersonView {
	protected FragmentManager mFragmentManager;
	public int mCurrentView = -1;

	public PersonViewFragment(BaseActivity activity, View parent) {
		super(activity, parent);
	}

	@Override
	public void init() {
		super.init();
		initFragment();
	}

	protected void initFragment() {
		mFragmentManager = mActivity.getSupportFragmentManager();
	}

	protected void hideFragment(FragmentTransaction fragmentTransaction) {
	}

	public void switchView(int nView) {
	}
}
