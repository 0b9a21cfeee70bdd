/*
 * A web-page interaction record with an action code, an action name and a long start time, added
 * to the user fields of UserBaseBean.
 */
package com.android.logger.bean;

/**
 * 网页交互（JSSDK）事件记录。
 */
public class JssdkBean extends UserBaseBean {

    private String actCode;
    private String actName;
    private long startTime;

    public void setActCode(String actCode) {
        this.actCode = actCode;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
