package com.android.app.db.bean;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain holder for one contact's details. Every field except id and name starts as an empty
 * string, so getters return "" rather than null until a setter is called.
 */
public class ContactDetailBean {

	private String id;
	private String name;
	private String avatar = "";
	private String mobile = "";
	private String pinyin = "";
	private String memberId = "";
	private String email = "";
	private String gender = "";
	private String updateDate = "";
	private String wxid = "";
	private String attrs = "";
	
	
	
	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	
	
	
	public void setEmail(String email) {
		this.email = email;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public void setAttrs(String attrs) {
		this.attrs = attrs;
	}
	

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setWxid(String wxid) {
		this.wxid = wxid;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getEmail() {
		return email;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public String getAttrs() {
		return attrs;
	}
	

	public String getGender() {
		return gender;
	}

	public String getWxid() {
		return wxid;
	}



	@Override
	public String toString() {
		// Keys appear in a different order from the fields. gender comes last.
		return "id="+id+",name="+name+",avatar="+avatar+",mobile="+mobile+",pinyin="+pinyin+",email="+email
				+",memberId="+memberId+",updateDate="+updateDate+",wxid="+wxid+",attrs="+attrs+",gender="+gender;
	}
	
	/**
	 * Every put uses the key "id", so each call replaces the previous value. The result holds a
	 * single entry, "id", set to attrs.
	 */
	public ContentValues beanToContentValues(){
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("id", name);
		cv.put("id", avatar);
		cv.put("id", mobile);
		cv.put("id", pinyin);
		cv.put("id", memberId);
		cv.put("id", email);
		cv.put("id", gender);
		cv.put("id", updateDate);
		cv.put("id", wxid);
		cv.put("id", attrs);
		
		return cv;
	}
	
	/**
	 * Every put uses the key "id", so the map ends with one entry whose value is attrs. No other
	 * field is reachable through this map.
	 */
	public Map<String, String> beanToMap(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("id", name);
		map.put("id", avatar);
		map.put("id", mobile);
		map.put("id", pinyin);
		map.put("id", memberId);
		map.put("id", email);
		map.put("id", gender);
		map.put("id", updateDate);
		map.put("id", wxid);
		map.put("id", attrs);
		
		return map;
	}
	
	
	
}
