/*
 * Walks a list of items one at a time. For each item it sends a first HTTP request through
 * OkHttpUtil, and a subclass parses the reply into the item; it may then send a second request
 * whose reply is parsed into the item too. Subclasses supply the URLs, methods, request bodies or
 * query strings and the parsers through the abstract hooks. Handler messages drive the loop:
 * startLoop posts the first one, and each request callback posts the next only after its own reply
 * or failure, so one handler has at most one request in flight. When the index passes the end, the
 * callback receives the back flag and the same list, now filled.
 */
package com.drarorel.android.cnkimobile.data;

import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimoble.net.OkHttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 对列表中的每一项，循环请求接口
 */
public abstract class CommonRequestLoopHandler2<T> extends Handler {

    /**
     * handleMessage never reads msg.what, so any message delivered to this handler advances the
     * index by one; this class itself only ever sends what_loop.
     */
    protected static final int what_loop = 17;
    protected static final int what_stop = 18;

    /**
     * Starts at -1 so the first message moves to index 0; it is reset only by setLiteData, so after
     * one full pass a second startLoop without new data only delivers the result again.
     */
    protected int mIndex = -1;
    /**
     * Items are filled in place by fillData and fillData2 and then handed whole to the callback,
     * so the callback sees the same objects the subclass wrote into.
     */
    protected List<T> mDataList = new ArrayList<T>();
    private String mBackString;
    /**
     * May stay null, in which case the loop ends without reporting. This field and mBackString are
     * read only when the loop ends, so setting them after startLoop but before the last reply
     * still takes effect.
     */
    private CommonRequestLoopCallBack2 mCallBack;

    //得到list
    public void setLiteData(List<T> list) {
        // Resetting the index makes the next startLoop begin at the first item; a null list leaves
        // an empty list, so the next loop ends on its first message.
        mIndex = -1;
        mDataList = new ArrayList<T>();
        if (list != null) {
            // A non-null list is kept by reference, not copied, so fill methods write into the
            // caller's objects. The previous list is dropped, not cleared.
            mDataList = list;
        }
    }

    //得到返回数据标志和回调
    public void setFlagAndCallBack(String backFlag, CommonRequestLoopCallBack2 callBack) {
        mBackString = backFlag;
        mCallBack = callBack;
    }

