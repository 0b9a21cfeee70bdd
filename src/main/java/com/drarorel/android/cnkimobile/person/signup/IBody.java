/*
 * Package-private body of a sign-up window; setBack hands it a back flag.
 */
package com.drarorel.android.cnkimobile.person.signup;

/**
 * 视图正文部分 
 * 
 *
 */
interface IBody {
	void setBack(boolean isBack);
}
