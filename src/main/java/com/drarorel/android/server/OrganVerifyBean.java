/*
 * Verification reply; message itself holds nested JSON with its own result and error code.
 */
package com.drarorel.android.server;

public class OrganVerifyBean {

    /**
     * errorcode :
     * message : {"result":0,"errcode":"3","message":"密码错误"}
     * result : true
     */
    public String errorcode;
    public String message;
    public boolean result;
    public boolean binded;

}
