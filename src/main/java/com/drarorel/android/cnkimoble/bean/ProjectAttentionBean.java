package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * This is a union of the sample keys from several responses, and any key that is missing stays
 * null. TotalAmount1 and CreateYear do not appear in the samples.
 */
public class ProjectAttentionBean implements Serializable {

    /**
     * Title : 生物型材料的3D打印制作方法及装置、骨组织工程系统
     * Creator :
     * Organizer : 北京印刷学院
     * Date : 2017/9/25 18:20:20
     */
 /**
     * ReleAchievements : 3
     * EndDate : 2016-08-01
     * Contributor :
     * Link :
     * Status : 未申报项目
     * Nature : 新建栏目
     */
    public String Title;
    /**
     * LinkName : 扬州大学
     * SubjectName : 材料和化工
     * FundAchievements : 1
     * FundDescription : 1、发明，发明专利申请 1 项。
     * TotalAmount : 拨款（国家、省、市县及企事业等单位）：1.5
     * NatureDescription : 扬州大学西北角科技园小微企业创业孵化园初步设计费。
     * AchievementSummary : 加大学校西北角扬州大学科技园孵化创业体支持
     * CreateTime : 2017-10-16
     * Level : 市厅级
     * AchievementIds : 35451772
     * SubjectCode : S04,S06
     */

    public String Creator;
    public String Organizer;
    public String Date;
    public String ReleAchievements;
    public String EndDate;
    public String Contributor;
    public String Link;
    public String Status;
    public String Nature;
    public String LinkName;
    public String SubjectName;
    public String FundAchievements;
    public String FundDescription;
    public String TotalAmount;
    public String TotalAmount1;
    public String NatureDescription;
    public String AchievementSummary;
    public String CreateTime;
    public String Level;
    public String AchievementIds;
    public String SubjectCode;

    public String CreateYear;
}
