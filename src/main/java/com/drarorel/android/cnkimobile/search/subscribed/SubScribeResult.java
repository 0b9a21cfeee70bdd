/*
 * Pairs an id with its subscription value; both are set once in the constructor and then only read
 * through the getters.
 */
package com.drarorel.android.cnkimobile.search.subscribed;

/**
 * 订阅结果
 */

public class SubScribeResult implements IsubscribeResult {
    private String mId;
    private int iSubscribe;

    public SubScribeResult(String id, int subscribe) {
        mId = id;
        iSubscribe = subscribe;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public int getSubscribe() {
        return iSubscribe;
    }
}
