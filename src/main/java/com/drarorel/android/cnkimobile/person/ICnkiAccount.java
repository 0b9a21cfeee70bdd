/*
 * Contract for an account that can sync under either the current or an original user name. It
 * exposes the name to sync as, a status choosing between the two modes, and a flag for whether
 * original-account data is being synced.
 */
package com.drarorel.android.cnkimobile.person;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ICnkiAccount {
    /**
     * 获取用户名
     * */
    String getUserName();
    /**设置，获取同步状态**/
    @SyncStatus int getStatus();
    void setStatus(@SyncStatus int status);

    /**
     * 是否正在同步原始账户数据
     * */
    boolean isSyncingOriginalAccount();
    void setSyncing(boolean syncing);
    /**
     * 切换为当前账户同步状态
     * */
    void setGenerateStatus();
    /**
     * 切换为原始账户同步状态
     * */
    void setOriginalStatus();

    void reset();

    /**
     * Values are NULL 0, the initial status in CompatCnkiAccount, ORIGINAL 1 and AUTOGENERATE 2;
     * CLASS retention keeps the annotation out of runtime reflection.
     */
    @Retention(RetentionPolicy.CLASS)
    @interface SyncStatus{
        int NULL=0;
        int AUTOGENERATE=2;
        int ORIGINAL=1;
    }

}
