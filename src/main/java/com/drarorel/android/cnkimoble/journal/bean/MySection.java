/*
 * Section item for a sectioned list adapter, typed to NewsListBean, with seven extra public String
 * fields that callers fill in after construction.
 */
package com.drarorel.android.cnkimoble.journal.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class MySection extends SectionEntity<NewsListBean> {

    public String title;
    public String fn;
    public String Creator;
    public String THNAME;
    public String Year;
    public String Issue;
    public String type;

    @Override
    public String toString() {
        // Prints only the added fields, not the isHeader flag or header text handed to the
        // constructor.
        return "MySection{" +
                "title='" + title + '\'' +
                ", fn='" + fn + '\'' +
                ", Creator='" + Creator + '\'' +
                ", THNAME='" + THNAME + '\'' +
                ", Year='" + Year + '\'' +
                ", Issue='" + Issue + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    /**
     * The only constructor; it forwards both arguments to SectionEntity and leaves title, fn and
     * the other added fields null.
     */
    public MySection(boolean isHeader, String header) {
        super(isHeader, header);
    }

}
