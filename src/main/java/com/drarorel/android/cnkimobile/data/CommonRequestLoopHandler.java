/*
 * Sends one HTTP request per list item through OkHttpUtil, one item at a time, and passes each
 * response body to fillData for that item. Each completed request, successful or not, posts
 * what_loop, which advances mIndex. Once mIndex passes the end, the callback receives the list
 * given to setLiteData. Subclasses choose the URL, the request type and how the body or query
 * string is built.
 */
package com.drarorel.android.cnkimobile.data;

import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimoble.net.OkHttpUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonRequestLoopHandler<T> extends Handler {

    protected abstract String getUrl();

    protected abstract String createPostJson(T item);

    protected abstract String createGetParam(T item);

    protected abstract String getRequestType();

    protected abstract void fillData(T item, String data);

    protected static final int what_loop = 17;
    protected static final int what_stop = 18;
    protected int mIndex = -1;
    protected List<T> mDataList = new ArrayList<>();
    private CommonRequestLoopCallBack mCallBack;
    private String mBackString;

    public void setLiteData(List<T> dataList) {
        // This drops, without clearing, the held list unless dataList is that same list; a non-null
        // dataList then replaces it by reference.
        if (mDataList != dataList) {
            mDataList = new ArrayList<>();
        }
        if (dataList != null) {
            mDataList = dataList;
        }
        mIndex = -1;
    }

    public void setFlagAndCallBack(String backString, CommonRequestLoopCallBack callBack) {
        this.mBackString = backString;
        this.mCallBack = callBack;
    }

    @Override
    public void handleMessage(Message msg) {
        mIndex = mIndex + 1;
        if (mIndex < mDataList.size()) {
            T t = mDataList.get(mIndex);
            String url = getUrl();
            // createPostJson is called for every item, including get requests, where its result is
            // not used.
            String json = createPostJson(t);
            String requestType = getRequestType();
            // A null type falls back to post, and the comparison ignores case, so GET or Post also
            // match. A type other than post or get sends nothing and posts no what_loop, so the
            // pass stops at that item without reaching onResult.
            if (requestType == null) {
                requestType = "post";
            }

            if ("post".equalsIgnoreCase(requestType)) {
                OkHttpUtil.getInstance().post(url, json, new OkHttpUtil.MyOkHttpCallBack() {
                    @Override
                    public void onFail(String msg) {
                        sendEmptyMessage(what_loop);
                    }

                    @Override
                    public void onSucc(String s) {
                        // Rechecked because the caller's list is held by reference and may change
                        // while the request runs.
                        if (mIndex < mDataList.size()) {
                            T t = mDataList.get(mIndex);
                            fillData(t, s);
                        }
                        sendEmptyMessage(what_loop);
                    }
                });
            } else if ("get".equalsIgnoreCase(requestType)) {
                String getParam = createGetParam(t);
                // The parameter string is appended as is, so it must carry any separator itself;
                // for example, a url ending in /search and a param of ?id=5 give /search?id=5.
                String urlAll = url + getParam;

                OkHttpUtil.getInstance().get(urlAll, new OkHttpUtil.MyOkHttpCallBack() {

                    @Override
                    public void onFail(String msg) {
                        sendEmptyMessage(what_loop);
                    }

                    @Override
                    public void onSucc(String s) {
                        if (mIndex < mDataList.size()) {
                            T t = mDataList.get(mIndex);
                            fillData(t, s);
                        }
                        sendEmptyMessage(what_loop);
                    }
                });
            }
        } else {
            if (mCallBack != null) {
                mCallBack.onResult(mBackString, mDataList);
            }
        }
    }

    public void startLoop() {
        sendEmptyMessage(what_loop);
    }

    public interface CommonRequestLoopCallBack<T> {
        void onResult(String backString, List<T> dataList);
    }
}
