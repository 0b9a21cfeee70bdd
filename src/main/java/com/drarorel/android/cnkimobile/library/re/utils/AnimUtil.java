/*
 * Short property animations for views.
 */
package com.drarorel.android.cnkimobile.library.re.utils;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Small view animations.
 */
public class AnimUtil {
	/**
	 * ObjectAnimator durations are in milliseconds, so this is 200 ms.
	 */
	private static final long DURATION = 200;

	/** Slides the view horizontally from one translation to another. */
	public static void move(View view, float from, float to) {
		// Animates the view's translationX property from "from" to "to".
		ObjectAnimator.ofFloat(view, "translationX", from, to).setDuration(DURATION).start();
	}
}
