/*
 * Two-way cache pairing CAJObject handles with values: lookup by handle, reverse lookup by value,
 * add and remove guards, and clearing.
 */
package com.drarorel.android.cnkimobile.library.interfaces;

import com.drarorel.android.cajreader.CAJObject;

public interface IHandleCache<T> {
    void add(CAJObject cajObject, T t);

    void remove(CAJObject cajObject);

    T get(CAJObject cajObject);

    boolean canAdd(T t);

    boolean canRemove(T t);

    CAJObject getHandle(T t);

    void clear();
}
