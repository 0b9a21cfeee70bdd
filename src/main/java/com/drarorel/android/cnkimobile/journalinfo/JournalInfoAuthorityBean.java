/*
 * Public fields only, with no logic: result and passed flags, price, balance, ticket, scores, page
 * count, download URL, message code and message.
 */
package com.drarorel.android.cnkimobile.journalinfo;

public class JournalInfoAuthorityBean {
	public boolean result;
	public String journalInfo;
	public String downurl;
	public String feeuser;
	public double userbalance;
	public double userticket;
	public double price;
	public int pagecount;
	public int allscore;
	public int curscore;
	public int msgcode; 
	public String message;
	public boolean passed;
}
