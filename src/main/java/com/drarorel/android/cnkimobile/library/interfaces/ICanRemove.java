/*
 * Generic pair of checks deciding whether an item may be added or removed.
 */
package com.drarorel.android.cnkimobile.library.interfaces;

public interface ICanRemove<T> {
    boolean canRemoveHandle(T t);

    boolean canAddHandle(T t);
}
