/*
 * A crash record carrying an error code, an error name and a description on top of the user fields
 * of UserBaseBean.
 */
package com.android.logger.bean;

/**
 * 崩溃记录：错误码、出错页面与描述。
 */
public class ErrorBean extends UserBaseBean {

    private String errorCode;
    private String errorName;
    private String desc;

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorName(String errorName) {
        this.errorName = errorName;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
