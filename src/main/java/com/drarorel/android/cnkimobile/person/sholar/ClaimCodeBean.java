/*
 * Holds a single code string, mCode, as a plain public bean.
 */
package com.drarorel.android.cnkimobile.person.sholar;

/**
 * 普通认领
 * 
 *
 */
public class ClaimCodeBean {
	public String mCode;
}
