/*
 * Runs a keyword search over the articles of the journal shown by the host
 * SourceJournalDetailActivity. Tapping the entry bar reveals the input. A search takes the chosen
 * property's filter template, puts the escaped keyword into it, limits it to the host's journal id
 * and sorts by the chosen field and direction. It then asks HomeODataUtil for 20-row pages.
 * Results fill a ListView whose footer row triggers the next page. A sequence counter captured per
 * request makes callbacks from superseded searches do nothing. initView must run before initData,
 * because initData writes into the views that initView looks up.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.BaseODataUtil;
import com.drarorel.android.cnkimobile.data.HomeODataUtil;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimoble.activity.SourceJournalDetailActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_JournalPropertyDialog;
import com.drarorel.android.cnkimoble.adapter.JournalDetailSearchResultAdapter;
import com.drarorel.android.cnkimoble.bean.JournalDetailSearchResultBean;
import com.drarorel.android.cnkimoble.bean.ODataCommonBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.KeyBoardUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ScreenInfomationLoader;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.cnkimoble.view.CustomDialog;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.OrderPopupWindowBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 期刊详情 --> 文章页面 --> 搜索
 */

public class JournalDetailSearchFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Used for three things: the type lookup in SearchParmJsonUtils, the OData query type, and the
     * literature type passed when opening an article.
     */
    private static final String ODATA_TYPE = "CJFD";
    /**
     * Page size of each request; a page that returns fewer rows than this marks the end of the
     * results.
     */
    private static final int PAGE_COUNT= 20;

    //搜索部分view
    private View mLayoutSearchEnter,mLayoutSearch;
    private ImageView mIvClean;
    private TextView mTvProperty,mTvOrder;
    private EditText mEtSearch;

    //内容显示部分view
    private View mLayoutProperty,mLayoutOrder,mLayoutData;
    private ListView mLv;
    private ImageView mIvOrder;
    private TextView mTvResultCount;


    //滚动加载部分view
    private ListView_FooterView mFooterView;


    /**
     * mIsFrameLocationSure becomes true once the loading overlay has been sized and added, so
     * later layout passes skip that work. mIsLogWritable gates the layout and success logs;
     * failure logs pass true and are always written.
     */
    private boolean mIsOrderDesc,mIsLogWritable=false,mIsFrameLocationSure=false;
    /**
     * mPageNum is 1-based. It is raised before each load-more request and lowered again when a
     * request fails.
     */
    private int mOrderIndex,mTypeIndex,mPropertyIndex,mPageNum=1;
    /**
     * Raised by each new search. Every request captures it, and a callback whose captured value
     * differs is ignored.
     */
    private int mSearchSeq;
    private String mStrSearchKey;
    /**
     * The text lists hold labels for the UI. mPropertyFilterList and mOrderList hold the query
     * fragments at the same positions, selected by mPropertyIndex and mOrderIndex.
     */
    private List<String> mOrderTextList,mPropertyTextList,mOrderList,mPropertyFilterList,mPropertyFieldList;
    private List<JournalDetailSearchResultBean> mDataList;
    private SearchParmJsonUtils mParamInstance;
    private OrderPopupWindowBuilder mOrderPpwBuilder;
    private CustomDialog propertyDialog;
    private Adapter_JournalPropertyDialog adapter;
    private SourceJournalDetailActivity mAttachActivity;
    private JournalDetailSearchResultAdapter mAdapter;
    private View mLayoutSearchToFind;
    private FrameLayout mProgressFrame;
    private LoadDataProgress mLoadProgress;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup v, boolean create) {
        // The host must be a SourceJournalDetailActivity; the cast fails otherwise, and
        // perfromSearch needs its getJournalId().
        mAttachActivity = (SourceJournalDetailActivity)mActivity;
        return inflater.inflate(R.layout.fragment_journal_search,v,create);
    }

    @Override
    protected void initView() {
        mLayoutSearchEnter = rootView.findViewById(R.id.layout_search_enter_journal_search);
        mLayoutSearchEnter.setOnClickListener(this);

        mLayoutSearch = rootView.findViewById(R.id.layout_search_journal_search);
        // The input row stays hidden until the entry bar is tapped, which swaps the two rows.
        mLayoutSearch.setVisibility(View.GONE);

        mLayoutSearchToFind = rootView.findViewById(R.id.layout_search_find_journal);
        mLayoutSearchToFind.setOnClickListener(this);

        mTvProperty = (TextView)rootView.findViewById(R.id.tv_search_property_search_fragment);
        mEtSearch = (EditText)rootView.findViewById(R.id.et_journal_search_fragment);

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the field has text, so clearing the text
                // hides it again.
                if(s.length()>0){
                    mIvClean.setVisibility(View.VISIBLE);
                }else{
                    mIvClean.setVisibility(View.GONE);
                }
            }
        });
        mIvClean = (ImageView)rootView.findViewById(R.id.iv_clean_journal_search_fragment);
        mIvClean.setVisibility(View.GONE);
        mIvClean.setOnClickListener(this);


        mLv = (ListView)rootView.findViewById(R.id.listview_journal_contents_fragment);
        mTvResultCount = (TextView)rootView.findViewById(R.id.tv_result_count_journal_search_fragment);

        mTvResultCount.setText("");
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toItemDetail(position);
            }
        });


        //滚动加载部分
        mFooterView = new ListView_FooterView(mAttachActivity);
        // The footer is the scroll-loading trigger; adding it makes the ListView one row longer
        // than mDataList.
        mFooterView.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            @Override
            public void onFooterLoading() {
                loadMoreData();
            }
        });
        mLv.addFooterView(mFooterView);

        //加载数据动画
        mProgressFrame = (FrameLayout)rootView.findViewById(R.id.framelayout_journal_search_fragment);
        mLoadProgress = new LoadDataProgress(mAttachActivity);
        mProgressFrame.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The overlay is sized only once, the first time the frame has a positive top in
                // the window.
                if(mIsFrameLocationSure==true){
                    return;
                }
                int a[] = new int[2];
                mProgressFrame.getLocationInWindow(a);
                // t is the screen height and b is the frame's top in the window. The overlay
                // height is t-b, for example 1920-400 = 1520, so it covers from the frame down to
                // the screen bottom.
                int t = ScreenInfomationLoader.getInstance().getHeight(),b=a[1];

                // While b is still 0 the frame has not been placed yet, so this pass is skipped
                // and a later layout change retries.
                if(b>0&&mIsFrameLocationSure==false){
                    mIsFrameLocationSure=true;

                    // Removed first so that a view that already has a parent is never added again.
                    if(mLoadProgress.getParent()!=null){
                        mProgressFrame.removeView(mLoadProgress);
                    }
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,t-b);
                    params.gravity = Gravity.TOP;
                    mProgressFrame.addView(mLoadProgress,params);

                }

                LogSuperUtil.i("journal_subscribe","t="+t+",b="+b,mIsLogWritable);
            }
        });

        mLayoutData = rootView.findViewById(R.id.layout_data_journal_search_fragment);
        mLayoutProperty = rootView.findViewById(R.id.layout_property_search_fragment);
        mLayoutProperty.setOnClickListener(this);
        mLayoutOrder = rootView.findViewById(R.id.layout_order_journal_search_fragment);
        // Results stay invisible, but keep their space, until the first response arrives.
        mLayoutData.setVisibility(View.INVISIBLE);
        mLayoutOrder.setOnClickListener(this);
        mTvOrder = (TextView)rootView.findViewById(R.id.tv_order_journal_search_fragment);
        mIvOrder = (ImageView)rootView.findViewById(R.id.iv_order_journal_search_fragment);
    }

    @Override
    protected void initData() {
        mDataList = new ArrayList<>();
        mAdapter = new JournalDetailSearchResultAdapter(mAttachActivity,mDataList);
        mLv.setAdapter(mAdapter);

        mParamInstance = SearchParmJsonUtils.getInstance();
        // Every condition list below is read at this type's index.
        mTypeIndex = mParamInstance.findIndexInAllTypes(ODATA_TYPE);

        //获取检索条件集合
        mPropertyTextList = mParamInstance.getPropertyTextListByIndex(mTypeIndex);
        mPropertyFieldList = mParamInstance.getPropertyFieldListByIndex(mTypeIndex);
        mPropertyFilterList = mParamInstance.getSearchFilterList(mTypeIndex);

        // The first search property is the default.
        onSelectProperty(0);

        //获取排序条件集合
        mOrderTextList = mParamInstance.getOrderTextList(mTypeIndex);
        mOrderList = mParamInstance.getOrderFilterList(mTypeIndex);
        // mOrderIndex is still 0 here, so the default is the first order field, descending.
        onSelectOrder(mOrderIndex,true);
    }

    private void onSelectProperty(int index){
        // An out-of-range index is ignored and the previous selection stays; with an empty list
        // the label is never set.
        if(index>= mPropertyTextList.size()){
            return;
        }
        mPropertyIndex = index;
        mTvProperty.setText(mPropertyTextList.get(mPropertyIndex));
    }

    private void onSelectOrder(int index,boolean desc){
        if(index>= mOrderTextList.size()){
            return;
        }
        mOrderIndex = index;
        mTvOrder.setText(mOrderTextList.get(mOrderIndex));

        mIsOrderDesc = desc;
        // The down arrow means descending, the up arrow ascending.
        if(mIsOrderDesc){
            mIvOrder.setImageResource(R.drawable.ic_arrow_order_down);
        }else{
            mIvOrder.setImageResource(R.drawable.ic_arrow_order_up);
        }

    }


    private void toItemDetail(int index){
        // The position comes from the ListView. A tap on the footer row passes an index one past
        // the end, and it is ignored.
        if(index>=mDataList.size()){
            return;
        }
        JournalDetailSearchResultBean data = mDataList.get(index);
        ScanrecordNetImp.ScanRecordParamBean paramBean = new ScanrecordNetImp.ScanRecordParamBean(data.Id,
                data.FileName,ODATA_TYPE,data.Title,data.Creator,10);

        // Opening the article goes through CheckLiteratureType, which receives the record
        // parameters along with the host activity.
        CheckLiteratureType.toLiteraDetailWithTrack(mAttachActivity,paramBean);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A single handler serves every clickable view and dispatches on the view id.
        if(id==R.id.layout_search_enter_journal_search){
            mLayoutSearchEnter.setVisibility(View.GONE);
            mLayoutSearch.setVisibility(View.VISIBLE);
            mEtSearch.requestFocus();
            // Focus comes before opening the keyboard so the keyboard attaches to the search
            // field.
            KeyBoardUtils.openKeybord(mEtSearch,mAttachActivity);
        }else if(id==R.id.layout_search_find_journal){
            searchFind();
        }else if(id==R.id.iv_clean_journal_search_fragment){
            mEtSearch.setText("");
        }else if(id==R.id.layout_property_search_fragment){
            showPropertyDialog();
        }else if(id==R.id.layout_order_journal_search_fragment){
            KeyBoardUtils.hideKeyboard(mEtSearch);
            showOrderPopupWindow();
        }
    }


    /**
     * 显示Popupwindow
     */
    private void showOrderPopupWindow() {
        if(mOrderPpwBuilder==null){
            // The popup is built on first use and reused after that. A pick only updates the order
            // state; it starts no request, so the new order takes effect on the next query.
            mOrderPpwBuilder = new OrderPopupWindowBuilder(mAttachActivity,mOrderTextList,
                    new OrderPopupWindowBuilder.OnOrderPopupItemClickListener() {
                        @Override
                        public void onItemClick(int index,boolean desc) {
                            mTvOrder.setText(mOrderTextList.get(index));
                            mIvOrder.setImageResource(desc?R.drawable.ic_arrow_order_down:R.drawable.ic_arrow_order_up);
                            onSelectOrder(index,desc);
                        }
                    });
        }

        mOrderPpwBuilder.showOrderWindow(mLayoutOrder,WindowManager.LayoutParams.MATCH_PARENT,true);
    }

    private void showPropertyDialog(){
        KeyBoardUtils.hideKeyboard(mEtSearch);
        // The dialog and its adapter are built once. The grid listener reads the adapter field,
        // which is set below, before any tap can happen.
        if(propertyDialog==null){
            propertyDialog = new CustomDialog(mAttachActivity, R.style.style_dialog_add_pic);
            View inflate = View.inflate(mAttachActivity, R.layout.dialog_property_journal_search_fragment, null);

            propertyDialog.setContentView(inflate);
            GridView gridView = (GridView)inflate.findViewById(R.id.gridview_dialog_property);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onSelectProperty(position);
                    // The highlight follows mPropertyIndex rather than the raw position, so an
                    // out-of-range position leaves it on the current property.
                    adapter.setSelectedPos(mPropertyIndex);
                    adapter.notifyDataSetChanged();
                    propertyDialog.dismiss();
                    // After a property is picked the keyboard is reopened, so typing can go on.
                    KeyBoardUtils.openKeybord(mEtSearch,mAttachActivity);
                }
            });

            adapter = new Adapter_JournalPropertyDialog(mAttachActivity,mPropertyTextList);
            adapter.setSelectedPos(mPropertyIndex);
            gridView.setAdapter(adapter);

            Window window = propertyDialog.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The dialog fills the width, sits at the bottom and dims the screen behind it by 0.3.
            wl.dimAmount =0.3f;
            wl.gravity = Gravity.BOTTOM;
            window.setAttributes(wl);
            propertyDialog.setCanceledOnTouchOutside(true);
        }

        propertyDialog.show();
    }

    private void searchFind(){
        String key = mEtSearch.getText().toString().trim();
        // A keyword that is empty after trimming, for example "   ", shows a prompt and sends no
        // request.
        if(key.length()==0){
            CommonUtils.show(mAttachActivity,getResources().getString(R.string.please_input_search_condition));
            return;
        }


        // A new search starts again at page 1. Raising mSearchSeq makes any request still in
        // flight from the old search drop its result.
        mPageNum=1;
        mSearchSeq++;
        mStrSearchKey = key;
        mLayoutData.setVisibility(View.GONE);

        // The adapter gets the same key that this search sends.
        mAdapter.setSearchKey(mStrSearchKey);
        KeyBoardUtils.closeKeybord(mEtSearch,mAttachActivity);
        perfromSearch();

    }

    private void perfromSearch(){

        // Both indexes must also be valid for the filter lists, which are separate from the text
        // lists used for the labels.
        if(!(mPropertyIndex<mPropertyFilterList.size()&&mOrderIndex<mOrderList.size())){
            CommonUtils.show(mAttachActivity,R.string.error_message);
            return;
        }

        //替换关键字（单引号按OData规则转义）
        String statement = mPropertyFilterList.get(mPropertyIndex);
        // The template's '#keyword#' placeholder, quotes included, becomes the quoted key with
        // every single quote doubled. For example, O'Neil becomes 'O''Neil'. The result is then
        // ANDed with the journal-id condition.
        statement = statement.replace("'#keyword#'","'"+mStrSearchKey.replace("'","''")+"'");
        statement = " JournalName@PY eq "+mAttachActivity.getJournalId()+" and ( "+statement+" ) ";

        // The selected order field gets " desc" or " asc" appended, depending on mIsOrderDesc.
        String orderFilter = mOrderList.get(mOrderIndex)+(mIsOrderDesc ? " desc":" asc");

        // The full overlay appears only for the first page; later pages rely on the footer.
        if(mPageNum==1){
            mLoadProgress.setLoadingState();
        }
        // Captured because mSearchSeq and mPageNum can change before the callback runs.
        final int requestSeq = mSearchSeq;
        final int requestPage = mPageNum;
        // Only the listed fields are requested. The empty argument goes in the position between
        // the filter and the sort order.
        HomeODataUtil.getCommonData(ODATA_TYPE, "Id,Title,Creator,CitedTimes,DownloadedTimes,Issue,Year,UpdateDate", statement,
                "", orderFilter, mPageNum, PAGE_COUNT, new BaseODataUtil.ODataCallback() {
                    @Override
                    public void onSucc(String result) {
                        // A response for an older search is discarded without touching the list,
                        // the overlay or the page counter.
                        if(requestSeq!=mSearchSeq) return;
                        LogSuperUtil.i("journal_subscribe","data="+result,mIsLogWritable);

                        ODataCommonBean oDataCommonBean = GsonUtils.fromJson(result, ODataCommonBean.class);
                        // If parsing yields null, the list and footer stay as they were, but the
                        // overlay is still dismissed below.
                        if (oDataCommonBean != null) {
                            List<JournalDetailSearchResultBean> list = GsonUtils.parseOData2List(oDataCommonBean.Rows, JournalDetailSearchResultBean.class);
                            // A full page of 20 rows keeps load-more enabled; a page of 7 rows
                            // marks the end.
                            if(list.size()<PAGE_COUNT){
                                mFooterView.setNoMore();
                            }else{
                                mFooterView.setLoadMoreEnable();
                            }
                            // Only the first page (the page sent) replaces the list; later pages
                            // append.
                            if(requestPage==1){
                                mDataList.clear();
                            }
                            mDataList.addAll(list);
                            // The count shown is the Count from the response, not the number of
                            // rows loaded.
                            notifyDataChanged(oDataCommonBean.Count);

                            // An empty first page switches the footer to its no-data state.
                            if(requestPage==1&&mDataList.size()==0){
                                mFooterView.setNoData();
                            }
                            // The order bar appears once any results exist.
                            if(mDataList.size()>0){
                                mLayoutOrder.setVisibility(View.VISIBLE);
                            }
                        }

                        mLoadProgress.setDismissState();
                        mLayoutData.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        if(requestSeq!=mSearchSeq) return;
                        LogSuperUtil.i("journal_subscribe","msg="+errorMessage,true);

                        mLoadProgress.setDismissState();
                        mLayoutData.setVisibility(View.VISIBLE);
                        // Rolling the page back means the next load-more asks for the same page
                        // again. After a failed first page, mPageNum goes 1 → 0 → 1.
                        mPageNum--;
                    }
                });
    }

    private void loadMoreData(){
        // The page is advanced before the request, and perfromSearch reads the new value.
        mPageNum++;
        perfromSearch();
    }

    private void notifyDataChanged(int count){
        mAdapter.notifyDataSetChanged();
        // The result_count string is formatted with the total count as its argument.
        mTvResultCount.setText(String.format(mAttachActivity.getResources().getString(R.string.result_count),count));
    }


    @Override
    public void onDestroy() {
        // Unregistering happens only when this fragment is currently an EventBus subscriber.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
