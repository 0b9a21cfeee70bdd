package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * Field names mirror the sample keys. The dates arrive in mixed formats, slash with time and
 * dashes, and are kept as raw strings.
 */
public class ProjectsBean implements Serializable {

    /**
     * Title : 新能源路用材料与智能化道路的关键技术研究
     * Contributor :
     * Link :
     * Status : 已申报项目
     * Nature : 科技创新项目
     * LinkName : 河北经贸职业技术学院
     * SubjectName : 材料和化工
     * Date : 2017/8/30 16:24:16
     * EndDate : 2019-05-01
     * UpdateDate : 2018/4/23 9:17:09
     */

    public String Title;
    public String Contributor;
    public String Link;
    public String Status;
    public String Nature;
    public String LinkName;
    public String SubjectName;
    public String Date;
    public String EndDate;
    public String UpdateDate;
}
