/*
 * Drives the general search result list: it shows a total hit count, pages results in blocks of
 * LEN through a footer that asks for more, and shows a row of famous experts inside that footer.
 * onTypeChange picks the row adapter for the chosen type's key and resets paging. beforeGetData
 * wipes the old state for a new search unless a footer load is running. refreshResultList then
 * parses each response, drops responses for another type key, and appends the rows; on the first
 * page it also records the search, posts a record-reload event and starts the expert request. Each
 * adapter chosen in onTypeChange is given the one mSearchResultList, which the subscription
 * callback and the item clicks also read.
 */
package com.drarorel.android.cnkimobile.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.search.adapter.SearchResultAdapterManager;
import com.drarorel.android.cnkimobile.search.adapter.SearchResultListCell;
import com.drarorel.android.cnkimobile.search.adapter.SearchResultParser;
import com.drarorel.android.cnkimobile.search.famousexpert.FamousExpertParser;
import com.drarorel.android.cnkimobile.search.subscribed.CheckHasSubscribed;
import com.drarorel.android.cnkimobile.search.subscribed.IOnHasSubscribeCallBack;
import com.drarorel.android.cnkimobile.search.subscribed.IcheckHasSubscribed;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.ScholarHomePageActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_Search_FlowLayout;
import com.drarorel.android.cnkimoble.bean.CreatorBean;
import com.drarorel.android.cnkimoble.bean.OnReloadRecord;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.view.ListView_FooterView_Creator;
import com.drarorel.android.customview.FlowLayout;
import com.drarorel.android.server.BaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @ClassName GeneralSearchResultList
 * @Description 综合检索结果列表
 */

public class GeneralSearchResultList extends AbsSearchResultLIstViewHandle implements ListView_FooterView_Creator.OnCreatorFooterLoadingListener {

    /**
     * Shows the formatted total hit count; it is cleared at the start of each new search and set
     * again only when the first page arrives.
     */
    protected TextView mSearchCount;
    /**
     * Raw list of SearchResultListCell rows, handed to whichever row adapter is current. It is
     * created once in init and only ever cleared or appended to, never reassigned.
     */
    protected ArrayList mSearchResultList;
    /**
     * Supplies one row adapter per type key; onTypeChange gives it the type-name map before asking
     * for an adapter.
     */
    protected SearchResultAdapterManager mAdapterManager;
    /**
     * Footer under the list: its loading callback comes back to onFooterLoading, and its footer
     * view also hosts the famous-expert flow layout.
     */
    protected ListView_FooterView_Creator mResultListViewFooter;

    /**
     * Offset of the next page to request. It is reset to 0 on a type change and on a new search,
     * and grows by LEN after each non-empty page, so it is 60 after three pages.
     */
    protected int mStart = 0;
    /**
     * Total hit count taken from the first page of a search; onFooterLoading compares mStart with
     * it to decide whether another page exists.
     */
    protected int mCount = 0;
    private OnSearchResultItemClickListener mListener;
    private AbsCountParser<List<SearchResultListCell>> mParser;
    /**
     * True only while onFooterLoading's getData() call runs; clearDataList reads it so that
     * beforeGetData keeps the rows already shown.
     */
    protected boolean bLoadMoreing = false;
    /**
     * Page size returned by getLen and added to mStart after each page.
     */
    protected static final int LEN = 20;
    /**
     * Key of the selected literature type; refreshResultList compares it with each response's key
     * to drop responses for another type.
     */
    private String mKey;

    public GeneralSearchResultList(Activity activity, IViewGet viewGet) {
        super(activity, viewGet);

        // init runs after the super constructor returns and after the field initializers, so
        // mFamousExportList already exists when the expert adapter is built from it.
        init();
    }

    private void init() {
        mSearchCount = (TextView) getViewById(R.id.search_literature_count);
        mSearchResultList = new ArrayList();
        mAdapterManager = new SearchResultAdapterManager(mActivity);


        // The footer starts hidden and registers this object, so a footer load reaches
        // onFooterLoading.
        mResultListViewFooter = new ListView_FooterView_Creator(mActivity);
        mResultListViewFooter.setFooterProgressBarDrawable(CnkiApplication.getInstance().getResources().getDrawable(R.drawable.progress_circular));
        mResultListViewFooter.setOnCreatorFooterLoadingListener(this);
        mResultListViewFooter.setState(ListView_FooterView_Creator.STATE_GONE);
        addFooterView(mResultListViewFooter);

        mParser = new SearchResultParser();
        mListener = new OnSearchResultItemClickListener();

        // The expert adapter is bound to the flow layout inside the footer and to
        // mFamousExportList.
        mFamousExport = new FamousExport();
        mFamousParser = new FamousExpertParser();
        FlowLayout flowLayout = (FlowLayout) mResultListViewFooter.getFootView().findViewById(R.id.gridview);
        mFamousExpertAdapter = new Adapter_Search_FlowLayout(flowLayout, mFamousExportList, mActivity);
    }

