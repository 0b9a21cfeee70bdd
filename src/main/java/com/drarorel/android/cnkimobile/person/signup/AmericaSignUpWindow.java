/*
 * Builds a sign-up screen from an AmericaSignUpTopBar and an AmericaSignUpBody for the given
 * activity, connecting no tab listener or back callback between them.
 */
package com.drarorel.android.cnkimobile.person.signup;

import android.app.Activity;

/**
 * 北美知网个人中心 注册 视图 
 * 
 *
 */
public class AmericaSignUpWindow implements IWindow {

	private ITopBar mTop;
	private IBody mBody;
	private Activity mActivity;
	
	public AmericaSignUpWindow(Activity activity) {
		mActivity = activity;
		mTop = new AmericaSignUpTopBar(mActivity);
		mBody = new AmericaSignUpBody(mActivity);
	}

	@Override
	public ITopBar getTopBar() {
		return mTop;
	}

	@Override
	public IBody getBody() {
		return mBody;
	}

	
}
