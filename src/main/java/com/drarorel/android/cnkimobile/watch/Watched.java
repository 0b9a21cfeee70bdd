/*
 * Subject side of an observer pair: attaches and detaches Watcher objects and triggers updates,
 * optionally with a code.
 */
package com.drarorel.android.cnkimobile.watch;

/**
 * 被监听接口
 */
public interface Watched {
    public void attach(Watcher watcher);
    public void detach(Watcher watcher);
    public void update();
    public void update(int code);
}
