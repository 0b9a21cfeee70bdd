package com.drarorel.android.cnkimoble.bean;

/**
 * 文件描述 : 期刊年期实体类
 */
public class ForeignJournalYearIssueBean {
    /**
     * ALLCOUNT: 0
     * YVSWEIYIMA: YVSNMLXB__acbbacab
     * JWEIYIMA: CHCQDK__
     * PYKM: __bbc__
     * YEAR: 2017
     * VOLUME: 45
     * ISSUE: 3
     */
    public String ALLCOUNT;
    /**
     * Example values are listed above ALLCOUNT. Counts and years are kept as strings.
     */
    public String YVSWEIYIMA;
    public String JWEIYIMA;
    public String PYKM;
    public String YEAR;
    public String VOLUME;
    public String ISSUE;
}
