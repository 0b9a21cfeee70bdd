/*
 * Returns true only for a password of 6 to 20 letters, digits or underscores; null or empty gives
 * false.
 */
package com.drarorel.android.cnkimobile.person.signup;

import android.text.TextUtils;

/**
 * 密码校验的实现 
 * 密码由数字、字母、下划线组成
 * 长度为：6-20位
 * 
 *
 */
public class InvalidPwdImp implements IinValidPwd {

	@Override
	public boolean isInvalidPwd(String pwd){
		if(TextUtils.isEmpty(pwd)){
			return false;
		}
		// For example "abc_12" passes, while "abc12" (five characters) and "abc-123" (hyphen)
		// fail.
		return pwd.matches("^[0-9a-zA-Z_]{6,20}$");
	}
	
}
