/*
 * Plain holder for one reply about a user's unit: user name, unit name, message, error code, other
 * error text and an integer result. The result is meant to hold one of the TRUE, FALSE or OTHER
 * constants, but the setter takes any int and nothing checks it. toString prints every field for
 * logging.
 */
package com.drarorel.android.cnkimobile.person.net;

public class LocationInnerData {
    private String mUserName;

    private String mUnitName;

    private String mMessage;

    private String mErrorCode;

    private String mOtherError;

    /**
     * Defaults to 0, which equals TRUE, so a result never set reads as TRUE.
     */
    private int mResult;

    /** true */
    public static final int TRUE = 0x00;
    /** false */
    public static final int FALSE = 0x01;
    /** other error */
    public static final int OTHER = 0x02;

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setUnitName(String unitName) {
        mUnitName = unitName;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setErrorCode(String errorCode) {
        mErrorCode = errorCode;
    }

    /**
     * Stores any int as given; values outside 0 to 2 are kept unchanged.
     */
    public void setResult(int result) {
        mResult = result;
    }

    public void setOtherError(String otherError) {
        mOtherError = otherError;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUnitName() {
        return mUnitName;
    }

    public int getResult() {
        return mResult;
    }

    public String getErrorCode(){
        return mErrorCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getOtherError() {
        return mOtherError;
    }

    /**
     * Prints all six fields, with a null string shown as null, e.g. an empty object prints
     * mUserName='null' and mResult=0.
     */
    @Override
    public String toString() {
        return "LocationInnerData{" + "mUserName='" + mUserName + '\'' + ", mUnitName='" + mUnitName
                + '\'' + ", mMessage='" + mMessage + '\'' + ", mErrorCode='" + mErrorCode + '\''
                + ", mOtherError='" + mOtherError + '\'' + ", mResult=" + mResult + '}';
    }
}
