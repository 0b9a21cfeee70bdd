package com.drarorel.android.cnkimoble.bean;

/**
 * Field names follow the keys in the sample response. count is a primitive int, so it is 0 when
 * absent, and result is false when absent.
 */
public class PersonInfoBean {


    /**
     * result : true
     * name :
     * nickname :
     * sex : M
     * mobile :
     * email :
     * unitname :
     * major :
     * birthday :
     * imageurl :
     * count : 0
     */

    public boolean result;
    public String name;
    public String nickname;
    public String sex;
    public String mobile;
    public String email;
    public String unitname;
    public String major;
    public String birthday;
    public String imageurl;
    public int count;
}
