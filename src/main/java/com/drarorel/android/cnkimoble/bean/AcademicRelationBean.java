package com.drarorel.android.cnkimoble.bean;

/**
 * 学者 与 相关学术关系
 */
public class AcademicRelationBean {
    /**
     * 相关学者名字
     */
    public String name;
    /**
     * 质量
     */
    public String quality;

    /**
     * 工作单位
     */
    public String unit;

    /**
     * 被引次数
     */
    public String citedTimes;
}
