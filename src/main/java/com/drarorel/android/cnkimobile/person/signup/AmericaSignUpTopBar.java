/*
 * Configures the inherited sign-up top bar to show only the mail tab with its left margin removed,
 * and parks the slider under that tab once layout has given the slider a width. setListener
 * ignores its argument, so no tab-change listener is stored.
 */
package com.drarorel.android.cnkimobile.person.signup;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RadioGroup;

import com.drarorel.android.cnkimoble.util.MyLog;

/**
 * 北美知网个人中心注册顶栏 
 * 
 *
 */
public class AmericaSignUpTopBar extends SignUpTopBar {

	public AmericaSignUpTopBar(Activity activity) {
		super(activity);
	}

	@Override
	public void setListener(ITopListener listener) {
		
	}

	@Override
	protected void init() {
		super.init();
		mMail.setVisibility(View.VISIBLE);
		mPhone.setVisibility(View.GONE);
		RadioGroup.LayoutParams params = (RadioGroup.LayoutParams)mMail.getLayoutParams();
		MyLog.v("signup", "params.leftMargin = " + params.leftMargin );
		params.leftMargin = 0;
		mMail.setLayoutParams(params);
		
		mSlider.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Global layout can fire before the slider is measured, and a zero width would
				// give a wrong position, so placement waits for a real width and only then
				// unregisters.
				if(mSlider.getWidth() > 0){
					int left = calcSlidePos(mMail);
					moveToPos(left);
					mSlider.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		});
	}

}
