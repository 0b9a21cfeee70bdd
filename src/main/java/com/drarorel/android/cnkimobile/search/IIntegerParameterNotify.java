/*
 * Adds to Inotify a change notice that carries an integer type.
 */
package com.drarorel.android.cnkimobile.search;

/**
 * @ClassName IIntegerParameterNotify
 * @Description 数据变化(整形参数)时通知接口
 */

public interface IIntegerParameterNotify extends Inotify {

    void notifyDataChanged(int type);

}
