package com.drarorel.android.cnkimobile.search;

/**
 * @ClassName Inotify
 * @Description 数据变化时通知接口
 */

public interface Inotify {
    /**
     * Notifies listeners that all data has changed.
     */
    void notifyAllChanged();
}
