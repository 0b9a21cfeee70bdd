package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * Function 从组织机构搜索名称
 */
public class LeaderOrganBean implements Serializable {
    /**
     * name : K.C.Wong 教育基金会
     */

    public String name;
}
