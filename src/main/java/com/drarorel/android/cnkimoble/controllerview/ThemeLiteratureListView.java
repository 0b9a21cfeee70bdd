/*
 * Shows, for each followed search theme, a card with up to five Chinese and foreign literature
 * entries, stacked in one vertical container. startGetData stores a progress listener and asks the
 * user-data manager to pick a path. The manager's callbacks post delayed messages, and the handler
 * then runs the logged-in, visitor or offline loader. Each loader first redraws cards from the
 * cached list; the logged-in and visitor paths go on only when the listener reports that cache as
 * outdated, then build theme entries for fillData, whose loop handler fetches literature and calls
 * back to redraw and re-cache. Each card can be expanded once and opens a detail or search-result
 * screen when tapped.
 */
package com.drarorel.android.cnkimoble.controllerview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.data.ThemeLiteraListLoopHandler;
import com.drarorel.android.cnkimobile.search.SearchConstant;
import com.drarorel.android.cnkimobile.searchpattern.DownSearchPattern;
import com.drarorel.android.cnkimobile.seniorsearch.PatternContentLoopHandler;
import com.drarorel.android.cnkimobile.seniorsearch.SeniorSearchResultActivity;
import com.drarorel.android.cnkimoble.adapter.SubjectListItemAdapter;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.ThemeAttentionBean;
import com.drarorel.android.cnkimoble.bean.ThemeLiteraListItemBean;
import com.drarorel.android.cnkimoble.manager.CommonUserDataGetManager;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.server.MyLibraryServerAddr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeLiteratureListView extends BaseControllerView {

    //item每次加载的文献数量
    public static final int ITEM_PAGE_COUNT = 5;

    //延迟加载数据的时间
    private static final long delayMills = 200;

    /**
     * Message codes, each mapped to exactly one loader in mHandlerLoadData.
     */
    private final static int what_get_logined_data = 15;
    private final static int what_get_visitor_data = 16;
    private final static int what_get_outline_data = 17;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the view and the loaders run there. Unknown codes are ignored.
     */
    private Handler mHandlerLoadData = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case what_get_logined_data:
                    toGetLoginedData();
                    break;
                case what_get_visitor_data:
                    toGetVisitorData();
                    break;
                case what_get_outline_data:
                    toGetOutlineData();
                    break;
            }
        }
    };


    /**
     * Reused buffer for theme entries parsed from the server; it is cleared on each successful
     * response, so a later response replaces an earlier one.
     */
    private List<ThemeLiteraListItemBean> mDataList;
    private LinearLayout mLinContent;

    /**
     * Token of the latest fillData call; loop-handler results carrying any other token are
     * dropped.
     */
    private String mBackString;

    /**
     * Only the newest loop handler is kept; each fillData replaces it.
     */
    private ThemeLiteraListLoopHandler mLoopHandler;

    private CommonUserDataGetManager mUserDataGetManager;


    /**
     * Null until startGetData runs; the logged-in and visitor loaders call it without a null
     * check, so startGetData must come first.
     */
    private BaseLiteraListView.RequestProgressListener mProgressListener;

    public ThemeLiteratureListView(Context context) {
        super(context);
    }

    public ThemeLiteratureListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeLiteratureListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_subject_list_view;
    }

    @Override
    protected void initView() {
        // The container holds one inflated card per shown theme.
        mLinContent = findViewById(R.id.lin_content_subject_list);

    }

    /**
     * 数据项数量
     */
    public int getItemCount(){
        // Counts cards, not literature entries, and includes cards drawn from cache before a
        // refresh.
        return mLinContent.getChildCount();
    }

    @Override
    protected void initData() {
        // Created before the manager, so a server callback always finds a list.
        mDataList = new ArrayList<>();

        //调用不同接口加载用户相关选题
        mUserDataGetManager = new CommonUserDataGetManager() {
            @Override
            public void getLoginedData() {
                // Each callback only posts a message; the real loading happens later on the
                // handler.
                mHandlerLoadData.sendEmptyMessageDelayed(what_get_logined_data, delayMills);
            }

            @Override
            public void getVisitorData() {
                mHandlerLoadData.sendEmptyMessageDelayed(what_get_visitor_data, delayMills);
            }

            @Override
            public void getOutlineData() {
                mHandlerLoadData.sendEmptyMessageDelayed(what_get_outline_data, delayMills);
            }
        };
    }

    /**
     * 已登录
     */
    private void toGetLoginedData() {
        // Drops old cards so that the cache redraw does not duplicate them.
        mLinContent.removeAllViews();

        //数据变化前，展示缓存的相关文献
        List<ThemeLiteraListItemBean> listBean = MyLibraryCacheDataManager.getThemeLiteraListCache();
        // Only cached entries with a non-empty Chinese list and a non-null foreign list are drawn
        // and counted; for example, 4 cached entries, one with an empty Chinese list, give
        // cacheDataCount 3.
        int cacheDataCount = 0;
        for (int i = 0; i < listBean.size(); i++) {
            ThemeLiteraListItemBean itemBean = listBean.get(i);
            if (null != itemBean.cnLiteraList && itemBean.cnLiteraList.size() > 0 && null != itemBean.enLiteraList) {
                addItemData(listBean.get(i));

                cacheDataCount++;
            }
        }

        // The listener judges from that count whether the cache is enough; if it is, no request is
        // made and neither onRequest nor onResponse fires.
        if (!mProgressListener.isCacheDataOutdated(cacheDataCount)) {
            return;
        }

        // Signals the request before the network call so the listener sees request, then response.
        onServerRequest();

        //进行相关选题列表以及相关文献请求
        MyLibraryAttentionRequestUtil.getCommonLiteData(MyLibraryServerAddr.url_get_theme,
                UserInfoUtil.getUserToken(), new OkHttpUtil.MyOkHttpCallBack() {
                    @Override
                    public void onSucc(String data) {
                        // Cleared only on success; a failure leaves the previous contents of
                        // mDataList alone.
                        mDataList.clear();

                        try {
                            JSONObject dataJson = new JSONObject(data);
                            if (dataJson.has("data")) {
                                JSONArray dataArray = dataJson.getJSONArray("data");

                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject itemJson = dataArray.getJSONObject(i);
                                    ThemeLiteraListItemBean itemBean = new ThemeLiteraListItemBean();
                                    // Each array element is parsed as a search pattern; its
                                    // literature lists stay empty here and are filled by the loop
                                    // handler.
                                    itemBean.searchPatternBean = GsonUtils.fromJson(itemJson.toString(),
                                            DownSearchPattern.SearchPattern.class);

                                    Map<String, List<DownSearchPattern.PatternContent>> classifyMap =
                                            itemBean.searchPatternBean.getContentMap();
                                    Set<String> pagerNameSet = classifyMap.keySet();
                                    Iterator<String> pagerNameIte = pagerNameSet.iterator();
                                    // Each category key of the content map is handed, together
                                    // with the map itself, to SearchConstant.fixBugByReplaceType
                                    // before the entry is stored.
                                    while (pagerNameIte.hasNext()) {
                                        String category = pagerNameIte.next();
                                        SearchConstant.fixBugByReplaceType(category, classifyMap);
                                    }

                                    mDataList.add(itemBean);
                                }
                            }
                        } catch (Exception e) {
                            // A parse error is only logged; entries parsed before it stay in
                            // mDataList and fillData still runs, possibly with none.
                            LogSuperUtil.i("new_subject_list", " e=" + e);
                        }

                        // Runs even for zero entries, which leads to a response of 0 via the loop
                        // callback.
                        fillData(mDataList);
                    }

                    @Override
                    public void onFail(String err) {
                        // Reports -1 to the listener, a value distinct from a successful empty
                        // result of 0.
                        onServerResponse(-1);
                        LogSuperUtil.i("new_subject_list", "no_network");
                    }
                });
    }

    /**
     * 游客数据
     */
    private void toGetVisitorData() {
        // Same cache redraw and outdated check as the logged-in path.
        mLinContent.removeAllViews();
        //数据变化前，展示缓存的相关文献
        List<ThemeLiteraListItemBean> listBean = MyLibraryCacheDataManager.getThemeLiteraListCache();
        int cacheDataCount = 0;
        for (int i = 0; i < listBean.size(); i++) {
            ThemeLiteraListItemBean itemBean = listBean.get(i);
            if (null != itemBean.cnLiteraList && itemBean.cnLiteraList.size() > 0 && null != itemBean.enLiteraList) {
                addItemData(listBean.get(i));

                cacheDataCount++;
            }
        }

        if (!mProgressListener.isCacheDataOutdated(cacheDataCount)) {
            return;
        }

        onServerRequest();

        //使用本地缓存的相关选题
        List<ThemeAttentionBean> visitorListBean = MyLibraryCacheDataManager.getMyThemeCacheData();
        List<ThemeLiteraListItemBean> localListBean = new ArrayList<>();
        for (int i = 0; i < visitorListBean.size(); i++) {
            ThemeLiteraListItemBean literaListItemBean = new ThemeLiteraListItemBean();
            ThemeAttentionBean themeAttentionBean = visitorListBean.get(i);
            literaListItemBean.searchPatternBean = themeAttentionBean.searchPatternBean;

            localListBean.add(literaListItemBean);
        }

        fillData(localListBean);
    }

    /**
     * 未登录
     */
    private void toGetOutlineData() {
        // The offline path always reports request and then response, and never fetches.
        onServerRequest();
        mLinContent.removeAllViews();

        //数据变化前，展示缓存的相关文献
        List<ThemeLiteraListItemBean> listBean = MyLibraryCacheDataManager.getThemeLiteraListCache();
        for (int i = 0; i < listBean.size(); i++) {
            ThemeLiteraListItemBean itemBean = listBean.get(i);
            if (null != itemBean.cnLiteraList && itemBean.cnLiteraList.size() > 0 && null != itemBean.enLiteraList) {
                addItemData(listBean.get(i));
            }
        }
        // Reports the size of the whole cache, including entries skipped above; for example, 4
        // cached with 1 skipped gives onResponse(4) with 3 cards shown.
        onServerResponse(listBean.size());

    }

    /**
     * 添加相关选题循环刷新数据
     * @param dataList
     */
    private void fillData(List<ThemeLiteraListItemBean> dataList) {
        // The token is the current system time as text; a newer fillData overwrites it, so the
        // equals check in onResult discards results from an earlier loop handler.
        mBackString = "" + DateUtil.getCurrentTimeBySystem();

        mLoopHandler = new ThemeLiteraListLoopHandler(mBackString, new ThemeLiteraListLoopHandler.ThemeLiteraListLoopCallBack() {
            @Override
            public void onResult(String backString, List<ThemeLiteraListItemBean> dataList) {
                if (!mBackString.equals(backString)) {
                    return;
                }

                // Reports the number of returned entries, not the number of cards that pass the
                // filter below.
                onServerResponse(dataList.size());

                // Removes the cache-drawn cards, then redraws with the same filter the cache path
                // uses.
                mLinContent.removeAllViews();

                for (int i = 0; i < dataList.size(); i++) {
                    ThemeLiteraListItemBean itemBean = dataList.get(i);

                    if (null != itemBean.cnLiteraList && itemBean.cnLiteraList.size() > 0 && null != itemBean.enLiteraList) {
                        addItemData(dataList.get(i));
                    }
                }

                //刷新相关文献数据后，将其更新缓存
                MyLibraryCacheDataManager.saveThemeLiteraListData2Cache(dataList);
            }
        });

        // Entries and the page size must be set before startLoop runs.
        mLoopHandler.setLiteData(dataList, ITEM_PAGE_COUNT);
        mLoopHandler.startLoop();
    }

    /**
     * 开始进行相关选题数据获取
     * 并回调数据获取进度给上层lib控件
     *
     * @param progressListener
     */
    public void startGetData(BaseLiteraListView.RequestProgressListener progressListener) {
        // Stored before startGetUserData so that loaders posted later can use it.
        mProgressListener = progressListener;
        mUserDataGetManager.startGetUserData();
    }

    /**
     * 回调给上层lib控件数据正在请求
     */
    private void onServerRequest() {
        if (null != mProgressListener) {
            mProgressListener.onRequest();
        }
    }

    /**
     * 回调给上层lib控件数据获取结束，并汇报数据长度
     *
     * @param length
     */
    private void onServerResponse(int length) {
        if (null != mProgressListener) {
            mProgressListener.onResponse(length);
        }
    }

    /**
     * 添加相关选题文献数据
     */
    private void addItemData(final ThemeLiteraListItemBean itemBean) {
        // The header and the whole card both open the full search for the theme.
        View pagerLay = inflate(mContext, R.layout.item_subject_list, null);
        TextView fromTv = pagerLay.findViewById(R.id.tv_from_subject_item_subject_list);
        fromTv.setText(getString(R.string.from_theme_) + itemBean.searchPatternBean.getFormal());

        fromTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAllAchieve(itemBean);
            }
        });

        pagerLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAllAchieve(itemBean);
            }
        });


        ListView pagerLV = pagerLay.findViewById(R.id.listview_item_subject_list);
        //ListView的每项点击事件
        pagerLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
                // The row index maps straight into pagerDirectorLBeanList, the same list the
                // adapter shows, so rows appended by "more" resolve correctly.
                onClickItem(itemBean.pagerDirectorLBeanList.get(index));
            }
        });

        // Captured as finals for the "more" click; they reflect list sizes when the card was
        // built.
        final int cnCount = itemBean.cnLiteraList.size();
        final int enCount = itemBean.enLiteraList.size();
        // A fresh list replaces any left on the bean from an earlier build.
        itemBean.pagerDirectorLBeanList = new ArrayList<>();

        // Aims for 3 Chinese plus 2 foreign and fills a shortfall from the other language. With cn
        // 6 and en 1, the one foreign entry is added and the first 4 Chinese are inserted ahead of
        // it. With cn 3 and en 1, the total of 4 is below 5, so all of them are shown.
        if (cnCount >= 3) {
            if ((cnCount + enCount) >= 5) {
                if (enCount >= 2) {
                    itemBean.pagerDirectorLBeanList.addAll(itemBean.cnLiteraList.subList(0, 3));//中文3条数据
                    itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList.subList(0, 2));//外文2条数据
                } else {
                    itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList);//外文全部数据

                    int cnCount5 = 5 - enCount;
                    itemBean.pagerDirectorLBeanList.addAll(0, itemBean.cnLiteraList.subList(0, cnCount5));//中文5-外文总数条数据
                }
            } else {//5大于3的情况下小于5只能是get少喽
                itemBean.pagerDirectorLBeanList.addAll(itemBean.cnLiteraList);
                itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList);
            }
        } else {//不足3
            // Fills up to five with foreign entries, capped by how many exist; cn 1, en 7 gives 1
            // + 4, and cn 2, en 1 gives 2 + 1.
            int cnCount3 = 5 - cnCount;
            if (cnCount3 > enCount) {
                cnCount3 = enCount;
            }

            itemBean.pagerDirectorLBeanList.addAll(itemBean.cnLiteraList.subList(0, cnCount));//中文文献的数量
            itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList.subList(0, cnCount3));//不足部分用外文补全长度
        }

        final SubjectListItemAdapter adapter = new SubjectListItemAdapter(mContext, itemBean.pagerDirectorLBeanList);
        pagerLV.setAdapter(adapter);
        final ImageView ivRefresh = pagerLay.findViewById(R.id.iv_refresh_item_subject_list);
        final LinearLayout linMore = pagerLay.findViewById(R.id.lin_more_item_subject_list);
        final LinearLayout linAllLiterature = pagerLay.findViewById(R.id.lin_all_literature_item_subject_list);

        // Below five, nothing is hidden. At exactly five, "more" appears only when the two lists
        // hold more than five in total.
        int nowCount = itemBean.pagerDirectorLBeanList.size();

        if (nowCount < ITEM_PAGE_COUNT) {
            linMore.setVisibility(View.GONE);
            linAllLiterature.setVisibility(View.VISIBLE);
        } else if (nowCount == ITEM_PAGE_COUNT) {

            if (cnCount + enCount == ITEM_PAGE_COUNT) {
                linMore.setVisibility(View.GONE);
                linAllLiterature.setVisibility(View.VISIBLE);
            } else {
                linMore.setVisibility(View.VISIBLE);
                linAllLiterature.setVisibility(View.GONE);
            }
        } else if (nowCount > ITEM_PAGE_COUNT) {
            int i = 1/0;

            linMore.setVisibility(View.GONE);
            linAllLiterature.setVisibility(View.VISIBLE);
        }

        linMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spins the refresh icon one full turn about its centre for 800 ms; entries are
                // appended only when the spin ends.
                RotateAnimation operatingAnim = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                operatingAnim.setDuration(800);

                operatingAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The second batch continues where the first stopped. For cn 1, en 12, the
                        // first page showed foreign 0..3, so foreign 4..8 are appended.
                        if (cnCount < 3) {
                            int from = 5 - cnCount;
                            int to = from + 5;
                            if (to > itemBean.enLiteraList.size()) {
                                to = itemBean.enLiteraList.size();
                            }

                            itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList.subList(from, to));

                        } else if (cnCount < 6) {
                            // cnCount is 3 to 5 here. The first page took 5 - enCount Chinese, so
                            // the rest of the Chinese list follows; cn 5, en 1 appends Chinese
                            // index 4.
                            if (enCount <= 2) {
                                int from = 5 - enCount;
                                itemBean.pagerDirectorLBeanList.addAll(itemBean.cnLiteraList.subList(from, itemBean.cnLiteraList.size()));

                            } else if (enCount <= 4) {
                                // The first page took 3 Chinese and 2 foreign, so all remaining
                                // entries of both lists are appended.
                                itemBean.pagerDirectorLBeanList.addAll(itemBean.cnLiteraList.subList(3, cnCount));
                                itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList.subList(2, enCount));
                            } else {
                                itemBean.pagerDirectorLBeanList.addAll(itemBean.cnLiteraList.subList(3, cnCount));

                                // Appends the rest of the Chinese list, then foreign entries to
                                // make five new in all; cn 4, en 9 gives enSurplus 4 and appends
                                // foreign 2..5.
                                int enSurplus = 5 - (cnCount - 3);
                                int to = 2 + enSurplus;
                                if (to > enCount) {
                                    to = enCount;
                                }
                                itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList.subList(2, to));
                            }
                        } else {
                            if (enCount <= 2) {
                                // cn 10, en 1: the first page took 4 Chinese, so Chinese 4..8 are
                                // appended, five more.
                                int cnFrom = 5 - enCount;
                                int cnTo = cnFrom + 5;
                                if (cnTo > cnCount) {
                                    cnTo = cnCount;
                                }

                                itemBean.pagerDirectorLBeanList.addAll(itemBean.cnLiteraList.subList(cnFrom, cnTo));
                            } else if (enCount <= 4) {
                                itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList.subList(2, enCount));

                                // Remaining foreign entries are appended, then Chinese 3 up to 10
                                // - enCount (capped at cnCount) are inserted at the start of the
                                // list, ahead of the rows already shown. For cn 8 and en 3, that
                                // is foreign 2, then Chinese 3..6 placed first.
                                int cnFrom = 10 - enCount;
                                if (cnFrom > cnCount) {
                                    cnFrom = cnCount;
                                }

                                itemBean.pagerDirectorLBeanList.addAll(0, itemBean.cnLiteraList.subList(3, cnFrom));
                            } else {
                                // Mirrors the first page with 3 more Chinese and 2 more foreign,
                                // giving 10 rows.
                                itemBean.pagerDirectorLBeanList.addAll(itemBean.cnLiteraList.subList(3, 6));
                                itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList.subList(2, 4));
                            }
                        }

                        // After one expansion, "more" is hidden and the all-literature row is
                        // shown, so a card expands only once.
                        adapter.notifyDataSetChanged();
                        linMore.setVisibility(View.GONE);
                        linAllLiterature.setVisibility(View.VISIBLE);

                        ivRefresh.clearAnimation();

                    }
                });

                ivRefresh.startAnimation(operatingAnim);
            }
        });

        linAllLiterature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAllAchieve(itemBean);
            }
        });

        // Cards are appended in call order, matching the order of the list that was passed in.
        mLinContent.addView(pagerLay);
    }


    /**
     * 点击查看文献的详细信息
     *
     * @param literaInfo
     */
    private void onClickItem(PagerDirector_lBean literaInfo) {
        String type = literaInfo.Type;
        String dbcode = literaInfo.Id;
        String title = literaInfo.Title;
        String classify = literaInfo.Creator;
        String filename = literaInfo.FileName;

        // Id is passed as dbcode and Creator as classify.
        CheckLiteratureType.toLiteraDetailWithTrack(mContext, dbcode, type, filename, title, classify, 4);
    }

    /**
     * 显示更多
     */
    private void toAllAchieve(final ThemeLiteraListItemBean itemBean) {
        // Only the first key from the map's iterator is used; an empty content map makes
        // ite.next() throw NoSuchElementException.
        Map<String, List<DownSearchPattern.PatternContent>> pagerContentMap = itemBean.searchPatternBean.getContentMap();
        Iterator<String> ite = pagerContentMap.keySet().iterator();
        String category = ite.next();
        ArrayList<String> objKey = SearchParmJsonUtils.getInstance().getAllTypes();
        // Position of the category in the type list, or -1 if it is absent. It is checked only
        // inside the callback, so the loop still runs for an unknown category but no screen opens.
        final int index = objKey.indexOf(category);
        List<DownSearchPattern.PatternContent> searchText_classify = pagerContentMap.get(category);

        PatternContentLoopHandler handler = new PatternContentLoopHandler();
        // The pattern contents go to the loop handler, which delivers a search string to onResult.
        handler.init(searchText_classify, new PatternContentLoopHandler.PatternContentLoopHandlerCallBack() {
            @Override
            public void onResult(String searchContent) {
                LogSuperUtil.i("hotspot_literature_list", "searchContent=" + searchContent);

                if (index < 0 || index > SearchParmJsonUtils.getInstance().getAllTypes().size()) {
                    return;
                }

                Intent intent = new Intent(mContext, SeniorSearchResultActivity.class);
                Bundle bundle = new Bundle();
                // The same search string is stored under both "search" and "classify", and the
                // title comes from the type texts at the same index.
                bundle.putString("search", searchContent);
                bundle.putString("classify", searchContent);
                bundle.putString("tittle", SearchParmJsonUtils.getInstance().getAllTypeTexts().get(index));
                bundle.putInt("index", index);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        handler.startLoop();
    }

    /**
     * Left empty; every listener is attached per card in addItemData.
     */
    @Override
    protected void initListener() {

    }


}
