/*
 * Response holder for organization info; data carries the organization list as a JSON string.
 */
package com.drarorel.android.server;

/**
 * 获取机构详细信息，格式如下：
 * {"data":"[{"id":"c834493e-5c1b-44e9-ac7a-10ba72c1e72f","name":"ddd","url":"d","logourl":"d","active":true}]","result":true}
 */
public class GetOrgInfoBean {
    public String data;
    public String errorcode;
    public String message;
    public boolean result;

}
