/*
 * Holds one frequent contact's id, name and timestamp. It has no setters, so its values are fixed
 * by the three-argument constructor; the no-argument constructor leaves both strings null and time
 * at 0.
 */
package com.android.app.db.bean;

/**
 * 
* @ClassName: FrequentContactsBean 
* @Description: 常用联系人
*
 */
public class FrequentContactsBean {
	private String contactsId; //联系人id
	private String name;//联系人名称
	private long time;//创建时间
	public FrequentContactsBean() {
		
	}
	public FrequentContactsBean(String contactsId, String name, long time) {
		super();
		this.contactsId = contactsId;
		this.name = name;
		this.time = time;
	}
	public String getContactsId() {
		return contactsId;
	}
	public long getTime() {
		return time;
	}
	public String getName() {
		return name;
	}
	
	@Override
	public String toString() {
		return "FrequentContactsBean{" +
				"contactsId='" + contactsId + '\'' +
				", time=" + time +
				'}';
	}
}
