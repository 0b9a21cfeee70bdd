/*
 * Holds a result flag and a list of unitname/orgname pairs in public fields.
 */
package com.drarorel.android.cnkimobile.person.org;

import java.util.List;

public class AuditingOrgBean {

    public boolean result;

    public List<AuditingOrgName> data;

    public static class AuditingOrgName {
        public String unitname;
        public String orgname;
    }
}
