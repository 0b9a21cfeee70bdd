/*
 * Shows groups of literature entries. Each group is one inflated item with a title, a nested
 * ListView of papers, and a footer that offers either load more or all literature. startGetData
 * stores a progress listener and starts CommonUserDataGetManager, whose three overridden callbacks
 * handle the logged-in, visitor and outline (offline) cases. The logged-in and visitor paths first
 * draw the cached groups. When the listener judges the cache outdated, they fetch fresh groups,
 * from the server or from subclass defaults, and hand them to fillData. fillData runs
 * CommonLiteraListLoopHandler, then redraws and re-caches the result. startGetData relies on
 * mUserDataGetManager, which initData creates.
 */
package com.drarorel.android.cnkimoble.controllerview;

import android.content.Context;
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
import com.drarorel.android.cnkimobile.data.BaseODataUtil;
import com.drarorel.android.cnkimobile.data.CommonLiteraListLoopHandler;
import com.drarorel.android.cnkimobile.data.HomeODataUtil;
import com.drarorel.android.cnkimoble.adapter.SubjectListItemAdapter;
import com.drarorel.android.cnkimoble.bean.BaseLiteraListItemBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.manager.CommonUserDataGetManager;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLiteraListView extends BaseControllerView {

    /**
     * Callbacks for a load: onRequest marks a fetch start, onResponse receives a group count (or
     * -1 when the logged-in request fails), and isCacheDataOutdated decides from the number of
     * drawn cached groups whether to fetch again.
     */
    public interface RequestProgressListener {
        void onRequest();
        void onResponse(int itemCount);
        boolean isCacheDataOutdated(int itemCount);
    }

    /**
     * Papers per group: passed to the loop handler as the page size, and compared with each
     * group's list size to choose which footer to show.
     */
    public static final int ITEM_PAGE_COUNT = 5;

    /**
     * Holds one child view per drawn group, so getItemCount counts groups, not papers.
     */
    private LinearLayout mLinContent;
    private CommonUserDataGetManager mUserDataGetManager;
    private CommonLiteraListLoopHandler mLoopHandler;
    /**
     * Tag of the latest fillData run; results carrying any other tag are dropped, so a slower
     * earlier run cannot overwrite newer content.
     */
    private String mBackString;
    private RequestProgressListener mProgressListener;
    /**
     * Groups parsed from the latest server response in the logged-in path; cleared and refilled on
     * each success.
     */
    private List<BaseLiteraListItemBean> mDataList;

    public BaseLiteraListView(Context context) {
        super(context);
    }

    public BaseLiteraListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLiteraListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_subject_list_view;
    }

    @Override
    protected void initView() {
        mLinContent = (LinearLayout) findViewById(R.id.lin_content_subject_list);
    }

    /**
     * Groups with a null or empty paper list are never added, so this can be lower than the size
     * of the list that was loaded.
     */
    public int getItemCount() {
        return mLinContent.getChildCount();
    }

    @Override
    protected void initData() {
        mDataList = new ArrayList<>();
        mUserDataGetManager = new CommonUserDataGetManager() {
            @Override
            public void getLoginedData() {
                //本地缓存
                List<BaseLiteraListItemBean> loginedDataList = MyLibraryCacheDataManager.getLiteraListCacheData(getBeanClass(), getCacheLiteKey());
                //显示缓存
                mLinContent.removeAllViews();
                // Counts only groups that were actually drawn; e.g. a cache of 3 groups with one
                // empty paper list draws 2 and passes 2 to isCacheDataOutdated.
                int displayableSize = 0;
                for (int i = 0; i < loginedDataList.size(); i++) {
                    BaseLiteraListItemBean dataItemBean = loginedDataList.get(i);
                    if(dataItemBean.pagerDirectorLBeanList != null && dataItemBean.pagerDirectorLBeanList.size() > 0) {
                        addItemData(loginedDataList.get(i));
                        displayableSize++;
                    }
                }
                //缓存过期
                if (mProgressListener.isCacheDataOutdated(displayableSize)) {
                    // The request is reported before the network call while the cached views stay
                    // visible; they are replaced only when fillData's loop delivers its result.
                    onServerRequest();
                    String token = UserInfoUtil.getUserToken();
                    MyLibraryAttentionRequestUtil.getCommonLiteData(getLiteRequestUrl(), token, new OkHttpUtil.MyOkHttpCallBack() {
                        @Override
                        public void onSucc(String jsonStr) {
                            // Clearing first makes each successful response replace the previous
                            // one rather than append to it.
                            mDataList.clear();
                            mDataList.addAll(parse2LiteDataList(jsonStr));
                            fillData(mDataList);
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            // -1 tells the listener the fetch failed, as opposed to a response
                            // with zero groups; the cached views drawn above remain.
                            onServerResponse(-1);
                            //无网络
                            LogSuperUtil.i("new_subject_list", "no_network");
                        }
                    });
                }
            }

            @Override
            public void getVisitorData() {
                //本地缓存
                List<BaseLiteraListItemBean> localCacheDataList = MyLibraryCacheDataManager.getLiteraListCacheData(getBeanClass(), getCacheLiteKey());
                //显示缓存
                mLinContent.removeAllViews();
                int displayableSize = 0;
                for (int i = 0; i < localCacheDataList.size(); i++) {
                    BaseLiteraListItemBean dataItemBean = localCacheDataList.get(i);
                    if(dataItemBean.pagerDirectorLBeanList != null && dataItemBean.pagerDirectorLBeanList.size() > 0) {
                        addItemData(localCacheDataList.get(i));
                        displayableSize++;
                    }
                }
                //缓存过期
                if (mProgressListener.isCacheDataOutdated(displayableSize)) {
                    onServerRequest();
                    // Visitors get the subclass's default groups, sent through fillData so they
                    // are filled, drawn and cached in the same way as server data.
                    List<BaseLiteraListItemBean> visitorAttentionDataList = getVisitorAttentionDataList();
                    fillData(visitorAttentionDataList);
                }
            }

            @Override
            public void getOutlineData() {
                // The outline path makes no network call, so request and response are both
                // reported within this method.
                onServerRequest();
                //本地数据
                List<BaseLiteraListItemBean> outlineCacheDataList = MyLibraryCacheDataManager.getLiteraListCacheData(getBeanClass(), getCacheLiteKey());
                //显示缓存
                mLinContent.removeAllViews();
                for (int i = 0; i < outlineCacheDataList.size(); i++) {
                    BaseLiteraListItemBean dataItemBean = outlineCacheDataList.get(i);
                    if(dataItemBean.pagerDirectorLBeanList != null && dataItemBean.pagerDirectorLBeanList.size() > 0) {
                        addItemData(dataItemBean);
                    }
                }
                // Reports the full cache size, including groups skipped for having no papers; with
                // 3 cached groups of which 1 is empty, 2 are drawn but 3 is reported.
                onServerResponse(outlineCacheDataList.size());
            }
        };
    }

    private void fillData(List<BaseLiteraListItemBean> userAttentionDataList) {
        // A new tag and a new handler are made on every call; callbacks from earlier handlers
        // still arrive but fail the tag check below.
        mBackString = DateUtil.getCurrentTimeBySystem() + "";
        mLoopHandler = new CommonLiteraListLoopHandler(mBackString, new CommonLiteraListLoopHandler.CommonLiteraListLoopCallBack() {
            @Override
            public void onResult(String backStr, List<BaseLiteraListItemBean> resultList) {
                // Drops results from a superseded run.
                if (!mBackString.equals(backStr)) {
                    return;
                }
                // Reports every returned group, including those the loop below does not draw.
                onServerResponse(resultList.size());
                //先清空,再显示
                mLinContent.removeAllViews();
                for (int i = 0; i < resultList.size(); i++) {
                    BaseLiteraListItemBean dataItemBean = resultList.get(i);
                    if(dataItemBean.pagerDirectorLBeanList != null && dataItemBean.pagerDirectorLBeanList.size() > 0) {
                        addItemData(resultList.get(i));
                    }
                }
                //获取成功,再缓存
                MyLibraryCacheDataManager.saveLiteraListData2Cache(resultList, getCacheLiteKey());
            }
        }) {
            @Override
            protected String getODataCustomQuery(BaseLiteraListItemBean resultItemBean) {
                // The per-group query comes from the subclass; the load-more request in
                // addItemData reuses the same query.
                return getCustomQuery(resultItemBean);
            }
        };
        // The data and page size must be set before startLoop, which starts filling the groups.
        mLoopHandler.setLiteData(userAttentionDataList, ITEM_PAGE_COUNT);
        mLoopHandler.startLoop();
    }

    /**
     * Stores the listener before starting, because the manager's callbacks report progress through
     * it.
     */
    public void startGetData(RequestProgressListener progressListener) {
        mProgressListener = progressListener;
        mUserDataGetManager.startGetUserData();
    }

    /**
     * Both progress helpers skip reporting when no listener has been set.
     */
    private void onServerRequest() {
        if (mProgressListener != null) {
            mProgressListener.onRequest();
        }
    }

    private void onServerResponse(int requestSize) {
        if (mProgressListener != null) {
            mProgressListener.onResponse(requestSize);
        }
    }

    /**
     * 每添加一个项,需要对这一项进行数据填充,需要点击事件
     */
    private void addItemData(BaseLiteraListItemBean itemData) {
        // Inflated with no parent; it is attached to mLinContent only at the end of this method,
        // after every view inside it is wired.
        View itemView = inflate(mContext, R.layout.item_subject_list, null);
        TextView tvFrom = (TextView) itemView.findViewById(R.id.tv_from_subject_item_subject_list);

        tvFrom.setText(getTitleText(itemData));
        tvFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lookAllLiterature(itemData);
            }
        });
        ListView listview = (ListView) itemView.findViewById(R.id.listview_item_subject_list);
        //添加点击事件
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes itemData.pagerDirectorLBeanList, which is the same list the
                // adapter shows and load more appends to, so clicks stay aligned after appending.
                onClickItem(itemData.pagerDirectorLBeanList.get(position));
            }
        });
        final SubjectListItemAdapter lvAdapter = new SubjectListItemAdapter(mContext, itemData.pagerDirectorLBeanList);
        listview.setAdapter(lvAdapter);
        final ImageView ivRefresh = (ImageView) itemView.findViewById(R.id.iv_refresh_item_subject_list);
        final LinearLayout linLoadMore = (LinearLayout) itemView.findViewById(R.id.lin_more_item_subject_list);
        final LinearLayout linAllLiterature = (LinearLayout) itemView.findViewById(R.id.lin_all_literature_item_subject_list);
        int size = itemData.pagerDirectorLBeanList.size();
        // Footer choice: fewer than ITEM_PAGE_COUNT papers shows all literature; exactly
        // ITEM_PAGE_COUNT shows load more; more than that means extra papers were already
        // appended, so all literature shows again. E.g. 5 papers show load more, while 3 or 10
        // show all literature.
        if (size < ITEM_PAGE_COUNT) {
            linLoadMore.setVisibility(View.GONE);
            linAllLiterature.setVisibility(View.VISIBLE);
        } else if (size == ITEM_PAGE_COUNT) {
            linLoadMore.setVisibility(View.VISIBLE);
            linAllLiterature.setVisibility(View.GONE);
        } else if (size > ITEM_PAGE_COUNT) {
            linLoadMore.setVisibility(View.GONE);
            linAllLiterature.setVisibility(View.VISIBLE);
        }

        linLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //刷新
                RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(800);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                ivRefresh.startAnimation(rotateAnimation);

                // The arguments are fixed, so every tap sends the same request; after a success
                // the load-more footer is hidden, so each group appends at most once.
                HomeODataUtil.getCommonLiteraData("Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}", getCustomQuery(itemData), 2, ITEM_PAGE_COUNT, new BaseODataUtil.ODataCallback() {
                    @Override
                    public void onSucc(String jsonStr) {
                        //结束刷新
                        ivRefresh.clearAnimation();
                        //解析
                        List<PagerDirector_lBean> resultList = JsonParseUtil.parse2PagerDirector_List(jsonStr);
                        // Appends in place to the list the adapter holds, so notifyDataSetChanged
                        // is enough to show the new rows.
                        itemData.pagerDirectorLBeanList.addAll(resultList);
                        lvAdapter.notifyDataSetChanged();
                        linLoadMore.setVisibility(View.GONE);
                        linAllLiterature.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        ivRefresh.clearAnimation();
                        // The load-more footer stays visible after a failure, so the user can tap
                        // again.
                        CommonUtils.show(mContext, R.string.footer_load_more_failed);
                    }
                });
            }
        });
        linAllLiterature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lookAllLiterature(itemData);
            }
        });
        mLinContent.addView(itemView);
    }

    private void onClickItem(PagerDirector_lBean pagerDirector_lBean) {
        // Copies the paper's fields into the argument order that toLiteraDetailWithTrack takes: Id
        // goes in as dbcode and Title as dbName.
        String type = pagerDirector_lBean.Type;
        String dbcode = pagerDirector_lBean.Id;
        String dbName = pagerDirector_lBean.Title;
        String fileName = pagerDirector_lBean.FileName;
        String creator = pagerDirector_lBean.Creator;
        CheckLiteratureType.toLiteraDetailWithTrack(mContext, dbcode, type, fileName, dbName, creator, 4);
    }

    /**
     * 调用者需实现的方法
     */
    //对于此子类,复写此方法,获取缓存文件
    protected abstract Class getBeanClass();
    //对于此子类,复写此方法,获取到对应此子类的缓存文件的关键字
    protected abstract String getCacheLiteKey();
    //对于此子类,复写此方法,获取到对应此子类的获取自定义请求url的路径到具体文件名
    protected abstract String getLiteRequestUrl();
    //对于此子类,复写此方法,获取到对应此子类的 字符串的  解析
    protected abstract List<BaseLiteraListItemBean> parse2LiteDataList(String jsonStr);
    //对于此子类,复写此方法,获取到对应此子类的 基础字符串
    protected abstract String getTitleText(BaseLiteraListItemBean itemData);
    //对于此子类,复写此方法,获取到对应此子类的 自定义参数的字符串的拼接
    protected abstract String getCustomQuery(BaseLiteraListItemBean itemData);
    //对于此子类,复写此方法,获取到对应此子类的 游客模式下的默认数据源
    protected abstract List<BaseLiteraListItemBean> getVisitorAttentionDataList();
    //对于此子类,复写此方法,获取到对应此子类的 查看全部文献的具体实现
    protected abstract void lookAllLiterature(BaseLiteraListItemBean itemData);

    /**
     * Left empty because all click handling is attached per group inside addItemData.
     */
    @Override
    protected void initListener() {

    }
}
