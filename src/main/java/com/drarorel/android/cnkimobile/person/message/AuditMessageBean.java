/*
 * Field-only reply bean: a result flag, ip, processing time and a list of audit records, one per
 * organization.
 */
package com.drarorel.android.cnkimobile.person.message;

import java.util.List;

public class AuditMessageBean {
    public String ip;
    public long ProcessingTime;
    public List<AuditOrgInfo> data;
    public boolean result;
    /**
     * status is read as "1" for passed and "-1" for not passed; time must be in yyyy-MM-dd
     * HH:mm:ss form.
     */
    public static class AuditOrgInfo {
        public String status;
        public String orgname;
        public String time;
        public String unitname;
    }
}
