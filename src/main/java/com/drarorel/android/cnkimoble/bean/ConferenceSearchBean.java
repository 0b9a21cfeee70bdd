/*
 * Public string fields describing one conference search hit, with no behaviour.
 */
package com.drarorel.android.cnkimoble.bean;

public class ConferenceSearchBean {

	public String Id;
	public String ConferenceDate;
	public String Name;
	public String Sponsor;
	public String Type;
	public String ConferenceName;
	public String ArticlesCode;
}
