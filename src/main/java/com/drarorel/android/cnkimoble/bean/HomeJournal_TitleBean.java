/*
 * Home-page journal block: the journal code, the title, the article list and the author list are
 * public, while name and yearIssue are private behind accessors.
 */
package com.drarorel.android.cnkimoble.bean;

import java.util.List;

public class HomeJournal_TitleBean {

	public String ationId ; //期刊的code - 精英版使用
	private String name ; //期刊表名
	private String yearIssue; // 时间 总刊期年
	public List<JournalDetailBean> journalDetailBeanList;//期刊的文章列表
    public List<PagerDirector_lBean> pagerDirectorLBeanList; //作者列表
	public String title ;// 标题

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The accessor pair is spelled Yearissue while the field is yearIssue; callers must use the
	 * accessor's spelling.
	 */
	public String getYearissue() {
		return yearIssue;
	}

	public void setYearissue(String yearIssue) {
		this.yearIssue = yearIssue;
	}

	/**
	 * Leaves out title and journalDetailBeanList.
	 */
	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer("HomeJournal_TitleBean{");
		sb.append("ationId='").append(ationId).append('\'');
		sb.append(", name='").append(name).append('\'');
		sb.append(", yearIssue='").append(yearIssue).append('\'');
		sb.append(", pagerDirectorLBeanList=").append(pagerDirectorLBeanList);
		sb.append('}');
		return sb.toString();
	}
}
