/*
 * String constants used as keys and tags, such as the account-data key under which GlobalData
 * stores its AccountData.
 */
package com.android.framework.global;

public class CommonTag {

	public final static String INTENT_PAGE="intent_page";
	public final static String BIND_TYPE="bindType";
	public final static String COOKIE="Cookie";
	public final static String SESSION_ID="SESSION_ID";
	public final static String GLOBAL_BUNDLE="GLOBAL_BUNDLE";
	public final static String ACCOUNT_DATA="accountData";



}
