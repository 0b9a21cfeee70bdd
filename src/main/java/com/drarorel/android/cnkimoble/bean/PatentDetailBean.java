/*
 * Holds the detail record for one patent as public string fields whose names match the keys in the
 * sample comment, and renders them as one line through toString.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * Every field is a public String, including sizes and counts such as a file size of 1.41, so
 * nothing is converted or checked on assignment.
 */
public class PatentDetailBean {
    /**
     * Id : CN200280013542.2
     * Type : 专利
     * FileName : WZGyTlpy20081218007
     * FileSize : 1.41
     * PageCount : 1
     * UpdateDate : 2008-12-18 02:49:06
     * Date : 2008-08-06
     * Title : 中空玻璃透明导电膜电阻片图形的刻划方法和结构
     * Creator :
     * CreatorCode : bmds0024
     * Source : 南京航空航天大学
     * SourceCode :
     * Summary : 本实用新型涉及的是一种中空玻璃透明导电膜电阻片图形的刻划方法和结构，刻划方法是用切割头直接刻划出所需阻半图形的刻痕，并将其中的废料区域断开使其失去导电性；结构是包括一中空玻璃〈（1），中空玻璃1上下两面上设置有导电膜Ⅰ和导电膜Ⅱ，导电膜Ⅰ和导电膜Ⅱ由刻槽（2）分割为立体式结构交错的两部分，当电流通过阻半图形时。 电气触点2、3端就会有阻止片电阻，本实用新型采用的方法能加工出价格低、宽度窄的阻半图形，采用的结构连接可靠、制造成本低、刻划的线路精细准确且能满足自动化、 批量化生产的需求。
     * DownloadedTimes :
     * CitedTimes :
     * KeyWords :
     * ApplicationNumber :
     * PublicationNumber :
     * ApplicationDate : 2007-06-27
     * PublicationDate : 2008-08-06
     * Applicant : 南京航空航天大学
     * Address :
     * ProvinceCode : 江苏省
     * IndependentClaim :
     * MainClaspatentse :
     * Claspatente : 1.中空玻璃透明导电膜电阻片图形的刻划方法和技术，其特征在于采用带硬质合金和高速钢复合齿轮刀头的切割头，采用倾斜角度为刀头的1/2~1/4的单刀刻划和双刀刻划相结合的方式，直接从玻璃膜面单独刻划出所需图形，废料区切断，使废料区失效。2.中空玻璃透明导电膜电阻片及其制造方法。 是通过在普通的玻璃表面覆盖二层导电膜层，用刻痕将导电膜分割为两部分〈，其中一部分导电膜Ⅰ的四周与其它部位相连，在导电膜Ⅰ的两面形成相连的导电面〈，另一部分导电膜Ⅱ。
     * FILETYPE : CAPJ
     */

    public String Id;
    public String Type;
    public String FileName;
    /**
     * Numeric in the sample but stored as text; parse before doing arithmetic.
     */
    public String FileSize;
    public String PageCount;
    /**
     * The sample carries a date with a time of day, while Date below carries only a date, so the
     * two fields do not share one format.
     */
    public String UpdateDate;
    public String Date;
    public String Title;
    public String Creator;
    public String CreatorCode;
    public String Source;
    public String SourceCode;
    public String Summary;
    public String DownloadedTimes;
    public String CitedTimes;
    public String KeyWords;
    public String ApplicationNumber;
    public String PublicationNumber;
    /**
     * Application and publication dates in the sample use year-month-day separated by hyphens.
     */
    public String ApplicationDate;
    public String PublicationDate;
    public String Applicant;
    public String Address;
    /**
     * The sample value here is a province name, not a code.
     */
    public String ProvinceCode;
    public String IndependentClaim;
    public String MainClaspatentse;
    public String Claspatente;
    public String FILETYPE;
    /**
     * Not present in the sample comment and not included in the toString output.
     */
    public String LiteratureStatus;


    /**
     * Lists the fields in declaration order from Id to FILETYPE; a null field prints as the word
     * null between the quotes.
     */
    @Override
    public String toString() {
        return "PatentDetailBean{" +
                "Id='" + Id + '\'' +
                ", Type='" + Type + '\'' +
                ", FileName='" + FileName + '\'' +
                ", FileSize='" + FileSize + '\'' +
                ", PageCount='" + PageCount + '\'' +
                ", UpdateDate='" + UpdateDate + '\'' +
                ", Date='" + Date + '\'' +
                ", Title='" + Title + '\'' +
                ", Creator='" + Creator + '\'' +
                ", CreatorCode='" + CreatorCode + '\'' +
                ", Source='" + Source + '\'' +
                ", SourceCode='" + SourceCode + '\'' +
                ", Summary='" + Summary + '\'' +
                ", DownloadedTimes='" + DownloadedTimes + '\'' +
                ", CitedTimes='" + CitedTimes + '\'' +
                ", KeyWords='" + KeyWords + '\'' +
                ", ApplicationNumber='" + ApplicationNumber + '\'' +
                ", PublicationNumber='" + PublicationNumber + '\'' +
                ", ApplicationDate='" + ApplicationDate + '\'' +
                ", PublicationDate='" + PublicationDate + '\'' +
                ", Applicant='" + Applicant + '\'' +
                ", Address='" + Address + '\'' +
                ", ProvinceCode='" + ProvinceCode + '\'' +
                ", IndependentClaim='" + IndependentClaim + '\'' +
                ", MainClaspatentse='" + MainClaspatentse + '\'' +
                ", Claspatente='" + Claspatente + '\'' +
                ", FILETYPE='" + FILETYPE + '\'' +
                '}';
    }
}
