/*
 * Hands out the AttentionDBSingle kept by a Singleton holder, whose create hook builds the
 * instance.
 */
package com.drarorel.android.cnkimoble.util;

import com.drarorel.android.cnkimobile.frame.Singleton;

public class AttentionDBSingle {

    private static Singleton<AttentionDBSingle> mSingleton = new Singleton<AttentionDBSingle>() {
        @Override
        protected AttentionDBSingle create() {
            return new AttentionDBSingle();
        }
    };

    /**
     * Every call reads the same static holder.
     */
    public static AttentionDBSingle getInstance() {
        return mSingleton.getInstance();
    }
}
