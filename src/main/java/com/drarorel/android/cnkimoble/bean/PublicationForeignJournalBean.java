/*
 * Holds one journal's descriptive record as nineteen public strings named after the sample keys,
 * and prints all nineteen through toString in declaration order.
 */
package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

public class PublicationForeignJournalBean implements Serializable {

    /**
     * JTITLE : 中国糖料
     * JWEIYIMA : CN 45-1151/TS
     * Cyc : 双月刊
     * CYKM : 16-142
     * ORISUBJECT : 工业
     * CORE_INDEXEDBY : 核心期刊,Ei Compendex,中国核心期刊（遴选）数据库,中国科技核心期刊,中文核心期刊要目总览
     * IMG_URL : 8353ef67-93ba-4880-8d88-2e51833b0054.jpg
     * IMPACTFACTOR : 0.848
     * Type : 外国期刊
     * Id : MYNJCZY201506
     * PUBLISHER : 全国推荐
     * FREQUENCYFZ : 双月刊
     * ISSN : 1000-9841
     * OUNTRYDISTRICT : 全国推荐
     * FLANGUAGEFZ : 全国推荐
     * STARTYEAR : 1979
     * CONTENTTYPE : 全国推荐
     * EDITORS :
     * DESCRIPTION : 全国推荐
     */

    public String JTITLE;
    public String JWEIYIMA;
    public String Cyc;
    public String CYKM;
    public String ORISUBJECT;
    /**
     * Several index names in one string, separated by commas in the sample.
     */
    public String CORE_INDEXEDBY;
    /**
     * The sample holds only an image file name, not a full address, so the caller must build the
     * location.
     */
    public String IMG_URL;
    /**
     * A decimal stored as text, for example 0.848; parse it before comparing or sorting.
     */
    public String IMPACTFACTOR;
    public String Type;
    public String Id;
    public String PUBLISHER;
    public String FREQUENCYFZ;
    public String ISSN;
    /**
     * Use the field name as spelled here, OUNTRYDISTRICT, when reading or matching it.
     */
    public String OUNTRYDISTRICT;
    public String FLANGUAGEFZ;
    /**
     * A four-digit year as text in the sample, for example 1979.
     */
    public String STARTYEAR;
    public String CONTENTTYPE;
    public String EDITORS;
    public String DESCRIPTION;

    /**
     * Null fields print as the word null inside the quotes.
     */
    @Override
    public String toString() {
        return "PublicationForeignJournalBean{" +
                "JTITLE='" + JTITLE + '\'' +
                ", JWEIYIMA='" + JWEIYIMA + '\'' +
                ", Cyc='" + Cyc + '\'' +
                ", CYKM='" + CYKM + '\'' +
                ", ORISUBJECT='" + ORISUBJECT + '\'' +
                ", CORE_INDEXEDBY='" + CORE_INDEXEDBY + '\'' +
                ", IMG_URL='" + IMG_URL + '\'' +
                ", IMPACTFACTOR='" + IMPACTFACTOR + '\'' +
                ", Type='" + Type + '\'' +
                ", Id='" + Id + '\'' +
                ", PUBLISHER='" + PUBLISHER + '\'' +
                ", FREQUENCYFZ='" + FREQUENCYFZ + '\'' +
                ", ISSN='" + ISSN + '\'' +
                ", OUNTRYDISTRICT='" + OUNTRYDISTRICT + '\'' +
                ", FLANGUAGEFZ='" + FLANGUAGEFZ + '\'' +
                ", STARTYEAR='" + STARTYEAR + '\'' +
                ", CONTENTTYPE='" + CONTENTTYPE + '\'' +
                ", EDITORS='" + EDITORS + '\'' +
                ", DESCRIPTION='" + DESCRIPTION + '\'' +
                '}';
    }
}
