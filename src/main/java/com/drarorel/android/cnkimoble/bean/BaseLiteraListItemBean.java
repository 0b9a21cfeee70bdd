/*
 * Groups literature list entries into a Chinese list, an English list and a combined list, with a
 * separate update count for each language.
 */
package com.drarorel.android.cnkimoble.bean;

import java.util.List;

/**
 * 基础文献列表项
 */

public class BaseLiteraListItemBean {

    /**
     * 中文和英文的文献列表
     */
    public List<PagerDirector_lBean> cnLiteraList;
    public List<PagerDirector_lBean> enLiteraList;


    public List<PagerDirector_lBean> pagerDirectorLBeanList;

    /**
     * 中文分支数目
     */
    public int cnUpdateCount;


    /**
     * 英文分支数目
     */
    public int enUpdateCount;


    /**
     * Prints only pagerDirectorLBeanList and calls its toString directly, so that list must be
     * assigned first or a NullPointerException is thrown.
     */
    @Override
    public String toString() {
        return "BaseLiteraListItemBean{" +
                "pagerDirectorLBeanList=" + pagerDirectorLBeanList.toString() +
                '}';
    }

}
