/*
 * Holds a score payment result; errorcode and pay read 0 and result reads false when never
 * assigned.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * 支付积分bean
 */

public class ScorePayBean {
    public int errorcode;
    public String message;
    public String ip;
    public String ProcessingTime;
    public int pay;
    public String id;
    public boolean result;
    public String downurl;
}
