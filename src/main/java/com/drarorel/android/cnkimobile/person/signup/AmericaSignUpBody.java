/*
 * Fills the signup_way container with a single MailSignUpFragment as soon as it is constructed,
 * offering no phone form. setBack does nothing here, so back events have no effect on this body.
 */
package com.drarorel.android.cnkimobile.person.signup;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.drarorel.android.cnkimobile.R;

/**
 * 北美知网个人中心 注册
 * 
 *
 */
public class AmericaSignUpBody implements IBody {
	
	private Activity mActivity;
	private MailSignUpFragment mMailSignUpFragment;
	private FragmentManager mFragmentManager;
	
	public AmericaSignUpBody(Activity activity) {
		mActivity = activity;
		// Only a FragmentActivity has a support fragment manager; for any other activity the
		// manager and fragment stay null and nothing is shown.
		if(mActivity instanceof FragmentActivity){
			FragmentActivity fragmentActivity = (FragmentActivity)mActivity;
			mFragmentManager = fragmentActivity.getSupportFragmentManager();
			FragmentTransaction transaction = mFragmentManager.beginTransaction();
			mMailSignUpFragment = new MailSignUpFragment();
			transaction.replace(R.id.signup_way, mMailSignUpFragment);
			transaction.commit(); 
		}
	}

	@Override
	public void setBack(boolean back) {
		
	}

}
