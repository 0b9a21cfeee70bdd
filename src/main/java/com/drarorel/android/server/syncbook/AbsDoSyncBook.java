/*
 * Shared state for book sync jobs: the endpoint path, the headers, the completion listener and the
 * set of batch labels still waiting for a reply. Posting goes through the application's cloud
 * helper.
 */
package com.drarorel.android.server.syncbook;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.server.BaseHelper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class AbsDoSyncBook<T> implements IDoSyncBook<T> {
    protected String mUrl;
    protected Map<String, String> mHeader;
    protected IDoSyncBook.OnSyncBookComplete mOnSyncComplete;
    protected Set<String> mSyncingId = new HashSet<String>();

    public AbsDoSyncBook(){
        // init() runs inside this constructor, before any subclass field initializers. A value
        // that init() gives a subclass field which has its own initializer would be overwritten
        // afterwards.
        init();
    }

    protected abstract void init();

    protected void postData(String data, Object status, BaseHelper.OnDataListener dataListener) {
        CnkiApplication.getApp().getCAJCloudHelper().post(mUrl, mHeader, data, status, dataListener);
    }

    @Override
    public void setOnSyncBookListener(IDoSyncBook.OnSyncBookComplete onComplete) {
        mOnSyncComplete = onComplete;
    }

    protected synchronized void addSyncingId(String id) {
        if (mSyncingId == null)
            return;

        mSyncingId.add(id);
    }
}
