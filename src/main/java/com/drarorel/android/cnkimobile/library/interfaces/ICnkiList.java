/*
 * Minimal generic add-and-remove contract for a collection of items.
 */
package com.drarorel.android.cnkimobile.library.interfaces;

public interface ICnkiList<T> {
    void add(T t);

    void remove(T t);
}
