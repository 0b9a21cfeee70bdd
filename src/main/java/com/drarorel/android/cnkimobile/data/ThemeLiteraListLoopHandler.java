/*
 * Walks a list of theme literature items one at a time on this handler's thread, filling each item
 * with search results before moving to the next. Each what_loop message advances mIndex and gives
 * the item's first pattern-content list to a PatternContentLoopHandler, which builds a query
 * string. That query drives a Chinese literature request and, for some database types, a foreign
 * literature request. Every success or failure posts the next what_loop, so items are handled
 * strictly in sequence. Past the end, the list goes to the callback with the string given at
 * construction; with no items set, startLoop finishes at once with an empty list.
 */
package com.drarorel.android.cnkimobile.data;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.drarorel.android.cnkimobile.searchpattern.DownSearchPattern;
import com.drarorel.android.cnkimobile.seniorsearch.PatternContentLoopHandler;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.ThemeLiteraListItemBean;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ThemeLiteraListLoopHandler extends Handler {
    /**
     * Both message codes go through this handler's own queue, so a stop request takes effect in
     * order with the steps queued before it.
     */
    private static final int what_loop = 17;
    private static final int what_stop = 18;
    /**
     * Serves twice: a type equal to it makes an item request foreign data, and it is the database
     * those foreign requests query.
     */
    private static final String database_en = "XSKB_WWWX";//外文文献库
    /**
     * Starts at -1 because every what_loop increments before use, so the first message lands on
     * item 0; setLiteData sets it back to -1, so the next pass starts again from item 0.
     */
    private int mIndex = -1;
    /**
     * startLoop may write this from another thread than the one running handleMessage, and
     * volatile makes that write visible to the next step.
     */
    private volatile boolean mStopped;
    /**
     * Overwritten for each item, so after the walk ends it holds the query built for the last item
     * reached.
     */
    private String mSearchContent;
    private List<ThemeLiteraListItemBean> mDataList = new ArrayList<>();
    /**
     * Both data requests receive twice this value; for example, 5 is sent as 10.
     */
    private int mItemPageCount;
    private ThemeLiteraListLoopCallBack mCallBack;
    /**
     * Returned unchanged with the finished list, letting the caller match a result to the run that
     * produced it.
     */
    private String mBackString;

    public ThemeLiteraListLoopHandler(String backString,ThemeLiteraListLoopCallBack callBack) {
        this.mBackString = backString;
        this.mCallBack = callBack;
    }

    /**
     * 中文文献集合
     *
     * @param dataList
     */
    public void setLiteData(List<ThemeLiteraListItemBean> dataList, int itemPageCount) {
        // Only the list is copied: the item beans are shared with the caller and are filled in
        // place, and a null argument leaves an empty list.
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        mItemPageCount = itemPageCount;
        mIndex = -1;
    }

    /**
     * @return 生成的查询关键词
     */
    public String getSearchContent() {
        return mSearchContent;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Marks the walk as stopped; a request already in flight still posts what_loop when it
            // completes, but that step is ignored until startLoop is called again.
            case what_stop:
                mStopped = true;
                return;
            case what_loop:
                if (mStopped) {
                    return;
                }
                // Incremented before the bounds check, so the step that passes the last item falls
                // into the completion branch below.
                mIndex++;
                if (mIndex < mDataList.size()) {
                    Map<String, List<DownSearchPattern.PatternContent>> contentMap = mDataList.get(mIndex).searchPatternBean.getContentMap();
                    // Only the first key of the content map is used, and an empty map makes next()
                    // throw here.
                    final String typeen = contentMap.keySet().iterator().next();
                    SearchParmJsonUtils.getInstance().getAllTypes().indexOf(typeen);
                    List<DownSearchPattern.PatternContent> contentList = contentMap.get(typeen);

                    // A fresh child handler is built for each item, and its onResult callback
                    // carries the chain forward once the query string is ready.
                    PatternContentLoopHandler childHandler = new PatternContentLoopHandler();
                    childHandler.init(contentList, new PatternContentLoopHandler.PatternContentLoopHandlerCallBack() {
                        @Override
                        public void onResult(final String searchContent) {
                            // Stored in the field because the foreign request below reads
                            // mSearchContent rather than this parameter.
                            mSearchContent = searchContent;
                            //判断是否需要请求外文文献数据(非中文文献库或外文文献库,则不请求外文文献数据)
                            final boolean addenliter = typeen.contains("Literature{") || typeen.equals(database_en);
                            HomeODataUtil.getCommonCNLiteraData(typeen, searchContent, 1, mItemPageCount * 2, new BaseODataUtil.ODataCallback() {
                                @Override
                                public void onSucc(String data) {
                                    // The pair's first value is used as the result list, and its
                                    // second as the update count.
                                    Pair pair = JsonParseUtil.parse2LiteraList(data);
                                    final List list = (List) pair.first;
                                    //将数据放入集合中
                                    if (mIndex < mDataList.size()) {
                                        // The chain posts the next what_loop only from these
                                        // callbacks, so mIndex still refers to the item whose
                                        // request just returned.
                                        final ThemeLiteraListItemBean itemBean = mDataList.get(mIndex);
                                        // The cast requires the parser to put an Integer in
                                        // second; any other type throws here.
                                        itemBean.cnUpdateCount = (Integer) (pair.second);
                                        itemBean.cnLiteraList = list;
                                        //处理外文文献数据请求
                                        if (list.size() == 0) {
                                            // With no Chinese results, the foreign request is
                                            // skipped and enLiteraList keeps whatever it held
                                            // before.
                                            sendEmptyMessage(what_loop);
                                        } else {
                                            if (addenliter) {
                                                //请求外文文献数据
                                                LogSuperUtil.d("theme_literature_list", "请求外文文献数据");
                                                HomeODataUtil.getCommonENLiteraData(database_en, mSearchContent, 1, mItemPageCount * 2, new BaseODataUtil.ODataCallback() {
                                                    @Override
                                                    public void onSucc(String data) {
                                                        LogSuperUtil.i("theme_literature_list", "主题外文文献data=" + data);
                                                        List<PagerDirector_lBean> pagerData = JsonParseUtil.parse2PagerDirector_List(data);
                                                        //放入主题数据列表
                                                        if(mIndex<mDataList.size()) {
                                                            // Bounds are checked again, because the foreign
                                                            // result arrives in a later callback.
                                                            mDataList.get(mIndex).enLiteraList = pagerData;
                                                        }
                                                        // Success and failure both advance, so one failed
                                                        // request never halts the walk.
                                                        sendEmptyMessage(what_loop);
                                                    }

                                                    @Override
                                                    public void onFail(String msg) {
                                                        LogSuperUtil.i("theme_literature_list", "msg=" + msg, true);
                                                        sendEmptyMessage(what_loop);
                                                    }
                                                });
                                            } else {
                                                //不请求外文数据
                                                LogSuperUtil.d("theme_literature_list", "不请求外文数据，type" + "en=" + typeen);
                                                //放入主题数据列表
                                                itemBean.enLiteraList = new ArrayList<>();
                                                // An empty list rather than null marks items whose
                                                // type does not take foreign results.
                                                sendEmptyMessage(what_loop);
                                            }
                                        }
                                    } else {
                                        //继续下一项
                                        sendEmptyMessage(what_loop);
                                    }
                                }

                                // A failed Chinese request leaves the item's lists untouched and
                                // moves on.
                                @Override
                                public void onFail(String msg) {
                                    //继续下一项
                                    sendEmptyMessage(what_loop);
                                }
                            });
                        }
                    });
                    // Returns right away; the query arrives later through the onResult callback
                    // above.
                    childHandler.startLoop();
                } else {
                    //完成
                    if(null!=mCallBack){
                        // The callback receives this handler's own list, not a copy, so a later
                        // setLiteData clears and refills that same list.
                        mCallBack.onResult(mBackString,mDataList);
                    }
                }
                break;
        }
    }

    /**
     * 开始循环
     */
    public void startLoop() {
        // mIndex is not reset here, so after a stopLoop the walk resumes with the next item; only
        // setLiteData rewinds it.
        mStopped = false;
        sendEmptyMessage(what_loop);
    }

    /**
     * 结束循环
     */
    public void stopLoop() {
        // Queued rather than set directly, so steps already waiting in the queue run before the
        // stop is seen.
        sendEmptyMessage(what_stop);
    }

    /**
     * 主题文献数据生成结束回调
     */
    public interface ThemeLiteraListLoopCallBack {
        /**
         * Called once per completed walk, on the handler's thread, with the fully filled item
         * list.
         */
        void onResult(String backString,List<ThemeLiteraListItemBean> dataList);
    }
}
