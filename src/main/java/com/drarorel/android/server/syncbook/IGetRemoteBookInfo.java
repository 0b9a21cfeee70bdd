package com.drarorel.android.server.syncbook;

import com.drarorel.android.server.BaseHelper;

/**
 * 获取远端最新书籍的信息接口
 * T 代表数据类型
 */
public interface IGetRemoteBookInfo<T> {

    /**
     * 从远端获取某本书的最新信息，需要依赖网络
     * @param t 数据
     * @param onDataListener 回调
     */
    void getRemoteBookInfo(T t, BaseHelper.OnDataListener onDataListener);
}
