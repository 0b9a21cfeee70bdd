package com.drarorel.android.cnkimobile.data;

import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks mDataList one item at a time, running one request per item and sending the next what_loop
 * only after that request succeeds or fails, so requests never overlap; onResult fires once the
 * index passes the end.
 */
public abstract class CommonFillDataLoopHandler<T> extends Handler {

    protected int mItemPageCount;
    protected static final int what_loop = 17;
    protected static final int what_stop = 18;
    /**
     * Starts at -1 because every what_loop message increments it before use, so the first item
     * handled is 0; setLiteData sets it back to -1, so the next pass starts again from item 0.
     */
    protected int mIndex = -1;
    private volatile boolean mStopped;
    protected List<T> mDataList = new ArrayList<>();
    private CommonFillDataLoopCallBack mCallBack;
    private String mBackString;


    public void setLiteData(List<T> dataList, int itemPageCount) {
        // This drops, without clearing, the previously held list unless dataList is that same list,
        // and when dataList is non-null that list object is then kept as is, so later changes by the
        // caller are seen here.
        if (mDataList != dataList) {
            mDataList = new ArrayList<>();
        }
        if (dataList != null) {
            mDataList = dataList;
        }
        this.mItemPageCount = itemPageCount;
        mIndex = -1;
    }

    public void setFlagAndCallBack(String backString, CommonFillDataLoopCallBack callBack) {
        this.mBackString = backString;
        this.mCallBack = callBack;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case what_loop: {
                if (mStopped) {
                    break;
                }
                // The success callback reads mIndex again, which is only correct because the next
                // what_loop is sent from inside that callback, never before it.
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

                    HomeODataUtil.getCommonData(database, fields, customQuery, group, order, 1, mItemPageCount, new BaseODataUtil.ODataCallback() {
                        @Override
                        public void onSucc(String data) {
                            LogSuperUtil.i("hotspot_literature_list", "data=" + data);
                            if (mIndex < mDataList.size()) {
                                T t = mDataList.get(mIndex);
                                fillData(t, data);
                            }
                            sendEmptyMessage(what_loop);
                        }

                        @Override
                        public void onFail(String msg) {
                            // A failed item is skipped and left unfilled rather than ending the
                            // loop.
                            sendEmptyMessage(what_loop);
                        }
                    });
                } else {
                    // With an empty or null list this branch runs on the first message, so
                    // onResult still arrives exactly once.
                    if (mCallBack != null) {
                        mCallBack.onResult(mBackString, mDataList);
                    }
                }
                break;
            }
            case what_stop: {
                // Marks the loop as stopped; a request already sent still sends what_loop when it
                // completes, but that step is ignored until startLoop is called again.
                mStopped = true;
                break;
            }
        }
    }

    public void startLoop() {
        mStopped = false;
        sendEmptyMessage(what_loop);
    }

    public void stopLoop() {
        sendEmptyMessage(what_stop);
    }

    protected abstract String getODataDataBase();

    protected abstract String getODataFields();

    protected abstract String getODataCustomQuery(T item);

    protected abstract String getGroup();

    protected abstract String getOrder();

    /**
     * 重点，拿到数据需要自己app里的数据填充起来
     */
    protected abstract void fillData(T t, String data);

    public interface CommonFillDataLoopCallBack<T> {
        void onResult(String backString, List<T> dataList);
    }

}
