/*
 * Carries one contact's detail fields as strings and turns them into either ContentValues for a
 * database write or a String map, each under keys spelled like the fields. Only id and name start
 * as null; every other field starts empty, so a freshly built bean gives blank strings rather than
 * nulls for those nine keys.
 */
package com.android.app.db.bean;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.Map;

public class ContactDetailBean {

	/**
	 * Unlike the other fields, id and name have no default value, so until they are set they show
	 * up as null in toString, the map and the ContentValues.
	 */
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
		// Fields appear in a fixed order that puts gender last; for example, a fresh bean prints
		// id=null,name=null,avatar=,mobile= and so on, ending with gender=.
		return "id="+id+",name="+name+",avatar="+avatar+",mobile="+mobile+",pinyin="+pinyin+",email="+email
				+",memberId="+memberId+",updateDate="+updateDate+",wxid="+wxid+",attrs="+attrs+",gender="+gender;
	}
	
	/**
	 * Every field is put under a key equal to its field name.
	 */
	public ContentValues beanToContentValues(){
		// A null id or name is stored as a null value, so inserting these values writes SQL NULL
		// for that column rather than an empty string.
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("name", name);
		cv.put("avatar", avatar);
		cv.put("mobile", mobile);
		cv.put("pinyin", pinyin);
		cv.put("memberId", memberId);
		cv.put("email", email);
		cv.put("gender", gender);
		cv.put("updateDate", updateDate);
		cv.put("wxid", wxid);
		cv.put("attrs", attrs);
		
		return cv;
	}
	
	/**
	 * Every field is put under a key equal to its field name, so each field is reachable
	 * through this map.
	 */
	public Map<String, String> beanToMap(){
		// HashMap accepts the null id or name as values, so containsKey is true for all eleven
		// keys even when get returns null.
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("name", name);
		map.put("avatar", avatar);
		map.put("mobile", mobile);
		map.put("pinyin", pinyin);
		map.put("memberId", memberId);
		map.put("email", email);
		map.put("gender", gender);
		map.put("updateDate", updateDate);
		map.put("wxid", wxid);
		map.put("attrs", attrs);
		
		return map;
	}
	
	
	
}
