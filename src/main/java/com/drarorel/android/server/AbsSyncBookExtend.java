/*
 * Adds class-info syncing and completion hooks to the book syncer. The constructor builds a
 * SyncClassInfo, and by default doSyncAll only runs beforeDoSyncAll, which starts automatic
 * class-info sync.
 */
package com.drarorel.android.server;

/**
 * 同步类接口扩展类
 *
 */
public abstract class AbsSyncBookExtend extends AbsSyncBook {
    //同步完成回调
    protected OnSyncComplete mSyncCompleteListener;
    //doSyncAll前是否先执行beforeDoSyncAll
    private boolean bDoBeforeSync = true;
    /**
     * 同步分类信息操作对象
     */
    protected SyncClassInfo mSyncClass;

    public AbsSyncBookExtend() {
        super();
        mSyncClass =  new SyncClassInfo();
    }

    /**
     * 设置同步完成回调
     *
     * @param pListener
     */
    public void setOnSyncCompleteListener(OnSyncComplete pListener) {
        mSyncCompleteListener = pListener;
    }

    /**
     * 在doSyncAll之前做合适检查
     *
     * @param pBefore
     */
    public void setBeforeSyncAll(boolean pBefore) {
        bDoBeforeSync = pBefore;
    }

    /**
     * 获取上次同步时间
     */
    public abstract void getLastSyncTime(GetSyncTimeCallBack callBack);

    @Override
    public void doSyncAll() {
        // After setBeforeSyncAll(false), this base doSyncAll does nothing.
        if (bDoBeforeSync)//默认为true
            beforeDoSyncAll();
    }

    @Override
    public void beforeDoSyncAll() {
        mSyncClass.autoClassInfoSynchronous();
    }

    /**
     * 同步时间是否有效
     *
     * @return
     */
    public abstract boolean isSyncTimeValid();

    /**
     * 回调获取上次同步时间
     */
    public interface GetSyncTimeCallBack {
        void onGetSyncTime();
    }

    /**
     * 完全同步回调接口
     */
    public interface OnSyncComplete {
        void onSyncComplete();
    }
}
