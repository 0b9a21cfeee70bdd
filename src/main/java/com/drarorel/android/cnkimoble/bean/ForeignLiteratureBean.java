/*
 * Serializable holder for one foreign-language document in the favourites list, with identity,
 * bibliographic, link and file fields, all public strings. No serialVersionUID is declared, so
 * Java derives one from the class shape; adding or removing a field changes it, and copies
 * serialized before the change can no longer be read.
 */
package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * description：收藏-知网下载的外文文献列表条目对应的Bean类
 */

public class ForeignLiteratureBean implements Serializable {
    /**
     文献类型

     */
    public String Type;
    /**
     文献Id

     */
    public String   Id;
    /**
     文献标识

     */
    public String   FileName;
    /**
     文献标题

     */
    public  String Title;
    /**
     文摘

     */
    public String Summary;
    /**
     作者

     */
    public  String Creator;
    /**
     期刊编码

     */
    public String SourceCode;
    /**
     出版时间

     */
    public String Date;
    /**
     ISSN号

     */
    public String ISSN;
    /**
     关键词

     */
    public String KeyWords;
    /**
     来源

     */
    public  String Source;
    /**
     作者单位

     */
    public String Contributor;
    /**
     更新时间

     */
    public String UpdateDate;
    /**
     摘要链接

     */
    public String ABS_LINK;
    /**
     下载链接--便于同步的DB文件下载

     */
    public String DOWN_LINK;
    /**
     文献DOI号

     */
    public String DOI;
    /**
     文献文件类型 (pdf/caj)

     */
    public String DOC_TYPE;
    /**
     文献语言类型(EN/CH)

     */
    public String Language;
    /**
     表名

     */
    public String PhysicalTableName;
    /**
     * TableName is a separate field from PhysicalTableName, and toString shows only
     * PhysicalTableName.
     */
    public String TableName;
    /**
     文件大小

     */
    public String FileSize;

    /**
     * The lower-case fields from email down to Highlights are not included in toString.
     */
    public String email;
    public String JWEIYIMA;
    public String issue;
    public String journal;
    public String pages;
    public String volum;
    public String year;
    public String Highlights;
    /**
     * Prints sixteen of the twenty-nine fields, ending with PhysicalTableName; DOWN_LINK,
     * DOC_TYPE, Language, TableName, FileSize and the lower-case fields are left out. Null values
     * appear as the word null.
     */
    @Override
    public String toString() {
        return "ForeignLiteratureBean{" +
                "Type='" + Type + '\'' +
                ", Id='" + Id + '\'' +
                ", FileName='" + FileName + '\'' +
                ", Title='" + Title + '\'' +
                ", Summary='" + Summary + '\'' +
                ", Creator='" + Creator + '\'' +
                ", SourceCode='" + SourceCode + '\'' +
                ", Date='" + Date + '\'' +
                ", ISSN='" + ISSN + '\'' +
                ", KeyWords='" + KeyWords + '\'' +
                ", Source='" + Source + '\'' +
                ", Contributor='" + Contributor + '\'' +
                ", UpdateDate='" + UpdateDate + '\'' +
                ", ABS_LINK='" + ABS_LINK + '\'' +
                ", DOI='" + DOI + '\'' +
                ", PhysicalTableName='" + PhysicalTableName + '\'' +
                '}';
    }

}
