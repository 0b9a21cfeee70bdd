/*
 * Plain holder for one conference's data; every field is a public string, counts and dates
 * included, read and written directly.
 */
package com.drarorel.android.cnkimoble.bean;

public class ConferenceBean{



	public String Id;
	public String ConferenceDate;
	public String ConferenceVenue;
	public String PublishDate;
	public String DocCount;
	public String ConferenceName;
	public String ArticlesCode;
	public String ConferenceSeriesCode;
	public String SocietyName;
	public String DownloadedTimes;
	public String Type;

}
