/*
 * Public-field holder for a result flag, a request type, a journal info string and an exists flag.
 */
package com.drarorel.android.cnkimobile.journalinfo;

public class JournalInfoFullPageExistBean {

	public boolean result;
	public String type;
	public String journalInfo;
	public boolean exists;

}
