/*
 * Walks a list of literature items one message at a time. Each message moves mIndex to the next
 * item and runs a Chinese query for it; if that returns rows, it then runs an English query. Both
 * lists are stored on the item before the next message is posted. Only a response or a failure
 * posts the next message, so each item's requests start after the previous item's replies. After
 * the last item the whole list goes to LiteraListLoopCallBack.onResult with the tag given at
 * construction; subclasses supply each item's filter, and callers load items with setLiteData and
 * then call startLoop.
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

public abstract class HotspotLiteraLoopHandler extends Handler {
    private static final String database_en = "XSKB_WWWX";
    protected static final String database_cn = "Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}";
    /**
     * handleMessage does not check msg.what, so any message sent to this handler moves the walk
     * forward one item.
     */
    protected final static int what_loop = 17;
    protected static final int what_stop = 18;
    /**
     * Starts at -1 so the first message moves to item 0. setLiteData sets it back to -1, so the
     * next pass starts again from item 0.
     */
    protected int mIndex=-1;
    /**
     * 返回的最终手段
     */
    private LiteraListLoopCallBack mCallBack;
    //查询的键集合
    protected List<BaseLiteraListItemBean> mDataList = new ArrayList<>();
    protected int mItemPageCount;
    /**
     * 回调TAG
     */
    private String mBackString;
    /**
     * 当前所处的列表item
     */
    private BaseLiteraListItemBean mItemBean;

    /**
     * Replaces the items and resets mIndex. Calling this during a pass can change which item a
     * pending response is written into.
     */
    public void setLiteData(List<BaseLiteraListItemBean> data, int count) {
        mDataList.clear();
        if (data != null) {
            mDataList.addAll(data);
        }
        this.mItemPageCount = count;
        mIndex = -1;
    }

    public HotspotLiteraLoopHandler( String backString, LiteraListLoopCallBack callBack) {
        this.mBackString = backString;
        this.mCallBack = callBack;
    }

    @Override
    public void handleMessage(Message msg) {
        // With three items, messages move mIndex to 0, 1 and 2. The fourth message makes it 3,
        // which is not below 3, so onResult runs. An empty list is reported on the first message.
        mIndex++;
        if (mIndex < mDataList.size()){
            //OK，保证查询到实际存在的一组文献，进入查询
            mItemBean = mDataList.get(mIndex);
            //先拿中文的1页10条
            HomeODataUtil.getCommonCNLiteraData(database_cn, getODataCustomQuery(mItemBean),
                    1, 10, new BaseODataUtil.ODataCallback() {
                        @Override
                        public void onSucc(String data) {
                            List<PagerDirector_lBean> cnData = JsonParseUtil.parse2PagerDirector_List(data);
                            // The bound is checked again because setLiteData may have reset or
                            // replaced the list while the request was out.
                            if (mIndex < mDataList.size()) {
                                // An item with no Chinese rows gets no English query, and neither
                                // of its lists is set.
                                if (cnData.size() == 0){
                                    //0条中文，说明是空的，跳过,轮询
                                    sendEmptyMessage(what_loop);
                                }else{
                                    LogSuperUtil.i("hotspot_literature_list","有中文文献，mIndex="+mIndex+",data="+data);
                                    mDataList.get(mIndex).cnLiteraList = cnData;
                                    //有中文文献，拿英文数据,1页10条
                                    HomeODataUtil.getCommonENLiteraData(database_en, getODataCustomQuery(mItemBean),
                                            1, 10, new BaseODataUtil.ODataCallback() {
                                                @Override
                                                public void onSucc(String data) {
                                                    List<PagerDirector_lBean> enData = JsonParseUtil.parse2PagerDirector_List(data);
                                                    if (mIndex < mDataList.size()) {
                                                        mDataList.get(mIndex).enLiteraList = enData;
                                                        if (enData.size()>0){
                                                            LogSuperUtil.i("hotspot_literature_list","有外文文献，data="+data);
                                                        }
                                                    }
                                                    // Posted whether or not English rows came back, so
                                                    // the walk moves on either way.
                                                    sendEmptyMessage(what_loop);
                                                }

                                                @Override
                                                public void onFail(String msg) {
                                                    // A failed English query still moves on. The item
                                                    // keeps its Chinese list and gets no English list.
                                                    sendEmptyMessage(what_loop);
                                                }
                                            });
                                }
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            LogSuperUtil.i("hotspot_literature_list","msg="+msg);
                            // A failed Chinese query skips the item, as an empty result does.
                            sendEmptyMessage(what_loop);
                        }
                    });
        } else {
            if (this.mCallBack != null) {
                // mDataList itself is passed, so a later setLiteData clears the same list object
                // the receiver was given.
                this.mCallBack.onResult(mBackString, mDataList);
            }
        }
    }


    /**
     * Returns the filter term for one item, which is used by both queries. It must be non-empty,
     * because both queries append a date condition that starts with and.
     */
    protected abstract String getODataCustomQuery(BaseLiteraListItemBean item);


    public interface LiteraListLoopCallBack {
        void onResult(String backString, List<BaseLiteraListItemBean> result);
    }
    /**
     * Posts the first message. Call it after setLiteData, since mIndex returns to -1 only there.
     */
    public void startLoop(){
        sendEmptyMessage(what_loop);
    }
}
