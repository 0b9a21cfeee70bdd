/*
 * Single display callback taking a data value and an accompanying command value.
 */
package com.drarorel.android.cnkimobile.library.interfaces;

public interface IView<T,D> {
    /**
     * 根据model传来的信息显示
     * T为模型里的数据类型
     * D为model传定控制的命令
     */
    void show(T t,D d);
}
