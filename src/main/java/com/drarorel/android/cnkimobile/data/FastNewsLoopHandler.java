/*
 * Walks a list of top-level fast-news entries one at a time, chaining asynchronous requests so
 * that each entry is finished before the next one starts. The outer handleMessage advances mIndex
 * and asks for the entry's update count. The count handler either drops the entry or fetches
 * foreign-journal details, whose handler then fetches DAILYUPDATE details, and that last handler
 * sends what_loop to move on. All four handlers share mIndex and mFilledDataList and find the
 * current entry through getIndex. setFilledDataList must be called before startLoop, and once the
 * index passes the end, the same list, edited in place, goes to the callback.
 */
package com.drarorel.android.cnkimobile.data;

import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimoble.bean.HomeFastNewsBean;
import com.drarorel.android.cnkimoble.bean.NewsCountBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MathUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：主页快讯简版多次循环Handler
 */
public class FastNewsLoopHandler extends Handler {
    /**
     * 中文库
     */
    private static final String database_cn = "Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}";

    /**
     * 外文库
     */
    private static final String database_en = "XSKB_WWWX";

    private int mCNCount = 1;

    private int mENCount = 1;

    /**
     * Sent by startLoop; handleMessage resets mIndex to -1 on it, so the following increment
     * starts at entry 0.
     */
    private static final int what_init_fast_news = -1;

    /**
     * Any what value other than what_init_fast_news, this one included, only advances to the next
     * entry.
     */
    private static final int what_loop = 17;

    /**
     * 当前Handler回调的标识
     */
    private String mBackString;

    /**
     * 快讯pager循环计数器
     */
    private int mIndex = -1;

    /**
     * 最终加工完毕的数据集合
     */
    private List<HomeFastNewsBean> mFilledDataList;

    /**
     * 是否强制停止
     */
    private boolean mIsStop = false;

