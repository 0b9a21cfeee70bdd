package com.drarorel.android.cnkimoble.bean;

/**
 * 描述：日更新、周更新、月更新使用类
 */

public class DailyUpdateBean {
    /**
     * 文献ID -{@code Id}
     */
    public String Id;
    /**
     * 文献标题 -{@code TITLE}
     */
    public String TITLE;
    /**
     * 文献类型 -{@code TYPE}
     */
    public String TYPE;
    /**
     * Flag kept as a raw string from the response, not a boolean.
     */
    public String ISPUBLISHAHEAD;
    /**
     * 文献所属年
     */
    public String YEAR;
    /**
     * 文献所属期
     */
    public String ISSUE;
    /**
     * Fields without their own comment are still mapped by exact name. The capital-letter spelling
     * must match the keys.
     */
    public String FILENAME;
    public String CREATOR;
    public String UPDATETIME;
    /**
     * 文献更新时间 -{@code DATE}
     */
    public String DATE;
    /**
     * 文献所属总刊期 -{@code YEARISSUE}
     */
    public String YEARISSUE;
    public String JOURNALDBCODES;
    public String SOURCE;
    public String COREJOURNAL;
    /**
     * Separate from TYPE. Java field names are case-sensitive, so both can be filled
     * independently.
     */
    public String Type;
}
