package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * 文件描述 : 期刊搜索结果实体类
 */
public class ForeignJournalSearchResultBean implements Serializable {

    /**
     * FromDataBase: NH
     * Id: chcqdk201703008
     * FileName: chcqdk2017050509390004
     * Title: 中国气象服务协会,专家(预测)委员会第二届第
     * Creator: 气象科技
     * Year: 2017
     * ISSUE: 3
     * VOLUME: 45
     * DownloadedTimes: 0
     * CitedTimes: 0
     * JWEIYIMA: CHCQDK
     */
    public String FromDataBase;
    /**
     * Sample values are listed above FromDataBase. All fields are strings, even the numeric ones.
     */
    public String Id;
    public String FileName;
    public String Title;
    public String Creator;
    public String Year;
    public String ISSUE;
    public String VOLUME;
    public String DownloadedTimes;
    public String CitedTimes;
    /**
     * All of these fields are matched by exact name, including upper-case keys such as ISSUE and
     * JWEIYIMA.
     */
    public String JWEIYIMA;
}