    /**
     * 循环回调
     */
    private FastNewsCallBack mCallBack;
    /**
     * 快讯返回处理
     */
    private Handler mHandlerUpdateCount = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            NewsCountBean newsCountBean = JsonParseUtil.parseNewsCountBean(msg.getData().getString("result"));
            int divide = getIndex();
            if (divide < mFilledDataList.size()) {
                HomeFastNewsBean newsCarousel = mFilledDataList.get(divide);
                // Both counts are stored on the current entry before branching, so dropped entries
                // are the only ones whose counts are lost.
                newsCarousel.count = MathUtil.getIntValue(newsCountBean.UPDATECOUNT);
                newsCarousel.foreignUpdateCount = MathUtil.getIntValue(newsCountBean.FOREIGNUPDATECOUNT);
                // Only a positive Chinese count continues to the foreign-journal request; zero or
                // less drops the entry.
                if (newsCarousel.count > 0) {
                    // 中文有更新
                    try {
                        // 外刊
                        String DB = database_en;

                        // 拉详情
                        HomeODataUtil.getLoginFastNewENData(handler_detail_en, DB, newsCarousel.sortcode, 1);

                    } catch (UnsupportedEncodingException e) {
                        LogSuperUtil.e("home_fastnews", "e=" + e);
                        // Sending what_loop keeps the chain going when the request cannot be
                        // built, leaving this entry without details.
                        FastNewsLoopHandler.this.sendEmptyMessage(what_loop);
                    }
                } else {
                    // 中文无更新，移除当前项
                    LogSuperUtil.e("home_fastnews", "index=" + mIndex + "的中文无更新，移除当前索引项bean=" + mFilledDataList.get(mIndex));
                    mFilledDataList.remove(mIndex);
                    LogSuperUtil.i("home_fastnews", "移除后，size=" + mFilledDataList.size());
                    // Removal shifts later entries down one slot, so stepping back lets the next
                    // increment land on the shifted entry. Example: with size 4 and mIndex 1
                    // removed, size becomes 3 and mIndex 0, and the next pass at index 1 handles
                    // the former entry 2.
                    mIndex--;
                    FastNewsLoopHandler.this.sendEmptyMessage(what_loop);

                }
            } else {
                FastNewsLoopHandler.this.sendEmptyMessage(what_loop);
            }
        }
    };

    /**
     * 中文详情返回处理
     */
    private Handler mHandlerDetailCN = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<PagerDirector_lBean> pagerDirectorLBeanList = JsonParseUtil.parse2PagerDirector_List(msg.getData().getString("result"));
            int divide = getIndex();
            if (divide < mFilledDataList.size()) {
                HomeFastNewsBean newsCarousel = mFilledDataList.get(divide);
                // Inserting at position 0 puts the DAILYUPDATE items ahead of the foreign items
                // added earlier. This is the last step for an entry, and both branches send
                // what_loop.
                newsCarousel.pagerDirectorLBeanList.addAll(0, pagerDirectorLBeanList);
                FastNewsLoopHandler.this.sendEmptyMessage(what_loop);
            } else {
                FastNewsLoopHandler.this.sendEmptyMessage(what_loop);
            }
        }
    };


    /**
     * 外刊详情返回处理
     */
    private Handler handler_detail_en = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<PagerDirector_lBean> pagerDirectorLBeanList = JsonParseUtil.parse2PagerDirector_List(msg.getData().getString("result"));
            int divide = getIndex();
            if (divide < mFilledDataList.size()) {

                HomeFastNewsBean newsCarousel = mFilledDataList.get(divide);
                // Creating the list here gives mHandlerDetailCN a list to insert into.
                if (null == newsCarousel.pagerDirectorLBeanList) {
                    newsCarousel.pagerDirectorLBeanList = new ArrayList<>();
                }

                // With foreign items found, one Chinese item is requested; with none, up to two
                // are requested.
                if (pagerDirectorLBeanList.size() > 0) {


                    newsCarousel.pagerDirectorLBeanList.addAll(pagerDirectorLBeanList);
                    try {
                        // 圈组
                        String DB = ODataDataBase.DAILYUPDATE.name();

                        // 拉详情
                        HomeODataUtil.getLoginFastNewDataTemp(mHandlerDetailCN, DB, newsCarousel.sortcode, 1);
                    } catch (UnsupportedEncodingException e) {
                        LogSuperUtil.e("home_fastnews", "e=" + e);
                        FastNewsLoopHandler.this.sendEmptyMessage(what_loop);
                    }
                } else {
                    // left is the smaller of count and 2: a count of 5 gives 2, and a count of 1
                    // gives 1.
                    int left;
                    if (newsCarousel.count <= 2) {
                        left = newsCarousel.count;
                    } else {
                        left = 2;
                    }
                    try {
                        // 圈组
                        String DB = ODataDataBase.DAILYUPDATE.name();

                        // 拉详情
                        HomeODataUtil.getLoginFastNewDataTemp(mHandlerDetailCN, DB, newsCarousel.sortcode, left);
                    } catch (UnsupportedEncodingException e) {
                        LogSuperUtil.e("home_fastnews", "e=" + e);
                        FastNewsLoopHandler.this.sendEmptyMessage(what_loop);
                    }
                }

            } else {
                FastNewsLoopHandler.this.sendEmptyMessage(what_loop);
            }
        }
    };

    /**
     * backString is handed back unchanged with the result in onResult.
     */
    public FastNewsLoopHandler(String backString, FastNewsCallBack backInterface) {
        super();
        mBackString = backString;
        mCallBack = backInterface;
    }

    /**
     * The list is kept by reference; entries are removed and their detail lists filled in place.
     */
    public void setFilledDataList(List<HomeFastNewsBean> filledDataList) {
        mFilledDataList = filledDataList;
    }

    public int getIndex() {
        return mIndex;
    }

    @Override
    public void handleMessage(Message msg) {
        // The reset runs before the stop check.
        if (msg.what == what_init_fast_news) {
            mIndex = -1;
        }
        // mIsStop is set only by stopLoop and is not cleared in this class, so after a stop every
        // later message returns without advancing, including a new startLoop or a pending
        // what_loop.
        if (mIsStop) {
            LogSuperUtil.i("home_fastnews", "主轮询强制结束，此时index=" + mIndex);
            return;
        }
        mIndex++;
        LogSuperUtil.i("home_fastnews", "主轮询，index=" + mIndex);
        // Past the end, the loop finishes by handing over the list, and no further message is
        // sent.
        if (mIndex < mFilledDataList.size()) {
            // 首页快讯简版的最顶级标签
            HomeFastNewsBean firstFastNewsBean = mFilledDataList.get(mIndex);
            try {
                // The count response arrives in mHandlerUpdateCount, which continues the chain for
                // this entry.
                HomeODataUtil.getHomeFastNewsCount(mHandlerUpdateCount, firstFastNewsBean.sortcode);
            } catch (UnsupportedEncodingException e) {
                LogSuperUtil.i("home_fastnews", "e=" + e);
            }
        } else {
            // 最顶级标签集合循环遍历完毕
            if (null != mCallBack) {
                LogSuperUtil.i("home_fastnews", "遍历完毕，回调结果");
                mCallBack.onResult(mBackString, mFilledDataList);
            }
        }
    }

    /**
     * Restarts from the first entry; it needs setFilledDataList to have been called first.
     */
    public void startLoop() {
        sendEmptyMessage(what_init_fast_news);
    }

    /**
     * Only the outer handleMessage checks the flag, so a response already on its way can still
     * update the current entry.
     */
    public void stopLoop() {
        mIsStop = true;
    }

    /**
     * Called once the index passes the end of the list, with the constructor's backString and the
     * edited list.
     */
    public interface FastNewsCallBack {
        public void onResult(String backString, List<HomeFastNewsBean> fastNewsList);
    }
}
