/*
 * One recommended article for the guess-you-are-interested list. It adds a title, an author, a
 * source, a year, an issue, a date, a picture file name and a category code to BaseODataBean, all
 * as public strings with no checks.
 */
package com.drarorel.android.cnkimoble.bean;

import com.drarorel.android.cnkimoble.base.BaseODataBean;

/**
 * 描述：猜您感兴趣Bean
 */

public class GuessYouInterestedBean extends BaseODataBean {
    /**
     * 创建人 -{@code Creator}
     */
    public String Creator;
    /**
     * 标题-{@code Title}
     */
    public String Title;
    /**
     * 来源 -{@code Source}
     */
    public String Source;
    /**
     * 所属年份与期 -{@code Year}
     */
    public String Year;
    /**
     * 期-{@code Issue}
     */
    public String Issue;
    /**
     * 时间 -{@code Date}
     */
    public String Date;
    /**
     * 插图-{@code PriorityFileName}
     */
    public String PriorityFileName;
    /**
     * 分类-{@code IndustryCatagoryCode}
     */
    public String IndustryCatagoryCode;

    /**
     * Also prints Type and Id; they are not declared here, so they come from BaseODataBean. Null
     * values print as null.
     */
    @Override
    public String toString() {
        return "GuessYouInterestedBean{" +
                "Creator='" + Creator + '\'' +
                ", Title='" + Title + '\'' +
                ", Source='" + Source + '\'' +
                ", Year='" + Year + '\'' +
                ", Issue='" + Issue + '\'' +
                ", Date='" + Date + '\'' +
                ", PriorityFileName='" + PriorityFileName + '\'' +
                ", IndustryCatagoryCode='" + IndustryCatagoryCode + '\'' +
                ", Type='" + Type + '\'' +
                ", Id='" + Id + '\'' +
                '}';
    }
}
