package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * Serializable conference record; the upper-case public field names must match the incoming keys
 * exactly.
 */
public class MeetBean implements Serializable {
//    会议编号
    public String NO;
    //    会议日期
    public String BEGINDATE;
    //    会议结束日期
    public String ENDDATE;
    //    会议名称
    public String CONFERENCENAME;
    //    会议英文名称
    public String CONFERENCEENGLISHNAME;
    //    会议分类
    public String CLASS;
    //    国家
    public String COUNTRY;
    //    省份
    public String PROVINCE;
    //    城市
    public String CITY;
    //    注册截止日期
    public String REGISTERDATETIME;
    //    主办单位
    public String SPONSORUNIT;
    //    联系人
    public String LINKMAN;
    //    邮政编码
    public String POSTALCODE;
    //    电话
    public String TELEPHONE;
    //    传真
    public String FAX;
    //    移动电话
    public String MOBILETELEPHONE;
    //    电子邮箱
    public String EMAIL;
    //    地址
    public String ADDRESS;
    //    其它信息
    public String OTHERMODE;
    //    会议介绍
    public String INTRODUCE;
    //    会议安排
    public String CONTENTARRANGE;
}
