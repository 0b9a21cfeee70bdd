/*
 * Mail registration submit taking username and password plus a handler and message code.
 */
package com.drarorel.android.cnkimobile.person.signup;

import android.os.Handler;

/**
 * 邮箱注册
 * 
 *
 */
public interface ISignUpMailAction {
	void regitster(Handler handler,int what,String username,String password);
}
