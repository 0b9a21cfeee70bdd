/*
 * Serializable item with a code, a name and two counters, declaring and created, that toString
 * prints together.
 */
package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

public class ProjectAttentionItemBean implements Serializable {
    public String code;
    public String name;
    /**
     * Both counters are ints and read 0 until assigned.
     */
    public int declaringCount;
    public int createdCount;

    @Override
    public String toString() {
        return "ProjectAttentionItemBean{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", declaringCount=" + declaringCount +
                ", createdCount=" + createdCount +
                '}';
    }
}
