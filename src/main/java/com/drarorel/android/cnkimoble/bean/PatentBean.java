package com.drarorel.android.cnkimoble.bean;

/**
 * 专利的数据的常用属性
 */
public class PatentBean {
    public String type;//专利（专利）
    public String id;//CNZX200721000497.1（专利号）
    public String cited;//被引次数
    public String fileName;//WZGyTlpy20081218007
    public String download;//下载次数
    public String sourceCode;//bmds0024
    public String openDate;//2008-08-06（公开日期）
    public String page;//1（页数）
    public String inventor;//发明人
    public String applyDate;//2007-06-27（申请日期）
    public String applyPerson;//南京航空航天大学（申请人）
    public String source;//CPFD
    public String contributor;//bmds0024-发明人
    public String tittle;//中空玻璃透明导电膜电阻片图形的刻划方法和结构
    public String summary;//本实用新型涉及的是一种中空玻璃透明导电膜电阻片图形的刻划方法和结构，刻划方法是用切割头直接刻划出所需阻半图形的刻痕，并将其中的废料区域断开使其失去导电性；结构是包括一中空玻璃〈（1），中空玻璃1上下两面上设置有导电膜Ⅰ和导电膜Ⅱ，导电膜Ⅰ和导电膜Ⅱ由刻槽（2）分割为立体式结构交错的两部分，当电流通过阻半图形时。 电气触点2、3端就会有阻止片电阻，本实用新型采用的方法能加工出价格低、宽度窄的阻半图形，采用的结构连接可靠、制造成本低、刻划的线路精细准确且能满足自动化、 批量化生产的需求。
    public String creator;//作者
    public String contributorCode;

    public PatentBean() {
    }


}
