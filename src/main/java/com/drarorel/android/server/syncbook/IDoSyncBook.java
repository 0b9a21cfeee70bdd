package com.drarorel.android.server.syncbook;

import com.drarorel.android.server.BaseHelper;

/**
 * 执行同步书籍功能的接口
 */
public interface IDoSyncBook<T> {

    /**
     * 完成同步之后通知调用者的回调
     */
    interface OnSyncBookComplete {
        /**
         * Called once syncing finishes, with no result data; outcome details go through the
         * OnDataListener given to doSyncBook.
         */
        void onSyncBookComplete();
    }

    /**
     * 设置完成通知回调
     */
    void setOnSyncBookListener(OnSyncBookComplete onSyncBookComplete);

    /**
     * 添加新的要同步的书
     */
    void addToList(T t);

    /**
     * 执行同步操作
     * @param arg 额外的参数
     * @param onDataListener 回调告知状态
     */
    void doSyncBook(Object arg, BaseHelper.OnDataListener onDataListener);

    /**
     * 清空历史的要同步的数据
     */
    void clear();
}
