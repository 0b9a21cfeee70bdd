package com.drarorel.android.cnkimoble.bean;

/**
 * 科研现状bean
 */

public class ResearchStatusBean {

    // name 姓名 公开的话传 unit 单位 传 pubVolum 志刊名 传
    // HIndex H指数 传 GIndex G指数 传 citedTimes 被引 传 rank 院系排名 传

     public String name;
     /**
      * Each field here, name included, is sent only when the scholar's profile is public.
      */
     public String unit;
     public String pubVolum;
     public String HIndex;
     public String GIndex;
     public String citedTimes;
     public String rank;
}
