/*
 * Plain holder with public fields for a result flag and the unitname, orgname, industry, time,
 * enddate and days values.
 */
package com.drarorel.android.cnkimobile.person.org;

public class UserAccociateOrgInfoBean {

    public boolean result;
    public String unitname;
    public String orgname;
    public String industry;
    public String time;
    public String enddate;
    public int days;

    /**
     * Prints every field by name; string values are single-quoted, so a null one prints as 'null'.
     */
    @Override
    public String toString() {
        return "UserAccociateOrgInfoBean{" +
                "result=" + result +
                ", unitname='" + unitname + '\'' +
                ", orgname='" + orgname + '\'' +
                ", industry='" + industry + '\'' +
                ", time='" + time + '\'' +
                ", enddate='" + enddate + '\'' +
                ", days=" + days +
                '}';
    }
}
