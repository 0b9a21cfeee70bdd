/*
 * Subject that attaches, detaches and notifies watchers per type string.
 */
package com.drarorel.android.cnkimobile.library.interfaces;

public interface IWatched {
    void attach(String type,IWatcher watcher);
    void detach(String type,IWatcher watcher);
    void update(String type,int arg);
}
