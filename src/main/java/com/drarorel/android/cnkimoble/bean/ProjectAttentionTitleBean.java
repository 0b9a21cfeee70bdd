/*
 * Serializable title entry with an id, name, sort code, time, path name and the same two counters
 * as ProjectAttentionItemBean, all printed by toString.
 */
package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

public class ProjectAttentionTitleBean implements Serializable {
    public String id;
    public String name;
    public String sortcode;
    public String time;
    public String pathName;
    /**
     * Both counts are ints and read 0 until assigned.
     */
    public int declaringCount;
    public int createdCount;

    @Override
    public String toString() {
        return "ProjectAttentionTitleBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", sortcode='" + sortcode + '\'' +
                ", time='" + time + '\'' +
                ", pathName='" + pathName + '\'' +
                ", declaringCount=" + declaringCount +
                ", createdCount=" + createdCount +
                '}';
    }
}
