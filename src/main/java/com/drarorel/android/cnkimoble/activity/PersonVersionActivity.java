/*
 * Shows PersonVersionFragment in the R.id.content container, adding it through switchFragment when
 * the activity is created.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.fragment.PersonVersionFragment;

public class PersonVersionActivity extends BaseActivity{
	
	private PersonVersionFragment personVersionFragment;
	
	private FragmentManager manager;
	
	private Fragment currentFragment;
	
	private FragmentTransaction transaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_version);
		initData();
	}

	// 数据的初始化
	private void initData() {
		personVersionFragment = new PersonVersionFragment();
		manager = getSupportFragmentManager();
		switchFragment(currentFragment, personVersionFragment);

	}
	
	// 根据传入的参数切换fragment
	private void switchFragment(Fragment fragment, Fragment currentFragment) {

		// The parameter currentFragment shadows the field, so this.currentFragment is the one last
		// shown. The first call passes the still-null field as fragment, which takes the add-only
		// branch.
		if (this.currentFragment != currentFragment) {

			this.currentFragment = currentFragment;

			transaction = manager.beginTransaction();

			if (!currentFragment.isAdded()) {

				if (fragment == null) {
					transaction.add(R.id.content, currentFragment).commit();
				}

				else {
					transaction.hide(fragment)
							.add(R.id.content, currentFragment).commit();
				}
			}

			else {
				transaction.hide(fragment).add(R.id.content, currentFragment)
						.commit();
			}
		}

	}
}
