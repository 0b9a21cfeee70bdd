/*
 * Declares the contract for automatic class syncing and a listener notified once a sync completes.
 */
package com.drarorel.android.server.bookclass;

/**
 * describe:约定分组同步接口
 */
public interface IClassSync {
    void autoSyncClass();

    void setOnClassSyncCompleteListener(OnClassSyncComplete listener);

    interface OnClassSyncComplete {
        void onClassSyncComplete();
    }

}
