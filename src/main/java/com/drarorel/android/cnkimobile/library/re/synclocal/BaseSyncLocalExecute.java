/*
 * Base for sync helpers that run named jobs on a CnkiTaskEx owned by the instance. The constructor
 * creates the queue through init. close shuts the queue down and nulls it, and calling init again
 * creates a new one. While the queue is null, addJob only logs the method and task names.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import com.drarorel.android.cnkimobile.frame.CnkiTaskEx;
import com.drarorel.android.cnkimobile.frame.CnkiTaskExecuteEx;
import com.drarorel.android.cnkimoble.util.MyLog;

public class BaseSyncLocalExecute {

    protected CnkiTaskEx mCnkiTaskEx;

    public BaseSyncLocalExecute() {
        init();
    }

    public void init() {
        mCnkiTaskEx = new CnkiTaskEx(new CnkiTaskExecuteEx());
    }

    public void close() {
        mCnkiTaskEx.close();
        mCnkiTaskEx = null;
    }

    protected void addJob(String method, String task) {
        if (null != mCnkiTaskEx) {
            mCnkiTaskEx.addJob(this, method, task);
        }else {
            MyLog.v("local_sync", "method = "+method+",task = "+task);
        }
    }

    protected void addJob(String method, String task, Object[] objs) {
        if (null != mCnkiTaskEx) {
            mCnkiTaskEx.addJob(this, method, task, objs);
        }else {
            MyLog.v("local_sync", "method = "+method+",task = "+task);
        }
    }
}
