/*
 * Runs a keyword search inside one foreign journal and shows the paged results in a list. initData
 * reads the selectable search properties and sort fields for the foreign-literature type from
 * SearchParmJsonUtils. The property dialog and the order popup only change the chosen indexes and
 * labels. searchFind resets paging and bumps a sequence number, then perfromSearch builds an OData
 * filter that pins the journal taken from the host activity and sends the request, while the list
 * footer calls loadMoreData to fetch later pages through the same method. Replies tagged with an
 * older sequence are dropped, a page 1 reply replaces the list, and later pages append to it.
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
import com.drarorel.android.cnkimobile.data.ODataDataBase;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimoble.activity.ForeignJournalDetailActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_JournalPropertyDialog;
import com.drarorel.android.cnkimoble.adapter.ForeignJournalSearchResultAdapter;
import com.drarorel.android.cnkimoble.bean.ForeignJournalSearchResultBean;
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
 *@description:外文期刊检索
 **/
public class ForeignJournalSearchFragment extends BaseFragment implements View.OnClickListener {

    //检索条件的控件
    private View mLayoutSearchEnter;
    private View mLayoutSearch;
    private TextView mTvProperty, mTvOrder;
    private ImageView mIvClean, mIvOrder;
    private EditText mEtSearch;
    private View mLayoutOrder;
    private View mLayoutProperty;
    //列表相关控件
    private ListView mLv;
    private TextView mTvResultCount;
    private ForeignJournalDetailActivity mAttachActivity;
    private FrameLayout mProgressFrame;
    private LoadDataProgress mLoadProgress;
    private ListView_FooterView mFooterView;
    private ForeignJournalSearchResultAdapter mAdapter;
    //初始时隐藏的控件，load出数据后才显示
    private View mLayoutData;
    private View mLayoutSearchToFind;
    //收录文献类型
    private final static String ODATA_TYPE = ODataDataBase.XSKB_WWWX.name();

