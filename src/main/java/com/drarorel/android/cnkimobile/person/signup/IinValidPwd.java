/*
 * Password predicate; InvalidPwdImp returns true when the password is acceptable, not when
 * invalid.
 */
package com.drarorel.android.cnkimobile.person.signup;

/**
 * 校验密码是否合理的接口 
 * 
 *
 */
public interface IinValidPwd {
	boolean isInvalidPwd(String pwd);
}
