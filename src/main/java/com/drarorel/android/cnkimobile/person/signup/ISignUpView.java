package com.drarorel.android.cnkimobile.person.signup;

/**
 * 注册视图接口 
 * 
 *
 */
public interface ISignUpView {
	/**
	 * 弹出等待
	 */
	void progress();
	
	/**
	 * 注册提交回调接口
	 * @param responseHint 提示信息
	 * @param result 用于返回提示信息
	 */
	<T> void callBack(String responseHint,T result);
}
