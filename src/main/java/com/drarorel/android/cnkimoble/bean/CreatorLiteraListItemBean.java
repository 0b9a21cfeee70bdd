/*
 * List item for an author or institution that adds a code, a name, a unit, a research field and a
 * first-release time to the fields of BaseLiteraListItemBean.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * description：作者/机构非精英版本实体
 */

public class CreatorLiteraListItemBean extends BaseLiteraListItemBean {

    /**
     * "code": "作者/机构id",
     */
    public String  code;
    /**
     * "name": "作者姓名/机构名称",
     */
    public String name;
    /**
     * "contributor": "作者所在单位",
     */
    public String contributor;
    /**
     * "investigation": "研究领域",
     */
    public String investigation;
    /**
     * "time": "首发时间"
     */
    public String time;

    /**
     * Also prints the inherited pagerDirectorLBeanList, whose text comes from that list's own
     * toString; null fields print as the word null.
     */
    @Override
    public String toString() {
        return "CreatorLiteraListItemBean{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", contributor='" + contributor + '\'' +
                ", investigation='" + investigation + '\'' +
                ", time='" + time + '\'' +
                ", pagerDirectorLBeanList=" + pagerDirectorLBeanList +
                '}';
    }
}
