/*
 * Public fields only: result, journal info, pay, download URL, a String message code and a
 * message.
 */
package com.drarorel.android.cnkimobile.journalinfo;

public class JournalInfoPayBean {
	public boolean result;
	public String journalInfo;

	public int pay;
	public String downurl;

	public String msgcode;
	public String message;
}
