/*
 * A TranslateAnimation that also keeps a reference to one other view, given at construction, for
 * as long as the animation object exists.
 */
package com.drarorel.android.component;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * A slide that keeps the view it replaces (or null) for as long as the slide lives.
 */
public class MyTranslateAnimation extends TranslateAnimation {
	private final View mOldView;

	public MyTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, View oldView) {
		super(fromXDelta, toXDelta, fromYDelta, toYDelta);
		mOldView = oldView;
	}
}
