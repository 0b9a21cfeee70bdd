/*
 * Holds one newspaper tab entry: Id, Type, sys_fld_class_name and SYS_FLD_CLASS_CODE as Strings.
 */
package com.drarorel.android.cnkimoble.journal.bean;

public class NewsPaperTabBean {
    public String Id;
    public String Type;
    public String sys_fld_class_name;
    public String SYS_FLD_CLASS_CODE;
}
