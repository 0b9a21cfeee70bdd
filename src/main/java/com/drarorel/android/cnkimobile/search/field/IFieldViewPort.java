package com.drarorel.android.cnkimobile.search.field;

import android.view.View;

import java.util.List;

/**
 * 弹出窗口的视觉接口。
 */
public interface IFieldViewPort<T>{
    /**
     * 列表弹出窗口，并显示点击条目。
     * @param items 点击的条目。
     * @param anchor 锚点。
     */
    void show(List<T> items,View anchor);

    /**
     * 设置监听
     * @param listener 条目监听。
     */
    void setListener(FieldViewPortListener listener);

    /**
     * 弹出窗体的监听。
     *
     */
    interface FieldViewPortListener<D>{
        /**
         * 点击项。
         * @param cell 弹出窗口的项。
         * @param position 索引号。
         */
        void onItemClick(D cell, int position);

        /**
         * 弹出窗口关闭时。
         */
        void onDismiss();

        /**
         * 展示的时候。
         */
        void onShow();
    }
}
