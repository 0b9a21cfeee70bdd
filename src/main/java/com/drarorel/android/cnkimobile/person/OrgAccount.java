/*
 * A mutable record of one organisation account, filled in through setters after construction.
 * Every field is a String or a boolean. getDesc gives a short summary for logging, and toString
 * gives only the login name.
 */
package com.drarorel.android.cnkimobile.person;

/**
 * An organisation account the user is linked to: its login name, title and password, the
 * organisation's name and id, the link status, expiry date and, for a location link, the place.
 */
public class OrgAccount {
	private String mName;
	private String mTitle;
	private String mPassword;
	private String mOrgname;
	private String mId;
	private String mStatus;
	private String mEnddate;
	private String mLongitude;
	private String mLatitude;
	private String mAccociateState;
	private boolean mSeleted;
	private boolean mCanTest;

	/**
	 * Only name, title and password are set here. The other strings start as null and both flags
	 * start as false.
	 */
	public OrgAccount(String name, String title, String password) {
		mName = name;
		mTitle = title;
		mPassword = password;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public String getOrgname() {
		return mOrgname;
	}

	public void setOrgname(String orgname) {
		mOrgname = orgname;
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String status) {
		mStatus = status;
	}

	public String getEnddate() {
		return mEnddate;
	}

	public void setEnddate(String enddate) {
		mEnddate = enddate;
	}

	public String getLongitude() {
		return mLongitude;
	}

	public void setLongitude(String longitude) {
		mLongitude = longitude;
	}

	public String getLatitude() {
		return mLatitude;
	}

	public void setLatitude(String latitude) {
		mLatitude = latitude;
	}

	public String getAccociateState() {
		return mAccociateState;
	}

	public void setAccociateState(String accociateState) {
		mAccociateState = accociateState;
	}

	public boolean getSeleted() {
		return mSeleted;
	}

	/**
	 * The setter is spelled setSeletced, and its getter is getSeleted.
	 */
	public void setSeletced(boolean selected) {
		mSeleted = selected;
	}

	public void setCanTest(boolean canTest) {
		mCanTest = canTest;
	}

	/** All fields, for the log. */
	public String getDesc() {
		// The summary leaves out password, longitude, latitude, the associate state and the test
		// flag.
		return "name=" + mName + ",title=" + mTitle + ",orgname=" + mOrgname + ",id=" + mId
				+ ",status=" + mStatus + ",selected=" + mSeleted + ",enddate=" + mEnddate;
	}

	@Override
	public String toString() {
		// Anything that displays this object through toString shows only the login name.
		return mName;
	}
}
