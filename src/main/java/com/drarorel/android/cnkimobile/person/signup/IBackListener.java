/*
 * Single-method callback; ChinaSignUpWindow implements it to pass a back flag to the body.
 */
package com.drarorel.android.cnkimobile.person.signup;

/**
 * 发生返回事件后的回调
 * 
 *
 */
public interface IBackListener {
	void onBack();
}
