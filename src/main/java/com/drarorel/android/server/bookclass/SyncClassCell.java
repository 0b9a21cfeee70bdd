/*
 * Mutable record for one class node as sent to the server: its code, title, parent code and two
 * long timestamps, each defaulting to 0 when unset.
 */
package com.drarorel.android.server.bookclass;

/**
 * 用于传输给服务器的数据格式
 */

public class SyncClassCell {
    private String mCode;
    private String mTitle;
    /**
     * The converters group cells by this value to rebuild the tree, with "" marking a top-level
     * class.
     */
    private String mParentCode;
    private long mSyncTime;
    private long mUpdateTime;

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getParentCode() {
        return mParentCode;
    }

    public void setParentCode(String parentCode) {
        mParentCode = parentCode;
    }

    public void setSyncTime(long syncTime) {
        mSyncTime = syncTime;
    }

    public long getSyncTime() {
        return mSyncTime;
    }

    public void setUpdateTime(long updateTime) {
        mUpdateTime = updateTime;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }
}
