/*
 * Settings screen that places three fragments (general settings, language, and version) in the
 * same container, R.id.person_setting, and shows one at a time. initFragment creates and adds each
 * fragment once in the hidden state. switchView hides all of them and then shows the one for the
 * given id, recording it in mCurrentView. Back from the language or version view returns to the
 * settings view before the base class handles it. Activity results go to the settings fragment.
 */
package com.drarorel.android.cnkimobile.person;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.fragment.PersonLaguageSetting;
import com.drarorel.android.cnkimobile.person.fragment.PersonSettingFragment;
import com.drarorel.android.cnkimobile.person.fragment.PersonVersionFragment;
import com.drarorel.android.cnkimobile.person.fragment.PersonViewFragment;
import com.drarorel.android.cnkimoble.activity.BaseActivity;

public class SettingView extends PersonViewFragment {

	/**
	 * View ids understood by switchView and stored in mCurrentView; onBackPressed compares against
	 * SETTING.
	 */
	public static final int SETTING = 0;
	public static final int ABOUT = 1;
	public static final int LAGUAGE = 2;

	private PersonSettingFragment mPersonSettingFragment;
	private PersonVersionFragment mPersonVersionFragment;
	private PersonLaguageSetting mPersonLaguageSetting;

	public SettingView(BaseActivity activity, View view) {
		super(activity, view);
	}

	@Override
	public void init() {
		super.init();
		switchView(SETTING);
	}

	@Override
	protected void initFragment() {
		super.initFragment();
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// The null checks keep a repeated call from adding second copies. Each fragment is added
		// hidden, so only switchView decides which one shows.
		if (mPersonSettingFragment == null) {
			mPersonSettingFragment = new PersonSettingFragment();
			mPersonSettingFragment.init(this);
			transaction.add(R.id.person_setting, mPersonSettingFragment);
			transaction.hide(mPersonSettingFragment);
		}
		if (mPersonLaguageSetting == null) {
			mPersonLaguageSetting = new PersonLaguageSetting();
			mPersonLaguageSetting.init(this);
			transaction.add(R.id.person_setting, mPersonLaguageSetting);
			transaction.hide(mPersonLaguageSetting);
		}
		if (mPersonVersionFragment == null) {
			mPersonVersionFragment = new PersonVersionFragment();
			mPersonVersionFragment.init(this);
			transaction.add(R.id.person_setting, mPersonVersionFragment);
			transaction.hide(mPersonVersionFragment);
		}

		transaction.commit();
	}

	@Override
	public void switchView(int id) {
		// switchView shows the fragments without null checks, so they must already exist from
		// initFragment.
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// Hiding every fragment first ensures at most one is visible after the commit.
		hideFragment(transaction);
		switch (id) {
			case SETTING:
				mCurrentView = SETTING;
				transaction.show(mPersonSettingFragment);
				break;
			case ABOUT:
				mCurrentView = ABOUT;
				transaction.show(mPersonVersionFragment);
				break;
			case LAGUAGE:
				mCurrentView = LAGUAGE;
				transaction.show(mPersonLaguageSetting);
				break;
			// An unknown id commits with every fragment hidden and leaves mCurrentView unchanged.
			default:
				break;
		}
		transaction.commit();
	}

	@Override
	protected void hideFragment(FragmentTransaction transaction) {
		if (mPersonSettingFragment != null) transaction.hide(mPersonSettingFragment);
		if (mPersonLaguageSetting != null) transaction.hide(mPersonLaguageSetting);
		if (mPersonVersionFragment != null) transaction.hide(mPersonVersionFragment);
	}

	@Override
	public void onBackPressed() {
		// Example: from LAGUAGE or ABOUT, back switches to SETTING and stays on this screen; a
		// second back, now on SETTING, goes to super.onBackPressed().
		if (mCurrentView != SETTING) {
			switchView(SETTING);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the settings fragment receives results, before the base class does, so it must
		// already have been created.
		mPersonSettingFragment.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
