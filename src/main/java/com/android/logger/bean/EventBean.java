/*
 * A click-event record holding an event code, an event name, a target and a long timestamp, each
 * written only through its setter, stacked on the user fields of UserBaseBean.
 */
package com.android.logger.bean;

/**
 * 点击事件记录。
 */
public class EventBean extends UserBaseBean {

    private String eventCode;
    private String eventName;
    private long timestamp;
    private String target;

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
