/*
 * Fetches, for each BaseLiteraListItemBean in a list, a literature query against the fixed
 * database_cn source and stores the parsed result on that item's pagerDirectorLBeanList field.
 * Items are handled one per message: each finished request posts what_loop, which advances mIndex.
 * When mIndex passes the end, the constructor's callback receives the handler's own list.
 * Subclasses supply only the per-item custom query.
 */
package com.drarorel.android.cnkimobile.data;

import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimoble.bean.BaseLiteraListItemBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonLiteraListLoopHandler extends Handler {

    protected static final String database_cn = "Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}";
    protected int mItemPageCount;
    protected static final int what_loop = 17;
    protected static final int what_stop = 18;
    protected int mIndex = -1;
    protected List<BaseLiteraListItemBean> mDataList = new ArrayList<>();
    private String mBackString;
    private CommonLiteraListLoopCallBack mCallBack;

    public CommonLiteraListLoopHandler(String backString, CommonLiteraListLoopCallBack callBack) {
        this.mBackString = backString;
        this.mCallBack = callBack;
    }

    /**
     * Copies the given items into the handler's own list rather than keeping the caller's list, so
     * later changes to that list are not seen here; the item objects themselves are shared, so the
     * caller sees the filled fields. A null argument leaves the list empty.
     */
    public void setLiteData(List<BaseLiteraListItemBean> dataList, int itemPageCount) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        this.mItemPageCount = itemPageCount;
        mIndex = -1;
    }

    @Override
    public void handleMessage(Message msg) {
        mIndex = mIndex + 1;
        if (mIndex < mDataList.size()) {
            BaseLiteraListItemBean baseLiteraListItemBean = mDataList.get(mIndex);
            String customQuery = getODataCustomQuery(baseLiteraListItemBean);
            HomeODataUtil.getCommonLiteraData(database_cn, customQuery, 1, mItemPageCount, new BaseODataUtil.ODataCallback() {
                @Override
                public void onSucc(String data) {
                    // The response is parsed before the bound check, and the result replaces any
                    // earlier pagerDirectorLBeanList on the item.
                    List<PagerDirector_lBean> pagerDirector_lBeanList = JsonParseUtil.parse2PagerDirector_List(data);
                    if (mIndex < mDataList.size()) {
                        mDataList.get(mIndex).pagerDirectorLBeanList = pagerDirector_lBeanList;
                    }
                    sendEmptyMessage(what_loop);
                }

                @Override
                public void onFail(String msg) {
                    // A failed request leaves the item's field unchanged, and the loop still moves
                    // on.
                    LogSuperUtil.i("new_subject_list", "msg=" + msg);
                    sendEmptyMessage(what_loop);
                }
            });
        } else {
            if (mCallBack != null) {
                mCallBack.onResult(mBackString, mDataList);
            }
        }
    }

    public void startLoop() {
        sendEmptyMessage(what_loop);
    }

    protected abstract String getODataCustomQuery(BaseLiteraListItemBean baseLiteraListItemBean);

    /**
     * 用于异步拿到极简数据置入BaseLiteraListItemBean的pagerDirectorLBeanList成员中用
     */
    public interface CommonLiteraListLoopCallBack {

        void onResult(String backString, List<BaseLiteraListItemBean> list);

    }
}
