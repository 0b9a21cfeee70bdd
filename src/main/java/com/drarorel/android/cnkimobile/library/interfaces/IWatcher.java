/*
 * Watcher notified either with an integer or with a generic value.
 */
package com.drarorel.android.cnkimobile.library.interfaces;

public interface IWatcher {
    void update(int arg);
    <T> void update(T t);
}
