/*
 * Shows a vertical stack of subject cards, each listing up to five Chinese and English literature
 * items, with a load-more action and a view-all action. A start call stores a progress listener
 * and asks the user-data manager for data. The manager's login, visitor and offline callbacks post
 * delayed messages, and each handled message first redraws the cards from the cache. Unless
 * offline, and only if the listener judges the cache outdated, a subject list is then built from
 * the server response or from the locally cached subject codes and passed to a loop handler that
 * fetches each subject's items. Results that carry an older request token are dropped; current
 * ones replace the cards, are written back to the cache and reported to the listener.
 */
package com.drarorel.android.cnkimoble.controllerview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.drarorel.android.cnkimobile.data.LiteratureTextDescUtil;
import com.drarorel.android.cnkimobile.data.SubjectLiteraLoopHandler;
import com.drarorel.android.cnkimoble.activity.SearchResult_Attention;
import com.drarorel.android.cnkimoble.adapter.SubjectListItemAdapter;
import com.drarorel.android.cnkimoble.bean.BaseLiteraListItemBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.SubjectDataBean;
import com.drarorel.android.cnkimoble.bean.SubjectListItemBean;
import com.drarorel.android.cnkimoble.manager.CommonUserDataGetManager;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.TextFormatUtil;
import com.drarorel.android.cnkimoble.view.PropertyView;
import com.drarorel.android.server.MyLibraryServerAddr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses can change the cache key, card title, visitor subject list and bean class by
 * overriding the protected methods in the marked block below.
 */
public class SubjectLiteratureListview extends BaseControllerView {
    /**
     * Holds the subjects parsed from the last successful server response in the logged-in path;
     * addAllLiteraItems reads its size to decide whether a divider is shown.
     */
    private List<BaseLiteraListItemBean> mDataList;
    private LinearLayout mLinContent;
    /**
     * Replaced on every fillData call, so only the newest loop keeps a reference here; older loops
     * are ignored through the token check instead.
     */
    private SubjectLiteraLoopHandler mLoopHandler;
    /**
     * Set by startGetData and used by every load path, so it must be assigned before any load
     * message is handled.
     */
    private BaseLiteraListView.RequestProgressListener mProgressListener;
    private CommonUserDataGetManager mUserDataGetManager;

    /**
     * Delay, in milliseconds, between a user-data callback and the matching load method actually
     * running.
     */
    private static final long delayMills = 200L;
    /**
     * Message codes that map the three user-data states to their load methods; the values only
     * need to differ from one another.
     */
    private static final int what_get_logined_data = 15;
    private static final int what_get_visitor_data = 16;
    private static final int what_get_outline_data = 17;
    /**
     * Page size: the number of items a card shows at first and adds on load-more, and the page
     * size given to the loop handler.
     */
    private static final int ITEM_PAGE_COUNT = 5;

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates this view, and the load methods run on that thread.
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
     * Request token for the current fillData run; a loop result counts as current only if its
     * token equals this value.
     */
    private String mBackString;


    public SubjectLiteratureListview(Context context) {
        super(context);
    }