    @Override
    public int getLen() {
        return LEN;
    }

    @Override
    public int getStart() {
        return mStart;
    }

    /**
     * Restores the sub menu and field layout and resets paging. Only when mAdapter is set does it
     * pick the row adapter for the type's key, rebind the shared rows and click listener, and
     * clear the expert row.
     */
    @Override
    public void onTypeChange(String typeName) {
        super.onTypeChange(typeName);
        mSubMenu.setVisibility(View.VISIBLE);
        mFieldLayout.setVisibility(View.VISIBLE);
        if (null != mSearchLayoutParam) {
            mSearchLayoutParam.leftMargin = 0;
        }

        // Reset before the mAdapter check, so the next request starts at offset 0 even when the
        // adapter step is skipped.
        mStart = 0;
        if (mAdapter == null)
            return;
        mAdapterManager.setTypeNameArray(mAdapter.getAllTypeAndName());
        // Storing the key here lets refreshResultList reject late responses from the type selected
        // before.
        mKey = mAdapter.getKeyByTypeName(typeName);
        mResultListAdapter = mAdapterManager.getAdapter(mKey);
        mResultListAdapter.setDataList(mSearchResultList);
        if (null != mResultListAdapter) {
            mResultListView.setAdapter(mResultListAdapter.getAdatper());
        }

        mResultListView.setOnItemClickListener(mListener);

        mFamousExportList.clear();//点击时清空名人之前的数据
        mFamousExpertAdapter.notifyDataSetChanged();
        mResultListViewFooter.showFamousExpert(false);//展开按钮隐藏
        //名人专家点击事件
        mFamousExpertAdapter.setOnItemClickListener(new Adapter_Search_FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores positions outside the current expert list, so a click that arrives after
                // the list was cleared opens nothing.
                if(position <0 || mFamousExportList == null || position >=mFamousExportList.size()){
                    return;
                }
                CreatorBean creatorBean = mFamousExportList.get(position);
                Intent intent = new Intent(mActivity, ScholarHomePageActivity.class);
                Bundle bundle = new Bundle();
                // The scholar page gets the expert's code under the extra key code.
                bundle.putString("code",creatorBean.getCode());
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public void onHandleTypeChange() {
        // Empties the shared rows and redraws the current adapter, if there is one, so the old
        // type's results disappear.
        mSearchResultList.clear();
        if (null != mResultListAdapter) {
            mResultListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void beforeGetData() {
        super.beforeGetData();
        // For a fresh search this resets paging, the count text and the rows. During a footer load
        // clearDataList returns false and all of it is kept, so the next page is appended.
        if (clearDataList()) {
            mStart = 0;
            mCount = 0;
            mSearchCount.setText("");
            mLoadingProgress.showLoading();
            mSearchResultList.clear();
            if (null != mResultListAdapter) {
                mResultListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void abortGetData() {
        super.abortGetData();
        // After the base abort step, the loading indicator is replaced by the no-data state.
        mLoadingProgress.loadDismiss();
        mLoadingProgress.noData();
    }

    private boolean clearDataList() {
        // A request counts as a fresh search whenever no footer load is running.
        return !bLoadMoreing;
    }

    /**
     * Only the key ReferenceBook stops the expert request; an empty or null key still allows it.
     */
    private boolean canGetExpertData(SearchCondition condition) {
        String key = condition.getKey();
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        if (key.equals("ReferenceBook")) {
            return false;
        }
        return true;
    }

    @Override
    public void refreshResultList(SearchCondition searchCondition) {
        //默认情况下mKey为空，所以直接请求
        //在请求过程中，用户切换文献类型会发生快速切换，将旧文献的结果返回数据被屏蔽
        if (!TextUtils.isEmpty(searchCondition.getKey()) &&
                !TextUtils.isEmpty(mKey) &&
                !searchCondition.getKey().equals(mKey)) {
            // For example, with mKey set for one type and a response carrying a different
            // non-empty key, the response is dropped. An empty key on either side lets it through.
            return;
        }

        mLoadingProgress.loadDismiss();
        addFooterView(mResultListViewFooter);

        if (null != searchCondition && !TextUtils.isEmpty(searchCondition.getResult())) {
            String result = searchCondition.getResult();

            List<SearchResultListCell> resultList = mParser.parser(result);

            // An empty parse ends paging: the footer is hidden in both branches, and no-data is
            // shown only when no earlier page is listed.
            if (null == resultList || resultList.size() < 1) {
                if (mSearchResultList.size() < 1) {
                    mLoadingProgress.noData();
                    mResultListViewFooter.setState(ListView_FooterView_Creator.STATE_GONE);
                } else {
                    mResultListViewFooter.setState(ListView_FooterView_Creator.STATE_GONE);
                }
            } else {
                // Subscription flags are requested before this page is appended; the callback
                // marks only the cells that are in mSearchResultList when it runs.
                hasSubcribed(resultList);
                // isSample is 0 for the first page and 1 for later pages, and is passed to
                // addSearchLog.
                String isSample = "1";
                String user = "";
                // The list is still empty only for the first page of a search, because the new
                // rows are appended further down; this test must stay before that append.
                if (mSearchResultList.size() < 1) {
                    // mCount is set once per search, from the parser's count on the first page.
                    mCount = mParser.getCount();

                    isSample = "0";

                    String format = CnkiApplication.getInstance().getResources().getString(R.string.count);

                    SearchParamEx searchParamEx = searchCondition.getSearchParam();
                    String key = searchCondition.getKey();

                    String typeCnName = "";
                    String typeEnName = "";
                    String fieldKey = "";
                    String fieldName = "";
                    String fieldEnName = "";
                    // Without a search param, the type and field names passed to the record stay
                    // empty.
                    if (searchParamEx != null) {
                        fieldKey = searchParamEx.getFieldKey();
                        typeCnName = searchParamEx.getTypeCnName();
                        typeEnName = searchParamEx.getTypeEnName();
                        fieldName = searchParamEx.getFieldCnName();
                        fieldEnName = searchParamEx.getFieldEnName();
                    }
                    // The history record is written only on the first page, with the total count.
                    SearchRecordUtil.putRecord(searchCondition.getWord(), key, typeCnName, typeEnName, fieldKey, fieldName, fieldEnName, mCount);
                    //通知，更新搜索界面的最近搜索记录
                    EventBus.getDefault().post(new OnReloadRecord());

                    mSearchCount.setText(String.format(format, mCount));
                    //判断是否获取名人专家
                    //如果获取名人专家，判断该数据库类型是否需要展示名人展家的列表
                    if (canGetExpertData(searchCondition)) {
                        if (mFamousExport == null) {
                            mFamousExport = new FamousExport();
                        }
                        // The callback refills mFamousExportList where it runs and posts the
                        // footer toggle and the adapter refresh through BaseHelper.runOnUiThread.
                        mFamousExport.getFamousExport(searchCondition.getDataBase(), searchCondition.getQuery(), new BaseHelper.OnDataListener() {
                            @Override
                            public void onData(BaseHelper.DataHolder dataHolder) {
                                try {
                                    // getString runs before the clear, so if it throws, the
                                    // previous experts stay in the list.
                                    String data = dataHolder.getString();
                                    List<CreatorBean> famousExport = mFamousParser.parser(data);
                                    mFamousExportList.clear();

                                    if (null != famousExport) {
                                        mFamousExportList.addAll(famousExport);
                                    }
                                    BaseHelper.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mFamousExportList.size() < 1) {
                                                mResultListViewFooter.showFamousExpert(false);
                                            } else {
                                                mResultListViewFooter.showFamousExpert(true);
                                            }
                                            mFamousExpertAdapter.notifyDataSetChanged();
                                        }
                                    });
                                } catch (BaseHelper.NullOrEmptyException e) {
                                    // Each of these failures is only printed; the footer and the
                                    // expert row are left as they were.
                                    e.printStackTrace();
                                } catch (BaseHelper.NetworkUnreachableException e) {
                                    e.printStackTrace();
                                } catch (BaseHelper.NetworkTimeoutException e) {
                                    e.printStackTrace();
                                } catch (BaseHelper.ServerErrorException e) {
                                    e.printStackTrace();
                                } catch (BaseHelper.RejectedExecutionException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

                if (MyCnkiAccount.getInstance().isLogin())
                    user = MyCnkiAccount.getInstance().getUserName();

                // The search log is sent for every non-empty page, using the total taken from the
                // first page.
                addSearchLog(searchCondition.getDataBase(),
                        searchCondition.getQuery(),
                        searchCondition.getOrder(),
                        mCount, user, isSample);

                // After the first page mStart is 20, which getStart reports for the next footer
                // load.
                mStart += LEN;

                // The footer returns to its normal state so another page can be requested.
                mResultListViewFooter.setState(ListView_FooterView_Creator.STATE_NORNAL_NO_EXPORT);
                mResultListViewFooter.setVisibility(View.VISIBLE);
                mSearchResultList.addAll(resultList);

                // The adapter is told which type key these rows came from before it redraws.
                mResultListAdapter.setKey(searchCondition.getKey());
                mResultListAdapter.notifyDataSetChanged();
            }
        } else {
            // A missing or empty response text is handled like an empty page.
            if (mSearchResultList.size() < 1) {
                mLoadingProgress.noData();
                mResultListViewFooter.setState(ListView_FooterView_Creator.STATE_GONE);
            }
        }
    }

    @Override
    public void onFooterLoading() {
        // With mCount 45, loads run at offsets 20 and 40; after the third page mStart is 60, so
        // the next pull shows the tip instead. With mCount exactly 40, mStart 40 is not greater,
        // so one more request is made, and if its page comes back empty the footer is hidden.
        if (mStart > mCount) {
            // Shows the tip for this code and ends the footer's loading state without sending a
            // request.
            TipManager.getInstance().show(mActivity, "-10187");
            mResultListViewFooter.onLoadingFinished();
        } else {
            // The flag is set only around getData(), so it changes beforeGetData only when getData
            // reaches it before returning.
            bLoadMoreing = true;
            getData();
            bLoadMoreing = false;
        }
    }

    /**
     * Created on first use by hasSubcribed and then reused.
     */
    private IcheckHasSubscribed mCheckSubscribed;

    /**
     * Runs only when UserData.useOrganAccount() and UserData.bHasRoamingUnit are both true. Null
     * rows and rows without an id are skipped, and an empty id list is still sent to the checker.
     */
    private void hasSubcribed(List list) {
        if (!UserData.useOrganAccount() || !UserData.bHasRoamingUnit)
            return;
        if (null == mCheckSubscribed) {
            mCheckSubscribed = new CheckHasSubscribed();
        }
        List<String> ids = new ArrayList<>();
        if (list != null) {
            for (Object obj : list) {
                if (null == obj) {
                    continue;
                }
                SearchResultListCell cell = (SearchResultListCell) obj;
                String id = cell.getId();
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                ids.add(id);
            }
        }
        mCheckSubscribed.checkHasSubscribed(ids, new OnCheckHasSubscribeCallBack());
    }

    /**
     * Writes subscription results into the rows: each listed row whose id is in the map gets its
     * value stored under subscribe as a decimal string, so 1 becomes "1". Rows missing from the
     * map are left unchanged, and a null map changes nothing.
     */
    private class OnCheckHasSubscribeCallBack implements IOnHasSubscribeCallBack {

        @Override
        public void onCallBack(ArrayMap<String, Integer> hashMap) {
            if (null == hashMap) {
                return;
            }
            for (Object obj : mSearchResultList) {
                if (null == obj) {
                    continue;
                }
                SearchResultListCell cell = (SearchResultListCell) obj;
                String id = cell.getId();
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                Integer subscribe = hashMap.get(id);
                if (null == subscribe) {
                    continue;
                }
                cell.getDataList().put("subscribe", String.format("%d", subscribe));
            }
            // Rows are updated where the callback runs; only the adapter refresh is posted to the
            // UI thread.
            BaseHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mResultListAdapter.notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * Opens the tapped row through CheckLiteratureType, but only when the position is inside the
     * shared list and the cell has a data map, an id and a type.
     */
    private class OnSearchResultItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position < 0 || position >= mSearchResultList.size())
                return;
            SearchResultListCell cell = (SearchResultListCell) mSearchResultList.get(position);
            if (null == cell) {
                return;
            }
            if (null == cell.getDataList()) {
                return;
            }
            String cellId = cell.getId();
            String cellType = cell.getType();
            if (null == cellId || null == cellType || TextUtils.isEmpty(cellId) || TextUtils.isEmpty(cellType)) {
                return;
            }
            CheckLiteratureType.checkType(mActivity, cell.getId(), cell.getType(), position, null);
        }
    }


    /**
     * Fetches the expert list; refreshResultList creates a new one if this is null.
     */
    private IFamousExport mFamousExport;
    private FamousExpertParser mFamousParser;
    /**
     * Shared by the expert adapter and the fetch callback; its contents change through clear and
     * addAll, and the field is never reassigned.
     */
    private List<CreatorBean> mFamousExportList = new ArrayList<>();
    private Adapter_Search_FlowLayout mFamousExpertAdapter;

}
