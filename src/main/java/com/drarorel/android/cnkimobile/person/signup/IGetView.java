package com.drarorel.android.cnkimobile.person.signup;

/**
 * 获取视图控件的控件 
 * 
 *
 */
public interface IGetView {
	<T> T getViewById(int resId);
}
