/*
 * Callback receiving a start value, an end value and a progress value.
 */
package com.drarorel.android.cnkimobile.person.signup;

public interface IAnimator {
	void animation(int left,int right,int persent);
}
