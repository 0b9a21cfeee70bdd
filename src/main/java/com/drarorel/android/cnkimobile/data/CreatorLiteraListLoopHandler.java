/*
 * Fetches, one item after another, a literature list for each bean's code and stores the parsed
 * result on that bean, then hands the whole list to a callback. setLiteData loads the items and
 * the page count, startLoop posts the first message, and each request's callback posts the next,
 * so requests run one at a time.
 */
package com.drarorel.android.cnkimobile.data;

import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimoble.bean.CreatorLiteraListItemBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 学者的文献按目录循环获取列表数据
 */
public class CreatorLiteraListLoopHandler extends Handler {

    /**
     * Passed unchanged as the database argument of every request in the loop.
     */
    private static final String database_cn = "Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}";

    private static final int what_loop = 17;
    private static final int what_stop = 18;

    private int mIndex = -1;
    private List<CreatorLiteraListItemBean> mDataList = new ArrayList<CreatorLiteraListItemBean>();
    private int mItemPageCount;
    private CreatorLiteraListLoopCallBack mCallBack;
    private String mBackString;

    public CreatorLiteraListLoopHandler(String backString, CreatorLiteraListLoopCallBack callBack) {
        mBackString = backString;
        mCallBack = callBack;
    }

    //得到list
    public void setLiteData(List<CreatorLiteraListItemBean> list, int itemPageCount) {
        // The items are copied into this handler's own list, so later changes to the caller's list
        // don't affect the loop. The beans themselves are shared, so the field writes below land
        // on the caller's objects.
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        mItemPageCount = itemPageCount;
        mIndex = -1;
    }

    @Override
    public void handleMessage(Message msg) {
        mIndex++;
        if (mIndex < mDataList.size()) {
            // Each item's code is sent with 1 and mItemPageCount as the paging arguments.
            CreatorLiteraListItemBean bean = mDataList.get(mIndex);
            //获取下面目录的文献列表
            HomeODataUtil.getCreatorLiteraData(database_cn, bean.code, 1,
                    mItemPageCount, new BaseODataUtil.ODataCallback() {
                        @Override
                        public void onSucc(String data) {

                            LogSuperUtil.i("creator_literature_list", "data=" + data, false);
                            //解析数据
                            List<PagerDirector_lBean> list = JsonParseUtil.parse2PagerDirector_List(data);

                            // Whatever the parser returns replaces the item's list. On failure the
                            // field is left as it was and the loop still advances.
                            if (mIndex < mDataList.size()) {
                                //只赋值列表
                                mDataList.get(mIndex).pagerDirectorLBeanList = list;
                            }

                            sendEmptyMessage(what_loop);
                        }

                        @Override
                        public void onFail(String info) {
                            sendEmptyMessage(what_loop);
                        }
                    });
        } else {

            if (mCallBack != null) {
                // mIndex is reset only by setLiteData, so any further message before it calls
                // onResult again with the same list.
                mCallBack.onResult(mBackString, mDataList);
            }
        }
    }

    public void startLoop() {
        sendEmptyMessage(what_loop);
    }

    //返回回调
    public interface CreatorLiteraListLoopCallBack {
        void onResult(String back_string, List<CreatorLiteraListItemBean> list);
    }


}
