/*
 * Holds one followed subject category: its code, name, path, last update time and id, with the
 * update count kept as an int.
 */
package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * 这个是关注
 */
public class AttentBean implements Serializable {
    /**
     * sortcode : YSLLC
     * name : 医疗卫生
     * pathname : 工程科技Ⅰ辑\农业科技\医疗卫生
     * time : 2013-03-07 16:59:41
     * updatecount : 20
     */

    public String sortcode;
    public String name;
    public int updatecount;
    public String pathname;
    public String time;
    public String id;

    @Override
    public String toString() {
        // Lists sortcode, name, pathname, time and updatecount, but not id. updatecount is quoted
        // like the string fields, so the sample above prints updatecount='20'.
        return "AttentBean{" +
                "sortcode='" + sortcode + '\'' +
                ", name='" + name + '\'' +
                ", pathname='" + pathname + '\'' +
                ", time='" + time + '\'' +
                ", updatecount='" + updatecount + '\'' +
                '}';
    }
}
