/*
 * Drives a one-item-at-a-time loop that chains three OData queries per item: the first response
 * goes to fillData, then the second query runs and its response goes to fillData2, then the third
 * query and fillData3. Each query takes its parameters from the matching numbered abstract
 * getters, and a null group or order is sent as an empty string. Only a finished chain or a failed
 * request posts what_loop, so the next item waits until the current one is done. The callback gets
 * the caller's list once mIndex passes its end, and setLiteData must come before startLoop to
 * rewind mIndex.
 */
package com.drarorel.android.cnkimobile.data;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonFillDataLoopHandler3<T> extends Handler {

    protected int mItemPageCount;
    protected static final int what_loop = 17;
    protected static final int what_stop = 18;
    /**
     * Shared by all nested callbacks to find the current item; only handleMessage and setLiteData
     * change it, so it still points at the same position when a response arrives.
     */
    protected int mIndex = -1;
    protected List<T> mDataList = new ArrayList<>();
    private CommonFillDataLoopCallBack2 mCallBack;
    private String mBackString;


    public void setLiteData(List<T> dataList, int itemPageCount) {
        // This drops, without clearing, the previously held list unless dataList is that same list;
        // a non-null dataList then replaces it by reference, so the caller's list is the one filled
        // and returned.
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
        // Any message advances the loop, whatever its what value.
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

            // A failure at any of the three stages abandons the remaining stages for this item,
            // which keeps whatever the earlier fill calls wrote, and moves on to the next item.
            HomeODataUtil.getCommonData(database, fields, customQuery, group, order, 1, mItemPageCount, new BaseODataUtil.ODataCallback() {
                @Override
                public void onSucc(String data) {

                    // The bound is checked again before each fill because the list may have shrunk
                    // while the request was pending.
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

                        // This nested request runs only after fillData has handled the first
                        // response, and it reuses mItemPageCount like every other stage.
                        HomeODataUtil.getCommonData(database, fields, customQuery, group, order, 1, mItemPageCount, new BaseODataUtil.ODataCallback() {
                            @Override
                            public void onSucc(String data) {
                                if (mIndex < mDataList.size()) {
                                    T t = mDataList.get(mIndex);
                                    fillData2(t, data);

                                    // Stage three builds its query from the item as it stands
                                    // after fillData2, so getODataCustomQuery3 can read anything
                                    // fillData and fillData2 stored on it.
                                    T t3 = mDataList.get(mIndex);
                                    String database = getODataDataBase3();
                                    String fields = getODataFields3();
                                    String group = getGroup3();
                                    if (group == null) {
                                        group = "";
                                    }
                                    String customQuery = getODataCustomQuery3(t3);
                                    String order = getOrder3();
                                    if (order == null) {
                                        order = "";
                                    }

                                    HomeODataUtil.getCommonData(database, fields, customQuery, group, order, 1, mItemPageCount, new BaseODataUtil.ODataCallback() {
                                        @Override
                                        public void onSucc(String data) {
                                            if (mIndex < mDataList.size()) {
                                                T t = mDataList.get(mIndex);
                                                fillData3(t, data);
                                            }
                                            sendEmptyMessage(what_loop);
                                        }

                                        @Override
                                        public void onFail(String msg) {
                                            sendEmptyMessage(what_loop);
                                        }
                                    });
                                } else {
                                    // If the item was removed, the chain stops but what_loop is
                                    // still posted so the loop reaches its end.
                                    sendEmptyMessage(what_loop);
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                sendEmptyMessage(what_loop);
                            }
                        });
                    } else {
                        sendEmptyMessage(what_loop);
                    }
                }

                @Override
                public void onFail(String msg) {
                    sendEmptyMessage(what_loop);
                }
            });

        } else {
            // For an empty list this runs on the first message; for a list of three items it runs
            // on the fourth, when mIndex becomes 3.
            if (mCallBack != null) {
                mCallBack.onResult(mBackString, mDataList);
            }
        }
    }


    public void startLoop() {
        sendEmptyMessage(what_loop);
    }

    /**
     * This interface is a separate type from the same-named one in the two-stage handler, so a
     * listener written for that class does not fit this one.
     */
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

    protected abstract String getODataDataBase3();

    protected abstract String getODataFields3();

    protected abstract String getODataCustomQuery3(T item);

    protected abstract String getGroup3();

    protected abstract String getOrder3();

    protected abstract void fillData3(T t, String data);

}