    //布局里涉及到的变量
    private SearchParmJsonUtils mParamInstance;
    private List<String> mPropertyTextList;
    private List<String> mPropertyFieldList;
    private List<String> mPropertyFilterList;
    private List<String> mOrderTextList;
    private List<String> mOrderList;
    private CustomDialog propertyDialog;
    /**
     * 1-based number of the last requested page; searchFind sets it to 1, loadMoreData raises it
     * and a failed reply lowers it again.
     */
    private int mPageNum = 1;
    /**
     * Incremented on each new search, and each request captures it so replies from an earlier
     * search can be recognized. Example: a reply sent under 3 that arrives after the user searched
     * again (now 4) is ignored.
     */
    private int mSearchSeq;
    /**
     * Rows requested per page; with a server total of 45, pages 1, 2 and 3 bring the list to 20,
     * 40 and 45 rows.
     */
    private static final int PAGE_COUNT = 20;
    private int mTypeIndex;
    private Adapter_JournalPropertyDialog adapter;
    private OrderPopupWindowBuilder mOrderPpwBuilder;
    private int mPropertyIndex,mOrderIndex;
    private boolean mIsOrderDesc;//是否时逆序，默认是false
    private List<ForeignJournalSearchResultBean> mDataList;
    /**
     * Trimmed keyword of the current search, kept so that pages fetched by loadMoreData reuse it
     * even if the edit box text has changed since.
     */
    private String mStrSearchKey;
    private boolean mIsLogWritable = false;
    /**
     * Set once the progress view has been sized, so later layout passes leave it alone.
     */
    private boolean mIsFrameLocationSure = false;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean connected) {
        // The cast ties this fragment to ForeignJournalDetailActivity, whose journal bean
        // perfromSearch reads to limit the search.
        mAttachActivity = (ForeignJournalDetailActivity) mActivity;
        return inflater.inflate(R.layout.fragment_foreign_journal_search, container, connected);
    }

    @Override
    protected void initView() {
        //上方搜索条件
        mLayoutSearchEnter = rootView.findViewById(R.id.layout_search_enter_journal_search);
        mLayoutSearchEnter.setOnClickListener(this);
        mLayoutSearch = rootView.findViewById(R.id.layout_search_journal_search);
        mLayoutSearch.setVisibility(View.GONE);
        mLayoutSearchToFind = rootView.findViewById(R.id.layout_search_find_journal);
        mLayoutSearchToFind.setOnClickListener(this);
        mTvProperty = (TextView) rootView.findViewById(R.id.tv_search_property_search_fragment);
        mEtSearch = (EditText) rootView.findViewById(R.id.et_journal_search_fragment);
        // The watcher reads mIvClean, which is assigned a few lines below; this works because
        // afterTextChanged only runs on later edits.
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 0){
                    mIvClean.setVisibility(View.VISIBLE);
                }else{
                    mIvClean.setVisibility(View.GONE);
                }
            }
        });

        mIvClean = (ImageView) rootView.findViewById(R.id.iv_clean_journal_search_fragment);
        mIvClean.setVisibility(View.GONE);
        mIvClean.setOnClickListener(this);
        mLv = (ListView) rootView.findViewById(R.id.listview_journal_contents_fragment);
        mTvResultCount = (TextView) rootView.findViewById(R.id.tv_result_count_journal_search_fragment);
        mTvResultCount.setText("");
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toItemDetail(position);
            }
        });
        // The footer's loading callback drives paging: each trigger asks for the next page.
        mFooterView = new ListView_FooterView(mAttachActivity);
        mFooterView.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            @Override
            public void onFooterLoading() {
                loadMoreData();
            }
        });
        mLv.addFooterView(mFooterView);

        mProgressFrame = (FrameLayout) rootView.findViewById(R.id.framelayout_journal_search_fragment);
        mLoadProgress = new LoadDataProgress(mAttachActivity);
        //解决mLoadProgress设置等高宽时，占据整个屏幕堵住头部的问题
        mProgressFrame.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            // Until the frame has a real position its window y is 0, so sizing waits for the first
            // layout where the top is positive; the progress view is then made as tall as the
            // screen height minus that top. Example: screen height 1920 and frame top 300 give a
            // 1620 px progress view anchored at the top.
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if(mIsFrameLocationSure) return;
                int[] location = new int[2];
                mProgressFrame.getLocationInWindow(location);
                int t = ScreenInfomationLoader.getInstance().getHeight();
                int b = location[1];
                if (b > 0&& !mIsFrameLocationSure) {
                    mIsFrameLocationSure = true;
                    // Removing any earlier attachment first keeps addView from failing for a view
                    // that already has a parent.
                    if(mLoadProgress.getParent() != null){
                        mProgressFrame.removeView(mLoadProgress);
                    }
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, t - b);
                    params.gravity = Gravity.TOP;
                    mProgressFrame.addView(mLoadProgress,params);
                }
                LogSuperUtil.i("journal_subscribe", "t=" + t + ",b=" + b,mIsLogWritable);
            }

        });

        mLayoutData = rootView.findViewById(R.id.layout_data_journal_search_fragment);

        //下面筛选排序条件
        mLayoutProperty = rootView.findViewById(R.id.layout_property_search_fragment);
        mLayoutProperty.setOnClickListener(this);
        mLayoutOrder = rootView.findViewById(R.id.layout_order_journal_search_fragment);
        // The results area stays invisible until the first reply arrives.
        mLayoutData.setVisibility(View.INVISIBLE);
        mLayoutOrder.setOnClickListener(this);

        mTvOrder = (TextView) rootView.findViewById(R.id.tv_order_journal_search_fragment);
        mIvOrder = (ImageView) rootView.findViewById(R.id.iv_order_journal_search_fragment);
    }

    @Override
    protected void initData() {
        mDataList = new ArrayList<>();
        mAdapter = new ForeignJournalSearchResultAdapter(mAttachActivity,mDataList);
        mLv.setAdapter(mAdapter);

        mParamInstance = SearchParmJsonUtils.getInstance();
        //设置mTypeIndex的值
        mTypeIndex = mParamInstance.findIndexInAllTypes(ODATA_TYPE);
        //设置属性
        mPropertyTextList = mParamInstance.getPropertyTextListByIndex(mTypeIndex);
        mPropertyFieldList = mParamInstance.getPropertyFieldListByIndex(mTypeIndex);
        mPropertyFilterList = mParamInstance.getSearchFilterList(mTypeIndex);
        // Starts on the first property. If the list is empty the label stays unset, and
        // perfromSearch later reports an error because index 0 is out of range.
        onSelectProperty(0);
        //设置排序方式
        mOrderTextList = mParamInstance.getOrderTextList(mTypeIndex);
        mOrderList = mParamInstance.getOrderFilterList(mTypeIndex);
        // mOrderIndex is still 0 here, so the first sort field is chosen in descending order.
        onSelectOrder(mOrderIndex, true);
    }

    /**
     * Out-of-range positions are ignored and keep the previous choice; only the index and the
     * label change, and no search is run.
     */
    private void onSelectProperty(int position) {
        if (position >= mPropertyTextList.size()) return;
        mPropertyIndex = position;
        mTvProperty.setText(mPropertyTextList.get(position));
    }

    /**
     * Records the sort field and direction for the next request built by perfromSearch and swaps
     * the arrow icon: down for descending, up for ascending.
     */
    private void onSelectOrder(int position, boolean isDesc) {
        if (position >= mOrderTextList.size()) return;
        mOrderIndex = position;
        mTvOrder.setText(mOrderTextList.get(position));
        mIsOrderDesc = isDesc;
        if (isDesc) {
            mIvOrder.setImageResource(R.drawable.ic_arrow_order_down);
        } else {
            mIvOrder.setImageResource(R.drawable.ic_arrow_order_up);
        }
    }

    private void toItemDetail(int position) {
        // The footer view sits after the data rows, so a click on it is past mDataList's size
        // and is ignored.
        if (position >= mDataList.size()) return;
        ForeignJournalSearchResultBean item = mDataList.get(position);
        // Packs the row's id, file name, title and creator with the literature type for the detail
        // screen, which is opened with tracking.
        ScanrecordNetImp.ScanRecordParamBean paramBean = new ScanrecordNetImp.ScanRecordParamBean(item.Id, item.FileName, ODATA_TYPE, item.Title, item.Creator, 10);
        CheckLiteratureType.toLiteraDetailWithTrack(mAttachActivity, paramBean);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the collapsed entry swaps it for the real search bar and focuses the edit box
        // with the keyboard open.
        if (id == R.id.layout_search_enter_journal_search) {
            mLayoutSearchEnter.setVisibility(View.GONE);
            mLayoutSearch.setVisibility(View.VISIBLE);
            mEtSearch.requestFocus();
            KeyBoardUtils.openKeybord(mEtSearch, mAttachActivity);
        } else if (id == R.id.layout_search_find_journal) {
            searchFind();
        } else if (id == R.id.iv_clean_journal_search_fragment) {
            // Clearing the text also hides this icon through the text watcher.
            mEtSearch.setText("");
        } else if (id == R.id.layout_property_search_fragment) {
            showPropertyDialog();
        } else if (id == R.id.layout_order_journal_search_fragment) {
            KeyBoardUtils.hideKeyboard(mEtSearch);
            showOrderPopupWindow();
        }
    }

    private void showOrderPopupWindow() {
        // The popup is built once and reused. Its listener updates the label, the arrow and the
        // chosen order, which take effect when perfromSearch next builds a request.
        if(mOrderPpwBuilder == null){
            mOrderPpwBuilder = new OrderPopupWindowBuilder(mAttachActivity, mOrderTextList, new OrderPopupWindowBuilder.OnOrderPopupItemClickListener() {
                @Override
                public void onItemClick(int position, boolean isDesc) {
                    mTvOrder.setText(mOrderTextList.get(position));
                    mIvOrder.setImageResource(isDesc?R.drawable.ic_arrow_order_down:R.drawable.ic_arrow_order_up);
                    onSelectOrder(position, isDesc);
                }
            });
        }
        mOrderPpwBuilder.showOrderWindow(mLayoutOrder, -1,true);
    }


    private void showPropertyDialog() {
        KeyBoardUtils.hideKeyboard(mEtSearch);
        // The dialog and its grid adapter are created on first use and then reused, so the stored
        // adapter is the one showing the current selection.
        if (propertyDialog == null) {
            propertyDialog = new CustomDialog(mAttachActivity, R.style.style_dialog_add_pic);
            View root = View.inflate(mAttachActivity, R.layout.dialog_property_journal_search_fragment, null);
            propertyDialog.setContentView(root);
            GridView gridView = (GridView) root.findViewById(R.id.gridview_dialog_property);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Highlights the index stored by onSelectProperty, which ignores positions
                    // past the end of the text list.
                    onSelectProperty(position);
                    adapter.setSelectedPos(mPropertyIndex);
                    adapter.notifyDataSetChanged();
                    propertyDialog.dismiss();
                    KeyBoardUtils.openKeybord(mEtSearch, mAttachActivity);
                }
            });
            adapter = new Adapter_JournalPropertyDialog(mAttachActivity, mPropertyTextList);
            adapter.setSelectedPos(mPropertyIndex);
            gridView.setAdapter(adapter);

            // A full-width, content-height sheet pinned to the bottom, with a light dim behind it.
            Window window = propertyDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.dimAmount = 0.3f;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);

            propertyDialog.setCanceledOnTouchOutside(true);

        }
        propertyDialog.show();
    }

    private void searchFind() {
        String searchKey  = mEtSearch.getText().toString().trim();
        // An empty or blank key only shows a prompt and leaves the previous results and paging
        // untouched.
        if (searchKey.length() == 0) {
            CommonUtils.show(mAttachActivity, getResources().getString(R.string.please_input_search_condition));
            return;
        }
        // Starts a new search: page 1, a new sequence number so that older replies are ignored,
        // and the results area hidden until the reply arrives.
        mPageNum = 1;
        mSearchSeq++;
        mStrSearchKey = searchKey;
        mLayoutData.setVisibility(View.GONE);
        mAdapter.setSearchKey(searchKey);
        KeyBoardUtils.closeKeybord(mEtSearch, mAttachActivity);
        perfromSearch();
    }

    private void perfromSearch() {
        //检索属性或排序方式的索引越界时提示错误
        if(mPropertyIndex >= mPropertyFilterList.size() || mOrderIndex >= mOrderList.size()){
            CommonUtils.show(mAttachActivity,R.string.error_message);
            return;
        }
        //关键词中的单引号按OData规则转义
        String searchFilter = mPropertyFilterList.get(mPropertyIndex).replace("'#keyword#'", "'" + mStrSearchKey.replace("'", "''") + "'");
        // With the key O'Neil, the placeholder '#keyword#' in the chosen template becomes
        // 'O''Neil'. The JWEIYIMA condition is then joined in front with and, so matches are
        // limited to the journal held by the host activity.
        String jweiyima = " JWEIYIMA eq " + mAttachActivity.getForeignJournalBean().JWEIYIMA;

        searchFilter = jweiyima + " and ( " + searchFilter + " ) ";
        // The sort clause is the chosen field followed by asc or desc; the default setup yields
        // the first field plus " desc".
        String orderBy = mOrderList.get(mOrderIndex) + (mIsOrderDesc ? " desc" : " asc");
        // Only the first page shows the full loading state; later pages rely on the footer.
        if (mPageNum == 1) {
            mLoadProgress.setLoadingState();
        }
        // The sequence and the page are captured now because both fields can change before the
        // reply arrives.
        final int requestSeq = mSearchSeq;
        final int requestPage = mPageNum;
        // Requests only the listed columns, filtered and ordered as built above and paged by
        // mPageNum and PAGE_COUNT.
        HomeODataUtil.getCommonData(ODATA_TYPE, "Id,FileName,Title,Creator,CitedTimes,FromDataBase,DownloadedTimes,Year,VOLUME,ISSUE,JWEIYIMA", searchFilter, "", orderBy, mPageNum, PAGE_COUNT, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                // A reply for a superseded search is discarded before it touches any state.
                if (requestSeq != mSearchSeq) return;
                LogSuperUtil.i("journal_subscribe", "data=" + data,mIsLogWritable);
                ODataCommonBean oDataCommonBean = GsonUtils.fromJson(data, ODataCommonBean.class);
                if (oDataCommonBean != null) {
                    List<ForeignJournalSearchResultBean> datas = GsonUtils.parseOData2List(oDataCommonBean.Rows, ForeignJournalSearchResultBean.class);

                    // The page number is the one captured when the request was sent. A reply for
                    // page 1 replaces the list, while replies for page 2 and beyond append.
                    if (requestPage == 1) {
                        mDataList.clear();
                    }
                    mDataList.addAll(datas);
                    // Count is the server total, and once the loaded rows reach it the footer
                    // stops offering more. With a Count of 45, the third page brings the list to
                    // 45 rows and turns paging off.
                    if (mDataList.size() >= oDataCommonBean.Count) {
                        mFooterView.setNoMore();
                    } else {
                        mFooterView.setLoadMoreEnable();
                    }
                    notifyDataChanged(oDataCommonBean.Count);
                    if (requestPage == 1) {
                        // An empty first page switches the footer to its no-data state, replacing
                        // the footer state set just above.
                        if (mDataList.size() == 0) {
                            mFooterView.setNoData();
                        }
                    }
                    if(mDataList.size() > 0){
                        mLayoutOrder.setVisibility(View.VISIBLE);//至少有一条数据才显示排序的条件
                    }
                } else {
                    // A reply that cannot be parsed is shown as no data.
                    mFooterView.setNoData();
                }
                mLoadProgress.setDismissState();
                mLayoutData.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(String data) {
                // Stale failures are dropped so they do not change the paging of the current
                // search.
                if (requestSeq != mSearchSeq) return;
                LogSuperUtil.i("journal_subscribe", "msg=" + data,true);
                mLoadProgress.setDismissState();
                mLayoutData.setVisibility(View.VISIBLE);
                // Undoing the page increment means the next footer trigger requests the same page
                // again.
                mPageNum--;
            }
        });
    }

    private void loadMoreData() {
        mPageNum++;
        perfromSearch();
    }

    /**
     * The shown count is the server total, not the number of rows loaded so far.
     */
    private void notifyDataChanged(int count) {
        mAdapter.notifyDataSetChanged();
        mTvResultCount.setText(String.format(mAttachActivity.getResources().getString(R.string.result_count), count));
    }

    @Override
    public void onDestroy() {
        // Checking first means unregister only runs for a fragment that is actually subscribed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
