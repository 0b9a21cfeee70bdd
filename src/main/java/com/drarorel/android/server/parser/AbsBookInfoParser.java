/*
 * Count parser base that also keeps a sync time and a current count read from responses, plus a
 * reset hook.
 */
package com.drarorel.android.server.parser;

import com.drarorel.android.cnkimobile.search.AbsCountParser;

public abstract class AbsBookInfoParser<T> extends AbsCountParser<T> {
    protected long mSyncTime;
    protected int mCurCount;

    public long getSyncTime() {
        return mSyncTime;
    }

    public int getCurCount() {
        return mCurCount;
    }

    public abstract void clear();

}
