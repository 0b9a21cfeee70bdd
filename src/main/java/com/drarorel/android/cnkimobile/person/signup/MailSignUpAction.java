/*
 * Submits a mail registration through CnkiToken.UserManagerThread.registerUser, passing the
 * username both as the name and again as the last argument.
 */
package com.drarorel.android.cnkimobile.person.signup;

import android.os.Handler;

import com.drarorel.android.server.CnkiToken;

/**
 * 提交邮箱注册信息的服务 
 * 
 *
 */
public class MailSignUpAction implements ISignUpMailAction  {
	@Override
	public void regitster(Handler handler, int what, String username,
			String password) {
		CnkiToken.UserManagerThread.registerUser(handler, what, username, password, username);
	}
}
