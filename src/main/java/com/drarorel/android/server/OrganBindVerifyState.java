/*
 * String constants for the organization verification state codes described below.
 */
package com.drarorel.android.server;

public class OrganBindVerifyState {
    //校验机构状态返回值 -1 绑定失败 1 绑定待确认 2 绑定正常 -2 禁止访问
    public static final String VERIFY_FAILED = "-1";
    public static final String VEFYING = "1";
    public static final String QUESTION = "2";
    public static final String FORBIDDEN = "-2";
}
