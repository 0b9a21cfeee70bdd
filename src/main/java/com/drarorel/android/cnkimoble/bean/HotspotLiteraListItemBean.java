/*
 * Hot-topic list item that adds an id, a title, the two expressions, a keyword code and a time to
 * the fields of BaseLiteraListItemBean.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * description：热点课题非精英版本实体
 */

public class HotspotLiteraListItemBean extends BaseLiteraListItemBean {
    /**
     * "spotid" : "热点编码",
     */
    public String spotid;
    /**
     * "title": "热点标题",
     */
    public String title;
    /**
     * "expression": "实际检索表达式",
     */
    public String expression;
    /**
     * "seaformal": "检索表达式",
     */
    public String seaformal;
    /**
     * "sortcode": "热点关键词",
     */
    public String sortcode;
    /**
     * "time": "热点所属时间轴（相当于首发时间）"
     */
    public String time;

    /**
     * Prints the inherited pagerDirectorLBeanList first, then the six fields declared here; null
     * values show as the word null.
     */
    @Override
    public String toString() {
        return "HotspotLiteraListItemBean{" +
                "pagerDirectorLBeanList=" + pagerDirectorLBeanList +
                ", spotid='" + spotid + '\'' +
                ", title='" + title + '\'' +
                ", expression='" + expression + '\'' +
                ", seaformal='" + seaformal + '\'' +
                ", sortcode='" + sortcode + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
