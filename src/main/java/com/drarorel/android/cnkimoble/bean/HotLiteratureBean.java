/*
 * Serializable hot-literature entry of eleven public strings covering ids, type, title, author,
 * dates, year, issue and journal code, source and name.
 */
package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

public class HotLiteratureBean implements Serializable {
	public String fileid;//文献id
	public  String typeid;// 文件类型
	public  String filename; //标题
	public String author;//	作者
	public String date ;//时间
	public  String year;//年份
	public  String issue;//date 期刊的总刊期截取的期
	public  String code;// 期刊code
	public String source;// 期刊source
	public String sourcech;//	期刊名称
	/**
	 * time stays a single comma-separated string; the class does not split it.
	 */
	public   String time; //逗号隔开的时间

	/**
	 * Prints all eleven fields in declaration order through a StringBuffer; null fields appear as
	 * null.
	 */
	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer("HotLiteratureBean{");
		sb.append("fileid='").append(fileid).append('\'');
		sb.append(", typeid='").append(typeid).append('\'');
		sb.append(", filename='").append(filename).append('\'');
		sb.append(", author='").append(author).append('\'');
		sb.append(", date='").append(date).append('\'');
		sb.append(", year='").append(year).append('\'');
		sb.append(", issue='").append(issue).append('\'');
		sb.append(", code='").append(code).append('\'');
		sb.append(", source='").append(source).append('\'');
		sb.append(", sourcech='").append(sourcech).append('\'');
		sb.append(", time='").append(time).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
