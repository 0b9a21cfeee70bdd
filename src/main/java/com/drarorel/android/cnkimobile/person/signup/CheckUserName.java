/*
 * Delegates the username-existence check to CnkiToken.UserManagerThread, passing the handler and
 * the message code what along with the name.
 */
package com.drarorel.android.cnkimobile.person.signup;

import android.os.Handler;

import com.drarorel.android.server.CnkiToken;

/**
 * 校验用户是否存在 
 * 
 *
 */
public class CheckUserName implements ICheckUserName {
	@Override
	public void checkUserName(Handler handler,int what,String username){
		CnkiToken.UserManagerThread.checkUserNameExist(handler,what,username);
	}
}