    public SubjectLiteratureListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubjectLiteratureListview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_subject_list_view;
    }

    @Override
    protected void initView() {
        // Container that receives one inflated card per subject; getItemCount and scrollToPosition
        // work on its children.
        mLinContent = (LinearLayout) findViewById(R.id.lin_content_subject_list);
    }

    @Override
    protected void initData() {
        // Created once here; the logged-in path clears and refills it rather than replacing it.
        mDataList = new ArrayList<>();
        // Each callback only schedules work, so a repeated callback within the delay can queue the
        // same load more than once.
        mUserDataGetManager = new CommonUserDataGetManager() {
            @Override
            public void getLoginedData() {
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
     * 已登录情况下的获取数据方式
     */
    private void toGetLoginedData() {
        // Cached cards are drawn before any network call, so the user sees old data while the
        // request is pending.
        LogSuperUtil.d("new_subject_list", "开始加载缓存，time=" + DateUtil.getCurrDayAsFormat1());
        List<BaseLiteraListItemBean> mCList = MyLibraryCacheDataManager.getLiteraListCacheData(getBeanClass(),
                getCacheLiteKey());
        //加载缓存
        mLinContent.removeAllViews();
        // Counts only the cached entries that pass the filter and were drawn, and this count is
        // what the outdated check is given.
        int mCount = 0;
        for (int i = 0; i < mCList.size(); i++) {
            BaseLiteraListItemBean itemBean = mCList.get(i);
            // A card needs at least one Chinese item and a non-null English list, because
            // addItemData reads the sizes of both lists.
            if (itemBean.cnLiteraList != null && itemBean.cnLiteraList.size() > 0 && itemBean.enLiteraList != null) {
                addItemData(mCList.get(i));
                mCount = mCount + 1;
            }
        }
        LogSuperUtil.i("new_subject_list", "缓存加载完毕，time=" + DateUtil.getCurrDayAsFormat1());

        // When the listener judges the cache still fresh, no request is made and no response is
        // reported to the listener.
        if (mProgressListener.isCacheDataOutdated(mCount)) {
            mProgressListener.onRequest();
            //开始网络请求
            MyLibraryAttentionRequestUtil.getCommonLiteData(MyLibraryServerAddr.url_subject, UserInfoUtil.getUserToken(), new OkHttpUtil
                    .MyOkHttpCallBack() {
                @Override
                public void onSucc(String result) {
                    LogSuperUtil.i("new_subject_list", "定制的数据response=" + result);
                    // The success path does not report to the listener here; fillData reports once
                    // the loop handler returns its results.
                    mDataList.clear();
                    List<BaseLiteraListItemBean> itemList = parse2LiteDataList(result);
                    mDataList.addAll(itemList);
                    fillData(mDataList);
                }

                @Override
                public void onFail(String result) {
                    // A response value of -1 tells the listener that the request failed; the
                    // cached cards stay on screen.
                    mProgressListener.onResponse(-1);
                    LogSuperUtil.i("new_subject_list", "no_network");
                }
            });
        }
    }

    /**
     * 访客情况下的获取数据方式
     */
    private void toGetVisitorData() {
        // Same cache drawing and outdated check as the logged-in path, but the subject list comes
        // from locally cached attention codes instead of the server.
        List<BaseLiteraListItemBean> mCList = MyLibraryCacheDataManager.getLiteraListCacheData(getBeanClass(),
                getCacheLiteKey());
        //加载缓存
        mLinContent.removeAllViews();
        int mCount = 0;
        for (int i = 0; i < mCList.size(); i++) {
            BaseLiteraListItemBean itemBean = mCList.get(i);
            if (itemBean.cnLiteraList != null && itemBean.cnLiteraList.size() > 0 && itemBean.enLiteraList != null) {
                addItemData(mCList.get(i));
                mCount = mCount + 1;
            }
        }
        if (mProgressListener.isCacheDataOutdated(mCount)) {
            mProgressListener.onRequest();
            //访客状态下使用本地缓存的关注学科
            fillData(getVisitorAttentionDataList());
        }
    }

    /**
     * 离线情况下的获取数据方式
     */
    private void toGetOutlineData() {
        // The offline path always signals a request, draws the cache and reports at once; it never
        // consults the outdated check.
        mProgressListener.onRequest();
        List<BaseLiteraListItemBean> mCList = MyLibraryCacheDataManager.getLiteraListCacheData(getBeanClass(),
                getCacheLiteKey());
        mLinContent.removeAllViews();
        for (int i = 0; i < mCList.size(); i++) {
            BaseLiteraListItemBean itemBean = mCList.get(i);
            if (itemBean.cnLiteraList != null && itemBean.cnLiteraList.size() > 0 && itemBean.enLiteraList != null) {
                addItemData(itemBean);
            }
        }
        // Reports the size of the whole cached list, which includes entries the filter above
        // skipped.
        mProgressListener.onResponse(mCList.size());
    }

    /**
     * Shared by the cache read in the load methods and the cache write in fillData, so an override
     * changes both together.
     */
    protected String getCacheLiteKey() {
        return "key_cache_data_fastnews_subject";
    }

    @Override
    protected void initListener() {
    }

    /**
     * Counts drawn cards, which can be fewer than the subjects loaded because of the non-empty
     * filter.
     */
    public int getItemCount() {
        return mLinContent.getChildCount();
    }

    /**
     * The listener must be stored before the manager is started, because the delayed load methods
     * call it.
     */
    public void startGetData(BaseLiteraListView.RequestProgressListener mProgressListener) {
        this.mProgressListener = mProgressListener;
        mUserDataGetManager.startGetUserData();
    }

    /**
     * Expects a JSON object whose "data" array holds one object per subject; entries without
     * "sortcode" are skipped.
     */
    private List<BaseLiteraListItemBean> parse2LiteDataList(String result) {
        List<BaseLiteraListItemBean> mDList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONObject(result).getJSONArray("data");
            // Declared outside the loop, so these keep the last non-missing values seen and the
            // fallback test below reads them, not the current bean's fields.
            String name = null, pathname = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject indexObj = jsonArray.getJSONObject(i);
                if (indexObj.has("sortcode")) {
                    SubjectListItemBean subjectListItemBean = new SubjectListItemBean();
                    subjectListItemBean.sortcode = indexObj.getString("sortcode");
                    if (indexObj.has("name")) {
                        name = indexObj.getString("name");
                        subjectListItemBean.name = name;
                    }
                    if (indexObj.has("pathname")) {
                        pathname = indexObj.getString("pathname");
                        subjectListItemBean.pathname = pathname;
                    }
                    //name或pathname缺失时，按学科编码从数据库中取值
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pathname)) {
                        SubjectDataBean subjectDataBean = AttentionDBUtils.getSubjectBeanByCode(mContext,
                                subjectListItemBean.sortcode);
                        if (TextUtils.isEmpty(name)) {
                            subjectListItemBean.name = subjectDataBean.getName();
                        }
                        if (TextUtils.isEmpty(pathname)) {
                            subjectListItemBean.pathname = subjectDataBean.getPathname();
                        }
                    }
                    mDList.add(subjectListItemBean);
                }
            }
        } catch (Exception e) {
            LogSuperUtil.e("new_subject_list", "e=" + e);
        }
        return mDList;
    }

    private void fillData(List<BaseLiteraListItemBean> liteDataList) {
        LogSuperUtil.i("new_subject_list", "liteDataList.size=" + liteDataList.size());
        // The current time serves as a token; a newer fillData call replaces it, and results from
        // older loops are then discarded.
        mBackString = "" + DateUtil.getCurrentTimeBySystem();
        mLoopHandler = new SubjectLiteraLoopHandler(mBackString, new SubjectLiteraLoopHandler
                .SubjectLiteraListLoopCallBack() {
            @Override
            public void onResult(String backString, List<BaseLiteraListItemBean> methodResultList) {
                // Dropping a stale result keeps an older loop from drawing over a newer one or
                // writing its data to the cache.
                if (!mBackString.equals(backString)) {
                    LogSuperUtil.i("new_subject_list", "数据过期了，backString=" + backString);
                } else {
                    // The cards drawn from the cache are replaced only once fresh results arrive.
                    mLinContent.removeAllViews();
                    for (int y = 0; y < methodResultList.size(); y++) {
                        BaseLiteraListItemBean liteDataBean = methodResultList.get(y);
                        if (liteDataBean.cnLiteraList != null && liteDataBean.cnLiteraList.size() > 0 && liteDataBean
                                .enLiteraList != null) {
                            addItemData(liteDataBean);
                        }
                    }
                    // Saves the full result list, including subjects the filter skipped; the load
                    // methods apply the same filter when reading it back.
                    MyLibraryCacheDataManager.saveLiteraListData2Cache(methodResultList, getCacheLiteKey());
                    // Reports the number of drawn cards, not the number of results.
                    mProgressListener.onResponse(mLinContent.getChildCount());
                }
            }
        }) {
            @Override
            protected String getODataCustomQuery(BaseLiteraListItemBean liteDataBean) {
                SubjectListItemBean subjectListItemBean = (SubjectListItemBean) liteDataBean;
                // Builds the per-subject filter from the sortcode; for sortcode "A01" the query is
                // IndustryCatagoryCode eq '?A01'.
                String customQuery = "IndustryCatagoryCode eq '?" + subjectListItemBean
                        .sortcode + "'";
                return customQuery;
            }
        };
        // Sets the list and page size before starting the loop, since the loop works on what
        // setLiteData stored.
        mLoopHandler.setLiteData(liteDataList, ITEM_PAGE_COUNT);
        mLoopHandler.startLoop();
    }


    private void addItemData(final BaseLiteraListItemBean itemBean) {
        // Requires a non-null Chinese list and a non-null English list; every caller ensures this
        // with the same filter before calling.
        View itemView = inflate(mContext, R.layout.item_subject_list, null);
        //设置标题
        final TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_from_subject_item_subject_list);
        tvTitle.setText(getTitleText(itemBean));
        // The whole card, its title and the view-all row all open the full subject list.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lookAllLiterature(itemBean);
            }
        });
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lookAllLiterature(itemBean);
            }
        });
        //设置ListView
        ListView listView = (ListView) itemView.findViewById(R.id.listview_item_subject_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes pagerDirectorLBeanList, which is the same list the adapter
                // shows, so growing it on load-more keeps the two aligned.
                onClickItem(itemBean.pagerDirectorLBeanList.get(position));
            }
        });
        //展示适配器
        final int cnCount = itemBean.cnLiteraList.size();
        final int enCount = itemBean.enLiteraList.size();
        // Rebuilt from scratch on every call, so redrawing a cached bean starts again from the
        // first page.
        itemBean.pagerDirectorLBeanList = new ArrayList<>();
        // First page of at most five items: with cn=4 and en=3 it shows cn[0..3) then en[0..2);
        // with cn=4 and en=1 it shows cn[0..4) then the one English item.
        if (cnCount >= 3) {//中文文献>=3个
            if (cnCount + enCount >= 5) {//总文献>=5个
                if (enCount >= 2) {//英文文献>=2个，则中3个+英2个
                    itemBean.pagerDirectorLBeanList.addAll(itemBean.cnLiteraList.subList(0, 3));
                    itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList.subList(0, 2));
                } else {//英文文献<2个，则最后英文全部添加，其它用中文补齐
                    itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList);
                    // Inserted at index 0 so the Chinese items come before the English ones
                    // already added; because the total is at least five, cn has at least 5 - en
                    // items.
                    itemBean.pagerDirectorLBeanList.addAll(0, itemBean.cnLiteraList.subList(0, 5 - enCount));
                }
            } else {//总文献<5个，则中+英全部添加
                itemBean.pagerDirectorLBeanList.addAll(itemBean.cnLiteraList);
                itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList);
            }
        } else {//中文文献<3个
            // With fewer than three Chinese items, English items fill the page: cn=1 and en=10
            // gives needEnCnt 4, so five items in all; cn=0 and en=2 gives only two.
            int needEnCnt = 5 - cnCount;//需要英文文献的个数
            //取英文文献的总个数和需要的英文文献个数之间的最小值
            needEnCnt = needEnCnt > enCount ? enCount : needEnCnt;
            itemBean.pagerDirectorLBeanList.addAll(itemBean.cnLiteraList.subList(0, cnCount));
            itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList.subList(0, needEnCnt));
        }
        final SubjectListItemAdapter itemAdapter = new SubjectListItemAdapter(mContext, itemBean
                .pagerDirectorLBeanList);
        listView.setAdapter(itemAdapter);
        //初始化状态
        final ImageView ivRefresh = (ImageView) itemView.findViewById(R.id.iv_refresh_item_subject_list);
        final LinearLayout linLoadMore = (LinearLayout) itemView.findViewById(R.id.lin_more_item_subject_list);
        final LinearLayout linAllLitera = (LinearLayout) itemView.findViewById(R.id
                .lin_all_literature_item_subject_list);
        // The first page holds at most five items by construction.
        int showSize = itemBean.pagerDirectorLBeanList.size();
        if (showSize < ITEM_PAGE_COUNT) {//[0~5)
            linLoadMore.setVisibility(GONE);
            linAllLitera.setVisibility(VISIBLE);
        } else if (showSize == ITEM_PAGE_COUNT) {//5表示可能还要显示更多
            // Exactly five shown with nothing left over, for example cn=4 and en=1, so load-more
            // is hidden; cn=4 and en=3 leaves two more, so load-more is shown.
            if (cnCount + enCount == ITEM_PAGE_COUNT) {//总数等于5个则不显示更多
                linLoadMore.setVisibility(GONE);
                linAllLitera.setVisibility(VISIBLE);
            } else {
                linLoadMore.setVisibility(VISIBLE);
                linAllLitera.setVisibility(GONE);
            }
        } else if (showSize > ITEM_PAGE_COUNT) {//初始展示不会超过5个
            int unexpected = 1 / 0;
            linLoadMore.setVisibility(GONE);
            linAllLitera.setVisibility(VISIBLE);
        }
        //点击点击更多按扭之后的展示效果
        linLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotates the refresh icon a full turn about its centre; the items are added only
                // when the animation ends.
                RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                //设置旋转周期
                rotateAnimation.setDuration(800);
                rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Continues the English items after the first page, which used
                        // en[0..5-cn): cn=1 and en=10 gives from 4 and to 9, adding five more.
                        if (cnCount < 3) {
                            int from = 5 - cnCount;
                            int to = 5 - cnCount + 5;
                            to = to > itemBean.enLiteraList.size() ? itemBean.enLiteraList.size() : to;
                            itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList.subList(from, to));
                        } else if (cnCount < 6) {
                            // With en at most 2 the first page used 5 - en Chinese items: cn=5 and
                            // en=1 gives from 4, adding cn[4] after the English item.
                            if (enCount <= 2) {
                                int from = 5 - enCount;
                                itemBean.pagerDirectorLBeanList.addAll(itemBean.cnLiteraList.subList(from, itemBean
                                        .cnLiteraList.size()));
                            } else if (enCount <= 4) {
                                itemBean.pagerDirectorLBeanList.addAll(itemBean.cnLiteraList.subList(3, cnCount));
                                itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList.subList(2, enCount));
                            } else {
                                itemBean.pagerDirectorLBeanList.addAll(itemBean.cnLiteraList.subList(3, cnCount));
                                int from = 2;
                                // English items fill what the rest of the Chinese items leave of a
                                // five-item page: cn=4 and en=8 adds cn[3], then en[2..6), five
                                // more in all.
                                int to = 5 - (cnCount - 3) + 2;
                                to = to > enCount ? enCount : to;
                                itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList.subList(from, to));
                            }
                        } else {
                            // Many Chinese items and few English ones: cn=12 and en=1 gives from 4
                            // and to 9, appending cn[4..9) after the English item.
                            if (enCount <= 2) {
                                int from = 5 - enCount;
                                int to = from + ITEM_PAGE_COUNT;
                                to = to > cnCount ? cnCount : to;
                                itemBean.pagerDirectorLBeanList.addAll(itemBean.cnLiteraList.subList(from, to));
                            } else if (enCount <= 4) {
                                int enFrom = 2;
                                int enTo = enCount;
                                itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList.subList(enFrom, enTo));
                                int cnFrom = 3;
                                // Chinese items fill what the English remainder leaves of a second
                                // page: cn=8 and en=3 appends en[2], and cnTo 7 puts cn[3..7) at
                                // index 0, ahead of cn[0..3).
                                int cnTo = ITEM_PAGE_COUNT * 2 - enCount;
                                cnTo = cnTo > cnCount ? cnCount : cnTo;
                                itemBean.pagerDirectorLBeanList.addAll(0, itemBean.cnLiteraList.subList(cnFrom, cnTo));
                            } else {
                                // With at least six Chinese and five English items the next page
                                // is fixed at three Chinese and two English items.
                                int cnFrom = 3;
                                int cnTo = 6;
                                itemBean.pagerDirectorLBeanList.addAll(itemBean.cnLiteraList.subList(cnFrom, cnTo));
                                int enFrom = 2;
                                int enTo = 4;
                                itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList.subList(enFrom, enTo));
                            }
                        }
                        // The adapter was built on this same list, so notifying it is enough for
                        // the ListView to show the added items.
                        itemAdapter.notifyDataSetChanged();
                        linLoadMore.setVisibility(GONE);
                        linAllLitera.setVisibility(VISIBLE);
                        ivRefresh.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                ivRefresh.startAnimation(rotateAnimation);
            }
        });
        //点击查看全部按扭进入全部文献
        linAllLitera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lookAllLiterature(itemBean);
            }
        });
        //添加到容器中
        mLinContent.addView(itemView);
    }

    /**
     * Fills one row layout from the first bean of the list, so the list must hold at least one
     * bean.
     */
    private void addAllLiteraItems(LinearLayout linLiteraContent, List<PagerDirector_lBean> liteDataList) {
        PagerDirector_lBean pagerDirectorLBean = liteDataList.get(0);
        View liteItemView = View.inflate(mContext, R.layout.item_listview_subject_list_item, null);
        TextView tvTitleItem = (TextView) liteItemView.findViewById(R.id.tv_title_item_subject_list_item);
        TextView tvCreatorItem = (TextView) liteItemView.findViewById(R.id.tv_creator_item_subject_list_item);
        TextView tvSourceItem = (TextView) liteItemView.findViewById(R.id.tv_source_item_subject_list_item);
        TextView tvYearIssueItem = (TextView) liteItemView.findViewById(R.id.tv_yearissue_item_subject_list_item);
        TextView tvPublishDateItem = (TextView) liteItemView.findViewById(R.id.tv_publish_date_item_subject_list_item);
        PropertyView propertyStateItem = (PropertyView) liteItemView.findViewById(R.id.propertyview_item_subject_list_item);
        View viewDividerItem = liteItemView.findViewById(R.id.line_item_subject_list_item);

        tvTitleItem.setText(TextFormatUtil.formatMatchKey(ignoreEmpty(pagerDirectorLBean.getTitle())));
        tvCreatorItem.setText(LiteratureTextDescUtil.getLiteratureAuthorDesc(mContext, ignoreEmpty(pagerDirectorLBean.getCreator())));
        tvSourceItem.setText(ignoreEmpty(pagerDirectorLBean.getSource()));
        //期刊的特殊处理逻辑
        String yearIssue = ignoreEmpty(pagerDirectorLBean.getYearIssue());
        // A six-character yearIssue is split as four year digits and two issue digits: "202303"
        // becomes year 2023 and issue 03.
        if (yearIssue.length() == 6) {
            String year = yearIssue.substring(0, 4);
            String issue = yearIssue.substring(4, 6);
            tvYearIssueItem.setText(LiteratureTextDescUtil.getLiteratureYearIssueDesc(mContext, year, issue));
        } else {
            // Otherwise the issue comes from Issue, or from ISSUE when Issue is empty, and the
            // year from the Year field.
            String issue = ignoreEmpty(pagerDirectorLBean.Issue);
            if (issue.length() == 0) {
                issue = ignoreEmpty(pagerDirectorLBean.ISSUE);
            }
            //期刊期格式转化
            if (issue.length() == 1) {
                issue = "0" + issue;
            }
            tvYearIssueItem.setText(LiteratureTextDescUtil.getLiteratureYearIssueDesc(mContext, pagerDirectorLBean
                    .Year, issue));
        }
        //发表时间
        String timePublish = ignoreEmpty(pagerDirectorLBean.getDate());
        // When there is no date the publish-date text is left as the layout sets it.
        if (timePublish.length() > 0) {
            tvPublishDateItem.setText(mContext.getResources().getString(R.string.publication_date_home_) + " " +
                    timePublish);
        }
        //分割线
        if (mDataList.size() - 1 == 0) {
            viewDividerItem.setVisibility(INVISIBLE);
        } else {
            viewDividerItem.setVisibility(VISIBLE);
        }
        propertyStateItem.setDuJia(pagerDirectorLBean.getJournalDbCodes());//设置独家
        propertyStateItem.setAhead(pagerDirectorLBean.getIsPublishAhead());//设置是否优先出版
        propertyStateItem.setCore(pagerDirectorLBean.getCoreJournal());//设置是否核心期刊
        propertyStateItem.setEpub(pagerDirectorLBean.FILETYPE);//设置是否EPUB
    }

    /**
     * The subject's sortcode and name go to the results screen; "fastnews" is passed as the
     * resource value.
     */
    protected void lookAllLiterature(BaseLiteraListItemBean itemBean) {
        SubjectListItemBean subjectListItemBean = (SubjectListItemBean) itemBean;
        Intent mIntent = new Intent(mContext, SearchResult_Attention.class);
        // 传递参数
        mIntent.putExtra("key_code", subjectListItemBean.sortcode);
        mIntent.putExtra("title", subjectListItemBean.name);
        mIntent.putExtra("resource", "fastnews");
        mContext.startActivity(mIntent);
    }

    /**
     * Opens the detail screen for one item, passing its id, type, title, creator and file name
     * together with the constant 4.
     */
    private void onClickItem(PagerDirector_lBean pagerDirectorLBean) {
        //跳转到文献详情
        String type = pagerDirectorLBean.Type;
        String id = pagerDirectorLBean.Id;
        String title = pagerDirectorLBean.Title;
        String creator = pagerDirectorLBean.Creator;
        String liteSubjects = pagerDirectorLBean.FileName;
        CheckLiteratureType.toLiteraDetailWithTrack(mContext, id, type, liteSubjects, title, creator, 4);
    }


    // ================================定制资讯版块重写方法开始==========================================
    protected String getTitleText(BaseLiteraListItemBean itemBean) {
        // The title is a fixed prefix string followed by the subject name that is looked up from
        // the sortcode.
        SubjectListItemBean subjectListItemBean = (SubjectListItemBean) itemBean;
        String cnSubName = LiteratureTextDescUtil.getLiteratureSubClassify(mContext, subjectListItemBean
                .sortcode);
        String title = getString(R.string.from_subject_) + cnSubName;
        return title;
    }

    protected List<BaseLiteraListItemBean> getVisitorAttentionDataList() {
        // Each cached subject code becomes a bean with only its sortcode set; an empty cache gives
        // an empty list.
        List<SubjectDataBean> cacheDataList = MyLibraryCacheDataManager.getSubjectCacheData();
        List<BaseLiteraListItemBean> outLineDataList = new ArrayList<>();
        for (int i = 0; i < cacheDataList.size(); i++) {
            SubjectListItemBean subjectListItemBean = new SubjectListItemBean();
            subjectListItemBean.sortcode = cacheDataList.get(i).getCode();
            outLineDataList.add(subjectListItemBean);
        }
        return outLineDataList;
    }

    /**
     * Tells the cache manager which bean type to rebuild when cached data is read.
     */
    protected Class getBeanClass() {
        return SubjectListItemBean.class;
    }
    // ===================================定制资讯版块重写方法结束=========================================


    public void scrollToPosition(int dstPosition) {
        // Asks the container to bring the card at this index into view; getChildAt returns null
        // for an index outside the children.
        mLinContent.requestChildFocus(mLinContent.getChildAt(dstPosition), mLinContent
                .getFocusedChild());
    }


    /*========================================================================*/
    private void addItemDataBackup(final BaseLiteraListItemBean itemBean) {
        // Older variant of addItemData with a simpler first page and load-more rule that does not
        // check the total count.
        View itemView = inflate(mContext, R.layout.item_subject_list, null);
        //设置标题
        final TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_from_subject_item_subject_list);
        tvTitle.setText(getTitleText(itemBean));
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lookAllLiterature(itemBean);
            }
        });
        //设置ListView
        ListView listView = (ListView) itemView.findViewById(R.id.listview_item_subject_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onClickItem(itemBean.pagerDirectorLBeanList.get(position));
            }
        });
        //展示适配器
        final int cnCount = itemBean.cnLiteraList.size();
        int enCount = itemBean.enLiteraList.size();
        itemBean.pagerDirectorLBeanList = new ArrayList<>();
        // Takes three Chinese and two English items, so this branch needs at least two English
        // items.
        if (cnCount >= 3) {//中文文献>=3个，则中3个+英2个
            itemBean.pagerDirectorLBeanList.addAll(itemBean.cnLiteraList.subList(0, 3));
            itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList.subList(0, 2));
        } else {//中文文献<3个
            itemBean.pagerDirectorLBeanList.addAll(itemBean.cnLiteraList.subList(0, cnCount));
            // Takes all Chinese items and fills up to five with English ones, so it needs at least
            // 5 - cn English items.
            itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList.subList(0, 5 - cnCount));
        }
        final SubjectListItemAdapter itemAdapter = new SubjectListItemAdapter(mContext, itemBean
                .pagerDirectorLBeanList);
        listView.setAdapter(itemAdapter);
        //初始化状态
        final ImageView ivRefresh = (ImageView) itemView.findViewById(R.id.iv_refresh_item_subject_list);
        final LinearLayout linLoadMore = (LinearLayout) itemView.findViewById(R.id.lin_more_item_subject_list);
        final LinearLayout linAllLitera = (LinearLayout) itemView.findViewById(R.id
                .lin_all_literature_item_subject_list);
        int showSize = itemBean.pagerDirectorLBeanList.size();
        if (showSize < ITEM_PAGE_COUNT) {//[0~5)
            linLoadMore.setVisibility(GONE);
            linAllLitera.setVisibility(VISIBLE);
        } else if (showSize == ITEM_PAGE_COUNT) {//5表示可能还要显示更多
            linLoadMore.setVisibility(VISIBLE);
            linAllLitera.setVisibility(GONE);
        } else if (showSize > ITEM_PAGE_COUNT) {
            linLoadMore.setVisibility(GONE);
            linAllLitera.setVisibility(VISIBLE);
        }
        //点击点击更多按扭之后的展示效果
        linLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                //设置旋转周期
                rotateAnimation.setDuration(800);
                rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Adds the next five English items from where the first page stopped: cn=1
                        // gives en[4..9).
                        if (cnCount < 3) {
                            int from = 5 - cnCount;
                            itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList.subList(from, from + 5));
                        } else if (cnCount < 6) {
                            itemBean.pagerDirectorLBeanList.addAll(itemBean.cnLiteraList.subList(3, cnCount));
                            // Adds the rest of the Chinese items and English items up to index 10
                            // - cn: cn=4 adds cn[3] and en[2..6).
                            itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList.subList(2, 12 - cnCount - 2));
                        } else {
                            itemBean.pagerDirectorLBeanList.addAll(itemBean.cnLiteraList.subList(3, 6));
                            itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList.subList(2, 4));
                        }
                        itemAdapter.notifyDataSetChanged();
                        linLoadMore.setVisibility(GONE);
                        linAllLitera.setVisibility(VISIBLE);
                        ivRefresh.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                ivRefresh.startAnimation(rotateAnimation);
            }
        });
        //点击查看全部按扭进入全部文献
        linAllLitera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lookAllLiterature(itemBean);
            }
        });
        //添加到容器中
        mLinContent.addView(itemView);
    }
}
