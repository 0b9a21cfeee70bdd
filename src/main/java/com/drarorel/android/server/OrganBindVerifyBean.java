/*
 * Holds the result of checking an organization binding in public fields, plus an isExist flag
 * reached only through its setter and getter.
 */
package com.drarorel.android.server;

/**
 * 刷新绑定机构校验信息
 */
public class OrganBindVerifyBean {
    public boolean result;
    public boolean binded;
    public String message;
    public String errorcode;
    public String status;
    public String orgname;
    public String orgpwd;
    public String orgtitle;
    public String test;
    public int source;
    public String unitname;
    public String enddate;
    /**
     * Private, unlike the other fields, and set only by setIsOrganExist.
     */
    private boolean isExist;

    public void setIsOrganExist(boolean isExist) {
        this.isExist = isExist;
    }

    public boolean isOrganExist() {
        return isExist;
    }

    /**
     * Lists every public field but not isExist, and prints orgpwd as is.
     */
    @Override
    public String
    toString() {
        return "OrganBindVerifyBean{" +
                "result=" + result +
                ", binded=" + binded +
                ", message='" + message + '\'' +
                ", errorcode='" + errorcode + '\'' +
                ", status='" + status + '\'' +
                ", orgname='" + orgname + '\'' +
                ", orgpwd='" + orgpwd + '\'' +
                ", orgtitle='" + orgtitle + '\'' +
                ", test='" + test + '\'' +
                ", source=" + source +
                ", unitname='" + unitname + '\'' +
                ", enddate='" + enddate + '\'' +
                '}';
    }
}
