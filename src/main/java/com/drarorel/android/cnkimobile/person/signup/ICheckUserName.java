/*
 * Username existence check taking a Handler and a message code what alongside the name.
 */
package com.drarorel.android.cnkimobile.person.signup;

import android.os.Handler;

/**
 * 校验用户名是否存在 
 * 
 *
 */
public interface ICheckUserName {
	void checkUserName(Handler handler,int what,String username);
}
