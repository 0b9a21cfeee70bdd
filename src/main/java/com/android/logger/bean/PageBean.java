/*
 * A page-visit record that adds a page name and a long duration to the fields of BaseBean.
 */
package com.android.logger.bean;

/**
 * 页面访问记录：页面名与停留时长。
 */
public class PageBean extends BaseBean {

    private String pageName;
    private long duration;

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
