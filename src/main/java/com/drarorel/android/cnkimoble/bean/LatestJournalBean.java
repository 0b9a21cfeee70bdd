package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * Holder for one issue; in the sample YearIssue is Year followed by the two-digit Issue, 2018 and
 * 04 giving 201804.
 */
public class LatestJournalBean implements Serializable {
    /**
     * Year : 2018
     * Issue : 04
     * YearIssue : 201804
     * dbType :
     * Id : 00000000000000000000JNSJ
     * Title : 数据信息
     */

    public String Year;
    public String Issue;
    public String YearIssue;
    public String dbType;
    public String Id;
    public String Title;
}
