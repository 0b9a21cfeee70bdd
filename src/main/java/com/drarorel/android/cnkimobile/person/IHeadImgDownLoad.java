/*
 * Starts a head image download that reports failure or success through a callback.
 */
package com.drarorel.android.cnkimobile.person;

/**
 * 下载头像
 */

public interface IHeadImgDownLoad {
    public interface ICallBack{
        void onFailed(String msg);
        void onSuccess(String msg);
    }
    void onDownload(ICallBack callBack);
}
