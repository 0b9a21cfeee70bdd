/*
 * Data-forwarding search view that supplies rotate animations for opening and closing a pop-up,
 * and ignores update(int).
 */
package com.drarorel.android.cnkimobile.search;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public abstract class AbsSearchResultViewBaseAnimation extends AbsSearchResultViewGetData{

	public AbsSearchResultViewBaseAnimation(Activity activity,IViewGet data) {
		super(activity,data);
	}
	
	@Override
	public void update(int flag) {
	}
	
	/**
	 * 内部产生
	 */
	protected Animation getPopAnimation() {
		// Rotates from 0 to 180 degrees about the view's centre in 200 ms, once; fillAfter keeps
		// the view at 180 when it ends.
		RotateAnimation animation = new RotateAnimation(0, 180,
		        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
		        0.5f);
		animation.setDuration(200);// 设置动画持续时间
		animation.setRepeatCount(0);// 设置重复次数
		animation.setFillAfter(true);
		return animation;
	}

	protected Animation getPopCloseAnimation() {
		// Continues from 180 to 360 degrees, so together the two animations make one full turn
		// back to the start.
		RotateAnimation animation = new RotateAnimation(180, 360,
		        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
		        0.5f);
		animation.setDuration(200);// 设置动画持续时间
		animation.setRepeatCount(0);// 设置重复次数
		animation.setFillAfter(true);
		return animation;
	}
}
