package com.drarorel.android.cnkimobile.person.similar;

/**
 * One similar document of a result list: its id, type, title, author, source and date.
 */
public class SimilarInfo {
	private String mId;
	private String mType;
	private String mTitle;
	private String mAuthor;
	private String mSource;
	private String mDate;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getAuthor() {
		return mAuthor;
	}

	public void setAuthor(String author) {
		mAuthor = author;
	}

	public String getSource() {
		return mSource;
	}

	public void setSource(String source) {
		mSource = source;
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		mDate = date;
	}
}
