/*
 * Walks a list one item per handler message and, for each item, runs two OData queries in sequence
 * through HomeODataUtil.getCommonData, handing the first response to fillData and then the second
 * to fillData2 before moving on. Every finished request, successful or not, posts what_loop to
 * advance mIndex, so items are handled strictly one at a time. When mIndex reaches the list size,
 * the callback receives the same list object with its items filled. Call setLiteData and
 * setFlagAndCallBack before startLoop, since setLiteData rewinds mIndex to -1.
 */
package com.drarorel.android.cnkimobile.data;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonFillDataLoopHandler2<T> extends Handler {

    protected int mItemPageCount;
    protected static final int what_loop = 17;
    protected static final int what_stop = 18;
    protected int mIndex = -1;
    protected List<T> mDataList = new ArrayList<>();
    private CommonFillDataLoopCallBack2 mCallBack;
    private String mBackString;


    public void setLiteData(List<T> dataList, int itemPageCount) {
        // This drops, without clearing, the previously held list unless dataList is that same list;
        // a non-null dataList then replaces it by reference.
        if (mDataList != dataList) {
            mDataList = new ArrayList<>();
        }
        if (dataList != null) {
            mDataList = dataList;
        }
        this.mItemPageCount = itemPageCount;
        mIndex = -1;
    }

    public void setFlagAndCallBack(String backString, CommonFillDataLoopCallBack2 callBack) {
        this.mBackString = backString;
        this.mCallBack = callBack;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message advances the index whatever its what value, so a list of two items takes
        // three messages: indexes 0 and 1 send requests, and index 2 equals the size and ends the
        // pass.
        mIndex = mIndex + 1;
        if (mIndex < mDataList.size()) {
            T t = mDataList.get(mIndex);
            String database = getODataDataBase();
            String fields = getODataFields();
            String group = getGroup();
            if (group == null) {
                group = "";
            }
            String customQuery = getODataCustomQuery(t);
            String order = getOrder();
            if (order == null) {
                order = "";
            }

            // If this first request fails, neither fill runs for the item; if the nested second
            // request fails, only fillData has run; either way what_loop moves the loop to the
            // next item.
            HomeODataUtil.getCommonData(database, fields, customQuery, group, order, 1, mItemPageCount, new BaseODataUtil.ODataCallback() {
                @Override
                public void onSucc(String data) {

                    // Re-checks the bound because the list is held by reference and may have
                    // changed while the request was pending.
                    if (mIndex < mDataList.size()) {
                        T t = mDataList.get(mIndex);
                        fillData(t, data);

                        T t2 = mDataList.get(mIndex);
                        String database = getODataDataBase2();
                        String fields = getODataFields2();
                        String group = getGroup2();
                        if (group == null) {
                            group = "";
                        }
                        String customQuery = getODataCustomQuery2(t2);
                        String order = getOrder2();
                        if (order == null) {
                            order = "";
                        }

                        HomeODataUtil.getCommonData(database, fields, customQuery, group, order, 1, mItemPageCount, new BaseODataUtil.ODataCallback() {
                            @Override
                            public void onSucc(String data) {
                                if (mIndex < mDataList.size()) {
                                    T t = mDataList.get(mIndex);
                                    fillData2(t, data);
                                }
                                sendEmptyMessage(what_loop);
                            }

                            @Override
                            public void onFail(String msg) {
                                sendEmptyMessage(what_loop);
                            }
                        });
                    } else {
                        // If the item is gone, what_loop is still posted so the pass moves on and
                        // eventually reports.
                        sendEmptyMessage(what_loop);
                    }
                }

                @Override
                public void onFail(String msg) {
                    sendEmptyMessage(what_loop);
                }
            });

        } else {
            // With an empty list this is reached on the very first message, reporting an empty
            // list at once; a second startLoop without setLiteData also lands here unless the list
            // has grown, since mIndex already sits at the old size.
            if (mCallBack != null) {
                mCallBack.onResult(mBackString, mDataList);
            }
        }
    }

    public void startLoop() {
        sendEmptyMessage(what_loop);
    }

    public interface CommonFillDataLoopCallBack2<T> {
        void onResult(String backString, List<T> dataList);
    }

    protected abstract String getODataDataBase();

    protected abstract String getODataFields();

    protected abstract String getODataCustomQuery(T item);

    protected abstract String getGroup();

    protected abstract String getOrder();

    protected abstract void fillData(T t, String data);

    protected abstract String getODataDataBase2();

    protected abstract String getODataFields2();

    protected abstract String getODataCustomQuery2(T item);

    protected abstract String getGroup2();

    protected abstract String getOrder2();

    protected abstract void fillData2(T t, String data);

}
