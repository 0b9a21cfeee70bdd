/*
 * A node in a three-level category tree: its own code and name, plus the codes and names of its
 * parent and grandparent.
 */
package com.drarorel.android.cnkimoble.bean;

public class DataBeanV2 {


    public String code;
    public String name;
    /**
     * 父节点code-（第2级）
     */
    public String parentcode;
    /**
     * 父节点name-
     */
    public  String parentName;
    /**
     * 爷节点code-（第1级）
     */
    public  String grandparentcode;
    /**
     * 爷节点name-
     */
    public String grandparentName;

}