    @Override
    public void handleMessage(Message msg) {
        // Each message moves to the next item. Example with two items: startLoop gives index 0,
        // its last callback gives 1, the next gives 2, which fails the bound check and reports the
        // result. An empty list reports on the first message with no request sent.
        mIndex++;
        if (mIndex < mDataList.size()) {
            T t = mDataList.get(mIndex);

            //执行第一次请求
            String url = getUrl();
            // A null request type is treated as post; the comparisons below ignore case, so GET or
            // Post also match.
            String requestType = getRequestType();
            if (requestType == null) {
                requestType = "post";
            }
            if ("post".equalsIgnoreCase(requestType)) {
                String postJson = createPostJson(t);
                OkHttpUtil.getInstance().post(url, postJson, new OkHttpUtil.MyOkHttpCallBack() {
                    @Override
                    public void onSucc(String data) {

                        // The callback reads the item again through the current mIndex rather than
                        // the t captured above. If setLiteData has since put in a list too short
                        // for that index, the check skips the fill and the loop just advances.
                        if (mIndex < mDataList.size()) {
                            T t = mDataList.get(mIndex);

                            //判断第一次返回的json
                            boolean flag = fillData(t, data);
                            // fillData both stores the first reply into the item and decides
                            // whether the item needs a second request; false goes straight to the
                            // next item.
                            if (flag) {
                                //执行第二次请求
                                String url2 = getUrl2();
                                String requestType2 = getRequestType2();
                                if (requestType2 == null) {
                                    requestType2 = "post";
                                }
                                if ("post".equalsIgnoreCase(requestType2)) {
                                    String postJson2 = createPostJson2(t);
                                    OkHttpUtil.getInstance().post(url2, postJson2, new OkHttpUtil.MyOkHttpCallBack() {
                                        @Override
                                        public void onSucc(String data) {
                                            if (mIndex < mDataList.size()) {
                                                T t = mDataList.get(mIndex);
                                                fillData2(t, data);
                                            }

                                            sendEmptyMessage(what_loop);
                                        }

                                        @Override
                                        public void onFail(String info) {
                                            // A failed second request leaves the item with only
                                            // what fillData stored; posting what_loop here keeps
                                            // the loop moving to the next item.
                                            sendEmptyMessage(what_loop);
                                        }
                                    });
                                } else if ("get".equalsIgnoreCase(requestType2)) {
                                    // The second GET uses createGetParam2.
                                    url2 = url2 + createGetParam2(t);
                                    OkHttpUtil.getInstance().get(url2, new OkHttpUtil.MyOkHttpCallBack() {
                                        @Override
                                        public void onSucc(String data) {
                                            if (mIndex < mDataList.size()) {
                                                T t = mDataList.get(mIndex);
                                                //填充数据
                                                fillData2(t, data);
                                            }

                                            sendEmptyMessage(what_loop);
                                        }

                                        @Override
                                        public void onFail(String info) {
                                            sendEmptyMessage(what_loop);
                                        }
                                    });
                                }

                            } else {
                                //不需要进行第二次请求
                                sendEmptyMessage(what_loop);
                            }

                        } else {
                            sendEmptyMessage(what_loop);
                        }
                    }

                    @Override
                    public void onFail(String info) {
                        // A failed first request skips the item entirely: neither fillData nor the
                        // second request runs for it, and the loop goes on.
                        sendEmptyMessage(what_loop);
                    }
                });

            } else if ("get".equalsIgnoreCase(requestType)) {
                // The string from createGetParam is appended to the URL as is, with no separator
                // added, so it has to carry any ? or & itself.
                url = url + createGetParam(t);
                OkHttpUtil.getInstance().get(url, new OkHttpUtil.MyOkHttpCallBack() {
                    @Override
                    public void onSucc(String data) {

                        if (mIndex < mDataList.size()) {
                            T t = mDataList.get(mIndex);

                            //判断第一次返回的json
                            boolean flag = fillData(t, data);
                            if (flag) {
                                //执行第二次请求
                                String url2 = getUrl2();
                                String requestType2 = getRequestType2();
                                if (requestType2 == null) {
                                    requestType2 = "post";
                                }
                                if ("post".equalsIgnoreCase(requestType2)) {
                                    String postJson2 = createPostJson2(t);
                                    OkHttpUtil.getInstance().post(url2, postJson2, new OkHttpUtil.MyOkHttpCallBack() {
                                        @Override
                                        public void onSucc(String data) {
                                            if (mIndex < mDataList.size()) {
                                                T t = mDataList.get(mIndex);
                                                fillData2(t, data);
                                            }
                                            sendEmptyMessage(what_loop);
                                        }

                                        @Override
                                        public void onFail(String info) {
                                            sendEmptyMessage(what_loop);
                                        }
                                    });
                                } else if ("get".equalsIgnoreCase(requestType2)) {
                                    url2 = url2 + createGetParam2(t);
                                    OkHttpUtil.getInstance().get(url2, new OkHttpUtil.MyOkHttpCallBack() {
                                        @Override
                                        public void onSucc(String data) {
                                            if (mIndex < mDataList.size()) {
                                                T t = mDataList.get(mIndex);
                                                //填充数据
                                                fillData2(t, data);
                                            }

                                            sendEmptyMessage(what_loop);
                                        }

                                        @Override
                                        public void onFail(String info) {
                                            sendEmptyMessage(what_loop);
                                        }
                                    });
                                }

                            } else {
                                //不需要进行第二次请求
                                sendEmptyMessage(what_loop);
                            }

                        } else {
                            sendEmptyMessage(what_loop);
                        }
                    }

                    @Override
                    public void onFail(String info) {
                        sendEmptyMessage(what_loop);
                    }
                });
            }
        } else {
            // The list passed on is the one being filled, not a copy, so the receiver shares it
            // with this handler.
            if (mCallBack != null) {
                mCallBack.onResult(mBackString, mDataList);
            }
        }

    }

    /**
     * Call after setLiteData and setFlagAndCallBack, once per pass; an extra message sent while a
     * pass is running starts a second chain that advances the same index.
     */
    public void startLoop() {
        sendEmptyMessage(what_loop);
    }

    //创建第一次请求的post json数据
    protected abstract String createPostJson(T bean);

    //创建第一次请求的get 参数
    protected abstract String createGetParam(T bean);

    //填充数据,并判断是否还要继续第二次请求,true为第二次请求
    protected abstract boolean fillData(T bean, String data);

    //创建第二次请求的post json数据
    protected abstract String createPostJson2(T bean);

    //创建第二次请求的get 参数
    protected abstract String createGetParam2(T bean);

    //填充数据2
    protected abstract void fillData2(T bean, String data);

    //返回回调
    public interface CommonRequestLoopCallBack2<T> {
        void onResult(String backString, List<T> list);
    }


    //第一次请求的url
    protected abstract String getUrl();

    //第一次请求的方式,post或get
    protected abstract String getRequestType();

    //第二次请求的url
    protected abstract String getUrl2();

    //第二次请求的方式,post或get
    protected abstract String getRequestType2();

}
