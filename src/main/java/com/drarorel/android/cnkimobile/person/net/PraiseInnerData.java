/*
 * Holds one liked document parsed from the praise list; PraiseNetImp fills it through the setters,
 * and the getters serve display and cancelling the like.
 */
package com.drarorel.android.cnkimobile.person.net;

/**
 * 点赞.
 */
public class PraiseInnerData {
	/**
	 * Not filled by the list parser, so it stays 0 for parsed entries.
	 */
	private int id;
	private String typeid;
	private String fileid;
	private String title;
	private String time;

	public void setTypeid(String type) {
		typeid = type;
	}

	public void setFileid(String id) {
		fileid = id;
	}

	public void setTitle(String tit) {
		title = tit;
	}

	public void setId(int id_) {
		id = id_;
	}

	public void serTime(String time_) {
		time = time_;
	}

	// 获取数据.
	public String getTypeid() {
		return typeid;
	}

	public String getFileid() {
		return fileid;
	}

	public String getTitle() {
		return title;
	}

	public int getId() {
		return id;
	}

	public String getTime() {
		return time;
	}
}
