/*
 * Holds three levels of SubjectBean: one, a list, and nested lists.
 */
package com.drarorel.android.cnkimoble.bean;

import java.util.ArrayList;

public class SubjectClassifyIndexBean {
    public SubjectBean class1;
    public ArrayList<SubjectBean> class2;
    public ArrayList<ArrayList<SubjectBean>> class3;
}
