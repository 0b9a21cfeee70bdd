/*
 * Mutable holder for the four fields that identify a journal issue. JournalInfo posts one on the
 * EventBus when building a request's JSON fails, so subscribers can tell which issue failed. The
 * no-argument constructor leaves all fields null.
 */
package com.drarorel.android.cnkimobile.journalinfo;

public class JournalInfoFn {
	private String dbcode;
	private String year;
	private String issue;
	private String titlepy;
	public JournalInfoFn()
	{
		
	}
	public JournalInfoFn(String dbcode, String year, String issue, String titlepy) {
		super();
		this.dbcode = dbcode;
		this.year = year;
		this.issue = issue;
		this.titlepy = titlepy;
	}

	public String getDbcode() {
		return dbcode;
	}

	public void setDbcode(String dbcode) {
		this.dbcode = dbcode;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getIssue() {
		return issue;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}

	public String getTitlepy() {
		return titlepy;
	}

	public void setTitlepy(String titlepy) {
		this.titlepy = titlepy;
	}
}
