package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * Serializable holder for a similar-literature item; in the sample the FileName and Id hold the
 * same value.
 */
public class LiteratureSimilarBean implements Serializable {
    /**
     * Date : 2017-12
     * Year : 2017
     * Type : 期刊
     * FileName : NHXB201706002
     * Issue : 06
     * Title : 激光熔覆 Fe_62Si_8Mo_(5.5)Cr_4B_(20.5) 合金涂层磨损特性研究(英文)
     * Creator :
     * Id : NHXB201706002
     * Source : 稀有金属材料与工程
     * Summary :
     * Contributor :
     */
    public String Date;
    public String Year;
    public String Type;
    public String FileName;
    public String Issue;
    public String Title;
    public String Creator;
    public String Id;
    public String Source;
    public String Summary;
    public String Contributor;
    /**
     * These fields are absent from the sample and stay null when the record lacks them.
     */
    public String PublicationDate;
    public String PublicationNumber;
    public String StandardNo;
    public String TableName; // 表名
}
