/*
 * Sets up the inherited top bar with both phone and mail tabs, phone checked first and drawn in
 * the normal text colour while the other is gray. Once the slider has a width it is placed under
 * the phone tab; after that each tab change recolours both tabs, notifies mListener so the body
 * can swap forms, and animates the slider from its current translation to the new tab's position.
 * setChecked lets callers select a tab by SignupConstant type.
 */
package com.drarorel.android.cnkimobile.person.signup;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.MyLog;

/**
 * 国内知网个人中心注册顶栏 
 * 
 *
 */
public class ChinaSignUpTopBar extends SignUpTopBar implements IAnimator{


	public ChinaSignUpTopBar(Activity activity) {
		super(activity);
	}

	@Override
	protected void init() {
		super.init();
		RadioGroup radioGroup = getViewById(R.id.signup_radiogroup);
		radioGroup.check(R.id.signup_phone);
		setCheckedColor(mPhone,true);
		setCheckedColor(mMail,false);
		mMail.setVisibility(View.VISIBLE);
		mPhone.setVisibility(View.VISIBLE);
		mSlider.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The global layout callback can run before measurement; placing only after the
				// slider has a width and then unregistering stops it from being repositioned on
				// every later layout.
				if(mSlider.getWidth() > 0){
					int left = calcSlidePos(mPhone);
					moveToPos(left);
					mSlider.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.signup_phone){
					setCheckedColor(mPhone,true);
					setCheckedColor(mMail,false);
					// mListener is set through setListener and is still null if no listener was
					// given, so the tab change only updates the bar itself.
					if(mListener != null){
						mListener.onPhoneChecked();
					}
					int pos = calcSlidePos(mPhone);
					MyLog.v("signup", "left = " + mSlider.getTranslationX() + ",pos = " + pos );
					// Passing the current translation as the start makes the slide begin from
					// where the slider actually sits.
					moveToPosAnim(mSlider.getTranslationX(), pos);
				}else if(checkedId == R.id.signup_mail){
					setCheckedColor(mPhone,false);
					setCheckedColor(mMail,true);
					if(mListener != null){
						mListener.onMailChecked();
					}
					int left = calcSlidePos(mMail);
					MyLog.v("signup", "left = " + mSlider.getTranslationX() + ",pos = " + left );
					moveToPosAnim(mSlider.getTranslationX(), left);
				}
			}
		});
	}
	
	@Override
	public void setListener(ITopListener listener) {
		mListener = listener;
	}
	
	/**
	 * 根据类型设置选中项：1 手机号，2 邮箱
	 */
	public void setChecked(int type){
		// Checking a button fires the group's change listener above, which recolours the tabs and
		// notifies mListener; any other type leaves the selection unchanged.
		switch(type){
			case SignupConstant.TopConstant.PHONE:
				mPhone.setChecked(true);
				break;
			case SignupConstant.TopConstant.MAIL:
				mMail.setChecked(true);
				break;
		}
	}

	private void setCheckedColor(RadioButton button,boolean isChecked){
		button.setTextColor(isChecked ? 
				CnkiApplication.getInstance().getResources().getColor(R.color.text_normal):
				CnkiApplication.getInstance().getResources().getColor(R.color.text_gray2));
	}

	@Override
	public void animation(int from, int to, int persent) {
		
	}
	
}
