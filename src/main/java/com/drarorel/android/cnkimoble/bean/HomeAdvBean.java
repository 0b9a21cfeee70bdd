/*
 * Serializable home-page promotion entry: a title, a keyword, a type, flags for pinning and
 * recommending, a summary, a link type, a time and two image ids. Every field is a public string,
 * so the two flags are stored as text rather than booleans.
 */
package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

public class HomeAdvBean implements Serializable{

	/**
     * 名称-{@code title}
	 */
	public String title;
	/**
     * 名称-{@code keyword}
	 */
	public String keyword;
    /**
     * 类型type-{@code type}
     */
    public String type;
	/**
     * 置顶否-{@code istop}
	 */
	public String istop;
	/**
     * 概要-{@code summary}
	 */
	public String summary;
	/**
     * 链接类型-{@code linktype}
	 */ 
	public String linktype;
	/**
     * 关注否-{@code isrecomd}
	 */
	public String isrecomd; 
	/**
     * 时间-{@code time}
	 */
	public String time; 
	/**
     * 首页缩略图-{@code simageid}
	 */
	public String simageid;
	/**
     * 首页大图-{@code bimageid}
	 */
	public String bimageid;
	
	/**
	 * Builds the text with a StringBuffer in declaration order; StringBuffer.append writes null as
	 * the word null, so unset fields show as null instead of throwing.
	 */
	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer("HomeAdvBean{");
		sb.append("title='").append(title).append('\'');
		sb.append(", keyword='").append(keyword).append('\'');
		sb.append(", type='").append(type).append('\'');
		sb.append(", istop='").append(istop).append('\'');
		sb.append(", summary='").append(summary).append('\'');
		sb.append(", linktype='").append(linktype).append('\'');
		sb.append(", isrecomd='").append(isrecomd).append('\'');
		sb.append(", time='").append(time).append('\'');
		sb.append(", simageid='").append(simageid).append('\'');
		sb.append(", bimageid='").append(bimageid).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
