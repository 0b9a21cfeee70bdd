/*
 * Pairs a DownSearchPattern.SearchPattern with two int counts, total and updated, for one theme;
 * toString prints all three.
 */
package com.drarorel.android.cnkimoble.bean;

import com.drarorel.android.cnkimobile.searchpattern.DownSearchPattern;

/**
 * 用于主题文献、关注主题
 */
public class ThemeAttentionBean {

    public DownSearchPattern.SearchPattern searchPatternBean;
    public int totalCount;
    public int updateCount;

    @Override
    public String toString() {
        return "ThemeAttentionBean{" + "searchPatternBean=" + searchPatternBean + ", totalCount=" + totalCount + ", updateCount=" + updateCount + '}';
    }
}
