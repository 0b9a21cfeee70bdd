/*
 * Deprecated abstract Serializable base that makes each subclass supply a string through getNO,
 * with a fixed serialVersionUID.
 */
package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

@Deprecated
public abstract class ParentBean implements Serializable {
    /**
     * 标题
     *
     * @return
     */
    public abstract String getNO();

    private static final long serialVersionUID = 2505825909030950063L;
}
