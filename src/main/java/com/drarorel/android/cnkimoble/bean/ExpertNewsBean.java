/*
 * Serializable base that gives the expert news subclasses a shared newsType string.
 */
package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

public class ExpertNewsBean implements Serializable {
    /**
     * 新闻类型- {@code newsType}
     */
    public String newsType;
}
