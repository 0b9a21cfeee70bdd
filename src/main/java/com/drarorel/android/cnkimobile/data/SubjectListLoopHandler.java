/*
 * Fills each subject item with its first page of literature, fetched by sortcode one item at a
 * time, then passes the list back with the stored backString. Each handled message advances mIndex
 * and issues one request. Both callbacks post the next message, so requests run in order. Once
 * mIndex passes the list end, onResult is called if a callback was given. setLiteData copies the
 * given items into the handler's own list and sets the page size used for every request.
 */
package com.drarorel.android.cnkimobile.data;

import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.SubjectListItemBean;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.util.ArrayList;
import java.util.List;

public class SubjectListLoopHandler extends Handler {
    /**
     * mIndex is reset only by setLiteData, so after one full pass a second startLoop without new
     * data goes straight to onResult.
     */
    private int mIndex = -1;
    private static final int what_loop = 17, what_stop = 18;
    private String mBackString;
    private List<SubjectListItemBean> mDataList;
    private SujectListLoopCallBack mCallBack;
    private int mItemPageCount;
    private static final String database_cn = "Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}";

    public SubjectListLoopHandler(String backString, SujectListLoopCallBack callBack) {
        mDataList = new ArrayList<>();
        mBackString = backString;
        mCallBack = callBack;
    }

    public void setLiteData(List<SubjectListItemBean> liteData, int itemPageCount) {
        mDataList.clear();
        if (null != liteData)
            mDataList.addAll(liteData);
        mItemPageCount = itemPageCount;
        mIndex = -1;
    }

    @Override
    public void handleMessage(Message msg) {
        mIndex++;
        if (mIndex < mDataList.size()) {
            // Requests page 1 with mItemPageCount entries from the database_cn literature set for
            // the current item's sortcode.
            HomeODataUtil.getSubjectLitertureData(database_cn
                    , mDataList.get(mIndex).sortcode
                    , 1, mItemPageCount, new BaseODataUtil.ODataCallback() {
                @Override
                public void onSucc(String data) {
                    LogSuperUtil.i("new_subject_list", "data=" + data);
                    List<PagerDirector_lBean> list = JsonParseUtil.parse2PagerDirector_List(data);
                    // mIndex has not moved since this request was sent, so the result lands on the
                    // item it was made for. A failed request leaves that item's list untouched.
                    if (mIndex < mDataList.size())
                        mDataList.get(mIndex).pagerDirectorLBeanList = list;
                    sendEmptyMessage(what_loop);
                }

                @Override
                public void onFail(String msg) {
                    sendEmptyMessage(what_loop);
                }
            });
        } else {
            if (null != mCallBack)
                mCallBack.onResult(mBackString, mDataList);
        }
    }

    public void startLoop() {
        sendEmptyMessage(what_loop);
    }

    public interface SujectListLoopCallBack {
        public void onResult(String backString, List<SubjectListItemBean> list);
    }
}
