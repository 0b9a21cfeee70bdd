/*
 * Assembles a ChinaSignUpTopBar and a ChinaSignUpBody and wires them together: tab changes reach
 * the body through ChinaTopListener, which shows the phone or mail form, and a back event calls
 * setBack(true) on the body.
 */
package com.drarorel.android.cnkimobile.person.signup;

import android.app.Activity;

/**
 * 国内知网个人中心 注册 视图 
 * 
 *
 */
public class ChinaSignUpWindow implements IWindow {

	private ITopBar mTop;
	private IBody mBody;
	private Activity mActivity;
	private ITopListener mListener;

	public ChinaSignUpWindow(Activity activity) {
		mActivity = activity;
		mTop = new ChinaSignUpTopBar(mActivity);
		mBody = new ChinaSignUpBody(mActivity);
		// The cast relies on mBody being the ChinaSignUpBody created on the line above.
		mListener = new ChinaTopListener((ChinaSignUpBody)mBody);
		mTop.setListener(mListener);
		mTop.setOnBackListener(new TopBarBackListener(mBody));
	}

	@Override
	public ITopBar getTopBar() {
		return mTop;
	}

	@Override
	public IBody getBody() {
		return mBody;
	}
	
	/**
	 * Turns the top bar's tab events into calls that switch the visible form on the body.
	 */
	private class ChinaTopListener implements ITopListener{

		private ChinaSignUpBody mChinaBody;
		
		public ChinaTopListener(ChinaSignUpBody body) {
			mChinaBody = body;
		}
		
		@Override
		public void onPhoneChecked() {
			mChinaBody.showPhoneSignUp();
		}

		@Override
		public void onMailChecked() {
			mChinaBody.showMailSignUp();
		}

		@Override
		public void setChecked() {
		}
	}
	
	private class TopBarBackListener implements IBackListener{
		
		private IBody mChinaBody;

		public TopBarBackListener(IBody body) {
			this.mChinaBody = body;
		}
		
		@Override
		public void onBack() {
			mChinaBody.setBack(true);
		}
	}
}
