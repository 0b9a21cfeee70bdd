/*
 * Hosts a phone and a mail sign-up fragment in the signup_way container and switches between them
 * by showing one and hiding the other, so neither is recreated on each switch. The constructor
 * adds both with mail hidden, but only when the activity is a FragmentActivity; otherwise
 * mFragmentManager stays null and both show methods do nothing. setBack forwards the back flag to
 * whichever fragments exist.
 */
package com.drarorel.android.cnkimobile.person.signup;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.drarorel.android.cnkimobile.R;

/**
 * 国内知网个人中心 注册
 * 
 *
 */
public class ChinaSignUpBody implements IBody {

	private Activity mActivity;
	private PhoneSignUpFragment mPhoneSignUpFragment;
	private MailSignUpFragment mMailSignUpFragment;
	private FragmentManager mFragmentManager;
	
	public ChinaSignUpBody(Activity activity) {
		mActivity = activity;
		if(mActivity instanceof FragmentActivity){
			FragmentActivity fragmentActivity = (FragmentActivity)mActivity;
			mFragmentManager = fragmentActivity.getSupportFragmentManager();
			FragmentTransaction transaction = mFragmentManager.beginTransaction();
			if(mPhoneSignUpFragment == null){
				mPhoneSignUpFragment = new PhoneSignUpFragment();
			}
			if(mMailSignUpFragment == null){
				mMailSignUpFragment = new MailSignUpFragment();
			}
			transaction.add(R.id.signup_way, mPhoneSignUpFragment);
			transaction.add(R.id.signup_way, mMailSignUpFragment);
			transaction.hide(mMailSignUpFragment);
			transaction.commit(); 
		}
	}
	
	public void showPhoneSignUp(){
		if(mFragmentManager != null){
			FragmentTransaction transaction = mFragmentManager.beginTransaction();
			if(mPhoneSignUpFragment == null){
				mPhoneSignUpFragment = new PhoneSignUpFragment();
				transaction.add(R.id.signup_way, mPhoneSignUpFragment);
			}
			transaction.show(mPhoneSignUpFragment);
			try{
				transaction.hide(mMailSignUpFragment);
			}catch(Exception e){
				e.printStackTrace();
			}
			// commitAllowingStateLoss lets the switch go through even after the activity has saved
			// its state, at the cost of the change being lost if that state is later restored.
			transaction.commitAllowingStateLoss();
		}
	}
	
	public void showMailSignUp(){
		if(mFragmentManager != null){
			FragmentTransaction transaction = mFragmentManager.beginTransaction();
			if(mMailSignUpFragment == null){
				mMailSignUpFragment = new MailSignUpFragment();
				// Unlike showPhoneSignUp, a newly created mail fragment replaces the container
				// contents, which removes the phone fragment already added there.
				transaction.replace(R.id.signup_way, mMailSignUpFragment);
			}
			transaction.show(mMailSignUpFragment);
			try{
				transaction.hide(mPhoneSignUpFragment);
			}catch(Exception e){
				e.printStackTrace();
			}
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void setBack(boolean back) {
		// These null checks cover the case where the constructor created nothing because the
		// activity was not a FragmentActivity.
		if(mPhoneSignUpFragment != null){
			mPhoneSignUpFragment.setResult(back);
		}
		if(mMailSignUpFragment != null){
			mMailSignUpFragment.setResult(back);
		}
	}
}
