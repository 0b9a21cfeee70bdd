/*
 * Serializable hot-topic entry holding an id, a title, two search expressions, a category, a time,
 * an image path and two int counts.
 */
package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

public class HotTopic implements Serializable {
	public String spotid;
	public String title; //热点标题
	public String expression; //表达式
	public String seaformal ; //搜索表格式
	public String sortcode ;//热点分类
	public String time ;//时间
    /**
     * Both counts are ints, so they read as 0 until they are set.
     */
    public int totalCount;
	//更新数量
	public int updateCount;
	public String path;//图片

	/**
	 * Leaves out totalCount and updateCount; null string fields print as null.
	 */
	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer("HotTopic{");
		sb.append("spotid='").append(spotid).append('\'');
		sb.append(", title='").append(title).append('\'');
		sb.append(", expression='").append(expression).append('\'');
		sb.append(", seaformal='").append(seaformal).append('\'');
		sb.append(", sortcode='").append(sortcode).append('\'');
		sb.append(", time='").append(time).append('\'');
		sb.append(", path='").append(path).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
