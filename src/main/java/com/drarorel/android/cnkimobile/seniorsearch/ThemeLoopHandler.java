/*
 * For each ThemeAttentionBean in turn, builds a query from the first database entry of its search
 * pattern through a nested PatternContentLoopHandler. It then makes two HomeODataUtil requests:
 * one for the total match count, then one for matches updated in the last two days, storing both
 * counts in the bean. Only the last callback of a theme posts the next what_loop, so themes are
 * processed one at a time, and any failed request skips ahead. When the index passes the end, the
 * callback gets the unchanged backString and the updated list. Call setLiteData before startLoop.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimobile.data.BaseODataUtil;
import com.drarorel.android.cnkimobile.data.HomeODataUtil;
import com.drarorel.android.cnkimobile.searchpattern.DownSearchPattern;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.ThemeAttentionBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThemeLoopHandler extends Handler {
    private ThemeLoopResultCallBack mCallback;
    private List<ThemeAttentionBean> mDataList;
    /**
     * Starts at -1 so the first message moves it to theme 0; it stays on a theme until that
     * theme's request chain posts the next step.
     */
    private int mIndex = -1;
    private String mBackString;

    /**
     * Request parameters are shared fields, reset for every theme because the second request
     * rewrites customQueryParam.
     */
    private String dataBaseParam;
    private String fieldsParam = "UpdateDate";
    private String customQueryParam;
    private String groupParam = "";
    private String orderParam = "UpdateDate" + " " + "desc";
    int pageNumberParam = 1;
    int pageCountParam = 10;

    private static final int what_loop = 0x11;

    /**
     * Counts are written into these same bean objects, so the caller's list is updated in place.
     */
    public void setLiteData(String backString,	List<ThemeAttentionBean> list,ThemeLoopResultCallBack callback) {
        mBackString = backString;
        mDataList = list;
        mCallback = callback;

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case what_loop:
                mIndex +=1;
                if (mIndex < mDataList.size()){
                    Map<String,List<DownSearchPattern.PatternContent>> map = mDataList.get(mIndex).searchPatternBean.getContentMap();
                    Set<String> keySet = map.keySet();
                    Iterator<String> iterator = keySet.iterator();
                    // only the first database of each theme is queried
                    if (iterator.hasNext()){
                        // The key is the database name later sent as dataBaseParam; a pattern with
                        // no entries skips straight to the next theme.
                        final String next = iterator.next();
                        List<DownSearchPattern.PatternContent> patternContents = map.get(next);
                        PatternContentLoopHandler mHandler = new PatternContentLoopHandler();
                        mHandler.init(patternContents, new PatternContentLoopHandler.PatternContentLoopHandlerCallBack() {
                            @Override
                            public void onResult(String backString) {
                                //请求总文献数据
                                dataBaseParam = next;
                                fieldsParam = "UpdateDate";
                                customQueryParam = backString;
                                groupParam = "";
                                orderParam = "UpdateDate" + " " + "desc";
                                pageNumberParam = 1;
                                pageCountParam = 10;

                                // Asks for page 1 of 10 rows, newest UpdateDate first; only the
                                // reply's Count is used.
                                HomeODataUtil.getCommonData(
                                        dataBaseParam,
                                        fieldsParam,
                                        customQueryParam,
                                        groupParam,
                                        orderParam,
                                        pageNumberParam,
                                        pageCountParam,
                                        new BaseODataUtil.ODataCallback() {
                                            @Override
                                            public void onSucc(String json) {
                                                JournalListBean journalList = GsonUtils.fromJson(json, JournalListBean.class);
                                                // An unparsable reply counts as 0.
                                                int totalCount = journalList == null ? 0 : journalList.Count;
                                                //总量
                                                mDataList.get(mIndex).totalCount = totalCount;

                                                //请求近两日更新
                                                String format = new SimpleDateFormat("yyyyMMdd").format(CommonUtils.getCurrentTime() - 2*24*60*60*1000);
                                                // Parenthesising the earlier query makes the whole
                                                // of it bind before the added "and", giving "(q) and
                                                // UpdateDate Ge yyyyMMdd".
                                                customQueryParam = "(" + customQueryParam + ") and "
                                                        + "UpdateDate" + " Ge "
                                                        + format;

                                                HomeODataUtil.getCommonData(
                                                        dataBaseParam,
                                                        fieldsParam,
                                                        customQueryParam,
                                                        groupParam,
                                                        orderParam,
                                                        pageNumberParam,
                                                        pageCountParam,
                                                        new BaseODataUtil.ODataCallback() {
                                                            @Override
                                                            public void onSucc(String json) {
                                                                JournalListBean journalListBean = GsonUtils.fromJson(json, JournalListBean.class);
                                                                int updateCount = journalListBean == null ? 0 : journalListBean.Count;
                                                                mDataList.get(mIndex).updateCount = updateCount;

                                                                sendEmptyMessage(what_loop);
                                                            }
                                                            @Override
                                                            public void onFail(String error) {
                                                                // On failure totalCount is already stored and
                                                                // updateCount keeps its previous value.
                                                                sendEmptyMessage(what_loop);
                                                            }
                                                        });
                                            }

                                            @Override
                                            public void onFail(String error) {
                                                // A failed total request leaves both counts
                                                // unchanged for this theme.
                                                sendEmptyMessage(what_loop);
                                            }
                                        });
                            }
                        });
                        mHandler.startLoop();
                    }else {
                        sendEmptyMessage(what_loop);
                    }
                }else {
                    if (mCallback != null){
                        mCallback.onResult(mBackString,mDataList);
                    }
                }
                break;
        }
    }

    public void startLoop(){
        sendEmptyMessage(what_loop);
    }

    /**
     * Receives the pass-through string and the same list the handler filled in.
     */
    public interface ThemeLoopResultCallBack{
        void onResult(String backString,List<ThemeAttentionBean> dataList);
    }
}
