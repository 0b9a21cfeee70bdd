/*
 * Phone registration submit: username, password and verification code, plus handler and message
 * code.
 */
package com.drarorel.android.cnkimobile.person.signup;

import android.os.Handler;

/**
 * 提交手机注册信息 
 * 
 *
 */
public interface ISignUpAction {
	void regitster(Handler handler,int what,String username,String password,String identifycode);
}
