package com.drarorel.android.cnkimobile.library.interfaces;

/**
 * Presenter that is attached to a view of type V and must be detached when that view goes away.
 */
public interface IPresent<V> {

    /**
     * 关联View
     * @param v
     */
    void attach(V v);

    /**
     * 取消关联
     */
    void dettach();

}
