/*
 * Receives the top bar's phone and mail tab selections, plus a setChecked call.
 */
package com.drarorel.android.cnkimobile.person.signup;

/**
 * 切换栏切换注册信息监听器 
 * 
 *
 */
interface ITopListener {
	void onPhoneChecked();
	void onMailChecked();
	void setChecked();
}
