/*
 * Home-page quick-news item with ids, codes, names, a time, an article count, a foreign update
 * count and a list of PagerDirector_lBean entries.
 */
package com.drarorel.android.cnkimoble.bean;

import java.util.List;

public class HomeFastNewsBean {
	//作者 id	作者编码
	public String id; // 文献id	
	/**
	 * Nothing here checks the value, so any string is accepted.
	 */
	public String type; // 类型：1 学科, 2 学者, 3 热点, 4 主题
	public String sortcode; //	文献code	作者id
    public String code; //期刊code（首页期刊名字）
    public String name; //期刊名字（置顶）
    public String pathname; //文章名字 or 推广的期刊名字
    public String time; //发表时间
    /**
     * count and foreignUpdateCount are ints, so they read as 0 when never set.
     */
    public int count; //-文章数量{@code count}
    //更新数量
    public int foreignUpdateCount;
    public List<PagerDirector_lBean> pagerDirectorLBeanList; //作者列表

	/**
	 * Leaves out type; the list prints through its own toString, or as null when unset.
	 */
	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer("HomeFastNewsBean{");
		sb.append("id='").append(id).append('\'');
		sb.append(", sortcode='").append(sortcode).append('\'');
		sb.append(", code='").append(code).append('\'');
		sb.append(", name='").append(name).append('\'');
		sb.append(", pathname='").append(pathname).append('\'');
		sb.append(", time='").append(time).append('\'');
		sb.append(", count=").append(count);
		sb.append(", foreignUpdateCount=").append(foreignUpdateCount);
		sb.append(", pagerDirectorLBeanList=").append(pagerDirectorLBeanList);
		sb.append('}');
		return sb.toString();
	}
}
