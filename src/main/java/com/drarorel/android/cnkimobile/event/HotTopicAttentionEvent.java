/*
 * Event that carries one attention flag; the constructor always overwrites the false initializer.
 */
package com.drarorel.android.cnkimobile.event;

public class HotTopicAttentionEvent {

    private boolean mIsAttention = false;

    public HotTopicAttentionEvent(boolean isAttention) {
        mIsAttention = isAttention;
    }

    public boolean isAttention() {
        return mIsAttention;
    }
}
