/*
 * Public fields for a reply holding a result flag, error code, message, user name and unit name.
 */
package com.drarorel.android.cnkimobile.person;

/**
 *  用途：判断用户是不是在机构
 */

public class LocationBean {
    public boolean result;
    public String errorcode;
    public String message;
    public String username;
    public String unitName;


}
