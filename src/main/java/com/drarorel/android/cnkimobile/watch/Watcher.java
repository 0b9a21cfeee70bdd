/*
 * Observer side: receives update calls from a Watched subject, either plain or with an integer
 * code.
 */
package com.drarorel.android.cnkimobile.watch;

/**
 * 监听者接口
 */
public interface Watcher {
    void update();
    void update(int code);
}
