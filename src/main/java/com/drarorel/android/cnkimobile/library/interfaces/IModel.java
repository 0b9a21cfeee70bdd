package com.drarorel.android.cnkimobile.library.interfaces;

/**
 * Model side of the model/view split: it loads data and only notifies listeners, who then read the
 * data back from the model.
 */
public interface IModel {

    /**
     * 根据url加载数据
     * @param url
     * @param listener
     */
    void getData(String url, OnCompleteListener listener);

    /**
     * 设置数据
     * @param data
     * @param <T>
     */
    <T> void setData(T data);

    /**
     * 加载数据，返回之后的执行回调,回调完成之后只起到通知作用，view或者控制器自行去拿model里的数据
     * T为装载的数据类型
     * D为model向view或者控制返回的显示数据执行的指令
     */
    interface OnCompleteListener<T,D> {
        /**
         * 装载数据，数据取model的，本方法用于通知
         * @param t
         * @param d
         */
        void onComplete(T t, D d);
    }
}
