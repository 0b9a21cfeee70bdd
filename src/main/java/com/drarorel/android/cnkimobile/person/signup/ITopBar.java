/*
 * Top bar contract: it accepts a tab-change listener and a back listener.
 */
package com.drarorel.android.cnkimobile.person.signup;

/**
 * 顶部切换栏行为接口
 * 
 *
 */
interface ITopBar {
	void setListener(ITopListener listener);
	void setOnBackListener(IBackListener listener);
}
