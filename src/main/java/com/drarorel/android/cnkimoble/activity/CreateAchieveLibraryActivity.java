/*
 * Hosts a four-step flow in R.id.frameLayout: personal data, scholar claim, identity
 * authentication and success. switchFragment(int) first marks the step indicators, then hides the
 * current fragment and adds or shows the target one. Later steps are reached through
 * ClaimSwitchBean events from EventBus, which carry the target step and a code. That code is
 * handed to the success fragment. On finish, an AchieveLibCreateEvent reports success with that
 * code, or failure with an empty string. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy.
 */
package com.drarorel.android.cnkimoble.activity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.AchieveLibCreateEvent;
import com.drarorel.android.cnkimobile.person.sholar.ClaimSwitchBean;
import com.drarorel.android.cnkimoble.bean.ScholarInfoBean;
import com.drarorel.android.cnkimoble.fragment.AchieveLibSuccessFragment;
import com.drarorel.android.cnkimoble.fragment.ClaimScholarFragment;
import com.drarorel.android.cnkimoble.fragment.FillPersonalDataFragment;
import com.drarorel.android.cnkimoble.fragment.FragmentIdentityAuthentication;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.greenrobot.eventbus.EventBus;

public class CreateAchieveLibraryActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Step ids 1 to 4 used by switchFragment(int) and selectStep. Any other value changes neither
	 * the indicators nor the fragment.
	 */
	public static final int FillPersonalDataFragment = 1;
	public static final int ClaimFragment = 2;
	public static final int IdentityAuthentication = 3;
	public static final int AchieveLibSuccessFragment = 4;
	private FillPersonalDataFragment fillPersonalDataFragment;
	private ClaimScholarFragment claimFragment;
	private AchieveLibSuccessFragment successFragment;
	private FragmentIdentityAuthentication mFragmentIdentityAuthentication;
	/**
	 * Stays null until the first switch, which tells switchFragment(Fragment, Fragment) to add
	 * without hiding anything.
	 */
	private Fragment currentFragment;
	private FragmentManager manager;
	private FragmentTransaction transaction;
	private String expcode;
	@ViewInject(R.id.tv1)
	private TextView tv1;
	@ViewInject(R.id.tv2)
	private TextView tv2;
	@ViewInject(R.id.tv_2_5)
	private TextView mtv2_5;
	@ViewInject(R.id.tv3)
	private TextView tv3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_achieve_lib);
		// Injection fills the @ViewInject fields. It must follow setContentView and come before
		// initData, whose first switch calls selectStep on these views.
		ViewUtils.inject(this);
		EventBus.getDefault().register(this);

		// initView runs before initData because the first switch uses mtv2_5.
		initView();
		initData();
	}

	private void initData() {
		// The "bean" extra is optional. It is passed to the first fragment only when present.
		ScholarInfoBean infoBean = (ScholarInfoBean) getIntent()
				.getSerializableExtra("bean");
		manager = getSupportFragmentManager();

		fillPersonalDataFragment = new FillPersonalDataFragment();
		if (infoBean != null) {
			Bundle mbundle = new Bundle();
			mbundle.putSerializable("bean", infoBean);
			fillPersonalDataFragment.setArguments(mbundle);
		}
		claimFragment = new ClaimScholarFragment();
		successFragment = new AchieveLibSuccessFragment();

		mFragmentIdentityAuthentication = new FragmentIdentityAuthentication();

		// Opens step 1. With no current fragment, it is added without a hide.
		switchFragment(FillPersonalDataFragment);
	}

	private void initView() {
		mtv2_5 = (TextView) getViewbyId(R.id.tv_2_5);
	}

	public ClaimScholarFragment getClaimScholarFragment() {
		return claimFragment;
	}

	public void switchFragment(int which) {

		// 控制进度显示
		selectStep(which);

		switch (which) {
		case FillPersonalDataFragment:
			switchFragment(currentFragment, fillPersonalDataFragment);
			break;

		case ClaimFragment:
			switchFragment(currentFragment, claimFragment);
			break;

		case IdentityAuthentication:
			switchFragment(currentFragment, mFragmentIdentityAuthentication);
			break;

		case AchieveLibSuccessFragment:
			switchFragment(currentFragment, successFragment);
			break;

		default:
			break;
		}

	}

	/**
	 * Indicators are selected cumulatively: step n selects the first n of tv1, tv2, mtv2_5 and
	 * tv3. For example, step 3 selects tv1, tv2 and mtv2_5 and clears tv3.
	 */
	private void selectStep(int which) {
		switch (which) {
		case FillPersonalDataFragment:
			tv1.setSelected(true);
			tv2.setSelected(false);
			mtv2_5.setSelected(false);
			tv3.setSelected(false);
			break;

		case ClaimFragment:
			tv1.setSelected(true);
			tv2.setSelected(true);
			mtv2_5.setSelected(false);
			tv3.setSelected(false);
			break;
		case IdentityAuthentication:
			tv1.setSelected(true);
			tv2.setSelected(true);
			mtv2_5.setSelected(true);
			tv3.setSelected(false);
			break;
		case AchieveLibSuccessFragment:
			tv1.setSelected(true);
			tv2.setSelected(true);
			mtv2_5.setSelected(true);
			tv3.setSelected(true);
			break;
		default:
			break;
		}

	}

	/**
	 * fragment is the outgoing one and isFragment the target. Switching to the current fragment
	 * does nothing. Fragments are hidden, never removed, so each keeps its state when shown again.
	 */
	private void switchFragment(Fragment fragment, Fragment isFragment) {

		if (currentFragment == isFragment) {
			return;
		}
		currentFragment = isFragment;
		transaction = manager.beginTransaction();
		if (!isFragment.isAdded()) {
			if (fragment == null) {
				transaction.add(R.id.frameLayout, isFragment).commit();
			} else {
				transaction.hide(fragment).add(R.id.frameLayout, isFragment)
						.commit();
			}
		} else {
			transaction.hide(fragment).show(isFragment).commit();
		}
	}

	/**
	 * The code is kept for the finish event and given to the success fragment as its "code"
	 * argument.
	 */
	public void setCode(String code) {
		expcode = code;
		Bundle bundle = new Bundle();
		bundle.putString("code", code);
		successFragment.setArguments(bundle);
	}

	@Override
	public void finish() {

		// The success fragment's flag decides whether the event carries the code or an empty
		// string.
		if (successFragment.getIsSuccess())
			EventBus.getDefault().post(new AchieveLibCreateEvent(true, expcode));
		else
			EventBus.getDefault().post(new AchieveLibCreateEvent(false, ""));

		super.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void gotoPersonView() {
		try {
			MainActivity.getInstance().setTargetViewIndex(-1);
			Intent intent = new Intent(CreateAchieveLibraryActivity.this,
					MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("figure", 3);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the main thread. The event's code and bean reach the later steps before the switch,
	 * so the target fragment finds them in its arguments.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ClaimSwitchBean switchBean) {
		setCode(switchBean.mBean.code);
		if (mFragmentIdentityAuthentication != null) {
			Bundle Args = new Bundle();
			Args.putSerializable("bean", switchBean);
			mFragmentIdentityAuthentication.setArguments(Args);
		}
		switchFragment(switchBean.mFragment);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here matches the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}
}
