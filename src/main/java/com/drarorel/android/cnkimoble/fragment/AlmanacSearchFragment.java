/*
 * Searches the entries of one almanac through the OData service and pages the results into a list.
 * The almanac is picked by the host activity's pinyin name. initView wires the views, and initData
 * loads the property and sort lists for the CYFD type and selects the first of each. The find
 * button runs searchFind, which resets paging and calls perfromSearch; reaching the list footer
 * calls loadMoreData for the next page. The property dialog and the order popup only change
 * mPropertyIndex, mOrderIndex and mIsOrderDesc, which the next request reads. mSearchSeq and the
 * page number captured with each request let a callback drop replies from an older search and
 * decide whether to replace or extend mDataList.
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
import com.drarorel.android.cnkimoble.activity.AlmanacsV2Activity;
import com.drarorel.android.cnkimoble.adapter.Adapter_JournalPropertyDialog;
import com.drarorel.android.cnkimoble.adapter.AlmanacSearchAdapter;
import com.drarorel.android.cnkimoble.bean.AlmanacSearchResultBean;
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
 * Title:AlmanacSearchFragment
 * Description: 年鉴检索Fragment
 */

public class AlmanacSearchFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Host activity, cast in createView; it supplies the pinyin name that scopes every query.
     */
    private AlmanacsV2Activity mAttachActivity;
    private View mLayoutSearchEnter;
    private View mLayoutSearch, mLayoutSearchToFind;
    private TextView mTvProperty, mTvResultCount;
    private ImageView mIvClean;
    private EditText mEtSearch;
    private ListView mLv;
    private ListView_FooterView mFooterView;
    private View mLayoutData;
    private CustomDialog propertyDialog;



    private FrameLayout mProgressFrame;
    private View mLayoutProperty, mLayoutOrder;
    private TextView mTvOrder;
    private ImageView mIvOrder;
    private OrderPopupWindowBuilder mOrderPpwBuilder;
    private SearchParmJsonUtils mParamInstance;
    private List<AlmanacSearchResultBean> mDataList;
    private AlmanacSearchAdapter mAdapter;
    private List<String> mPropertyTextList, mPropertyFieldList, mPropertyFilterList,
            mOrderTextList, mOrderList;
    private Adapter_JournalPropertyDialog adapter;
    /**
     * mPageNum is the 1-based page to request next: searchFind sets it back to 1, loadMoreData
     * raises it and a failed request lowers it again. The three index fields point into the lists
     * loaded in initData.
     */
    private int mTypeIndex, mPropertyIndex, mOrderIndex, mPageNum = 1;
    /**
     * Raised by each new search; requests capture it so that replies still pending for an earlier
     * keyword are ignored.
     */
    private int mSearchSeq;
    private boolean mIsOrderDesc;
    /**
     * Trimmed keyword of the last search, reused unchanged when further pages load.
     */
    private String mStrSearchKey;
    private static final String ODATA_TYPE = "CYFD";
    /**
     * Row count passed with each page request.
     */
    private static final int PAGE_COUNT = 20;
    /* **********************【起始】加载框************************* */
    private LoadDataProgress mLoadProgress;


    /* 日志控制 */
    private boolean mIsLogWritable = false;
    /**
     * Set once the loading view has been sized and added, so later layout passes leave it alone.
     */
    private boolean mIsFrameLocationSure = false;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        // The fragment only works inside AlmanacsV2Activity; mActivity is set in
        // BaseFragment.onCreate, which runs before this.
        mAttachActivity = (AlmanacsV2Activity) mActivity;
        return inflater.inflate(R.layout.fragment_almanac_search, container, attachToRoot);
    }

    @Override
    protected void initView() {
        mLayoutSearchEnter = rootView.findViewById(R.id.layout_search_enter_journal_search);
        mLayoutSearchEnter.setOnClickListener(this);

        mLayoutSearch = rootView.findViewById(R.id.layout_search_journal_search);
        // The search bar stays hidden until the entry layout is tapped.
        mLayoutSearch.setVisibility(View.GONE);

        mLayoutSearchToFind = rootView.findViewById(R.id.layout_search_find_journal);
        mLayoutSearchToFind.setOnClickListener(this);

        mTvProperty = (TextView) rootView.findViewById(R.id.tv_search_property_search_fragment);

        mEtSearch = (EditText) rootView.findViewById(R.id.et_journal_search_fragment);
        // Shows the clear icon only while the field holds text; mIvClean is assigned just below,
        // before any text change can reach this watcher.
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mIvClean.setVisibility(View.VISIBLE);
                } else {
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
                // The footer also counts as a list row, so its position equals mDataList.size()
                // and toItemDetail ignores it.
                toItemDetail(position);
            }
        });

        // The footer drives paging: reaching it calls loadMoreData.
        mFooterView = new ListView_FooterView(mAttachActivity);
        mFooterView.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            @Override
            public void onFooterLoading() {
                loadMoreData();
            }
        });
        mLv.addFooterView(mFooterView);


        mProgressFrame = (FrameLayout) rootView.findViewById(R.id.framelayout_journal_search_fragment);
        /* **********************【加载框】************************* */
        mLoadProgress = new LoadDataProgress(mAttachActivity);
        // Sizes the loading view to fill the space from the frame's top edge to the bottom of the
        // screen.
        mProgressFrame.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mIsFrameLocationSure) {
                    return;
                }

                int[] location = new int[2];
                mProgressFrame.getLocationInWindow(location);

                int t = ScreenInfomationLoader.getInstance().getHeight();
                int b = location[1];

                // Before the frame is placed, its y offset in the window is 0, so sizing waits for
                // a pass with a positive offset. Example: a screen height of 1920 and a frame top
                // of 300 give a loading view 1620 pixels tall, pinned to the top of the frame.
                if (location[1] > 0 && !mIsFrameLocationSure) {
                    mIsFrameLocationSure = true;

                    // Detaches the loading view before adding it again, because addView rejects a
                    // child that already has a parent.
                    if (mLoadProgress.getParent() != null) {
                        mProgressFrame.removeView(mLoadProgress);
                    }

                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, t - b);
                    lp.gravity = Gravity.TOP;
                    mProgressFrame.addView(mLoadProgress, lp);
                }

                LogSuperUtil.i("journal_subscribe", "t=" + t + ",b=" + b, mIsLogWritable);
            }
        });

        mLayoutData = rootView.findViewById(R.id.layout_data_journal_search_fragment);
        mLayoutProperty = rootView.findViewById(R.id.layout_property_search_fragment);
        mLayoutProperty.setOnClickListener(this);
        mLayoutOrder = rootView.findViewById(R.id.layout_order_journal_search_fragment);
        // The result area stays invisible until the first reply arrives.
        mLayoutData.setVisibility(View.INVISIBLE);
        mLayoutOrder.setOnClickListener(this);
        mTvOrder = (TextView) rootView.findViewById(R.id.tv_order_journal_search_fragment);
        mIvOrder = (ImageView) rootView.findViewById(R.id.iv_order_journal_search_fragment);

    }

    @Override
    protected void initData() {
        // The adapter holds this same list object, so clear, addAll and notifyDataSetChanged are
        // enough to refresh the view.
        mDataList = new ArrayList<>();
        mAdapter = new AlmanacSearchAdapter(mAttachActivity, mDataList);
        mLv.setAdapter(mAdapter);
        mParamInstance = SearchParmJsonUtils.getInstance();
        // Every property and sort list below is looked up by the index of the CYFD type.
        mTypeIndex = mParamInstance.findIndexInAllTypes(ODATA_TYPE);
        mPropertyTextList = mParamInstance.getPropertyTextListByIndex(mTypeIndex);
        mPropertyFieldList = mParamInstance.getPropertyFieldListByIndex(mTypeIndex);
        mPropertyFilterList = mParamInstance.getSearchFilterList(mTypeIndex);
        // Selects the first property; this must run after initView because it writes to
        // mTvProperty.
        onSelectProperty(0);
        mOrderTextList = mParamInstance.getOrderTextList(mTypeIndex);
        mOrderList = mParamInstance.getOrderFilterList(mTypeIndex);
        // mOrderIndex is still 0 here, so the first sort field is chosen in descending order.
        onSelectOrder(mOrderIndex, true);
    }

    /**
     * Stores a property choice and shows its label; a position past the end of the list is
     * ignored. No search starts here.
     */
    private void onSelectProperty(int pos) {
        if (pos >= mPropertyTextList.size()) {
            return;
        }
        mPropertyIndex = pos;
        mTvProperty.setText(mPropertyTextList.get(pos));
    }

    /**
     * Stores the sort field and direction and swaps the arrow icon; the new sort takes effect from
     * the next request only.
     */
    private void onSelectOrder(int pos, boolean isDesc) {
        if (pos >= mOrderTextList.size()) {
            return;
        }
        mOrderIndex = pos;
        mTvOrder.setText(mOrderTextList.get(pos));
        mIsOrderDesc = isDesc;
        if (isDesc) {
            mIvOrder.setImageResource(R.drawable.ic_arrow_order_down);
        } else {
            mIvOrder.setImageResource(R.drawable.ic_arrow_order_up);
        }
    }

    /**
     * Opens the detail page for a tapped row, passing its Id, FileName, the CYFD type, title and
     * author to CheckLiteratureType.
     */
    private void toItemDetail(int position) {
        if (position < 0 || position >= mDataList.size()) {
            return;
        }
        AlmanacSearchResultBean bean = mDataList.get(position);
        ScanrecordNetImp.ScanRecordParamBean detailBean = new ScanrecordNetImp.ScanRecordParamBean(
                bean.Id,//详情页请求链接参数1
                bean.FileName,//详情页请求链接参数2
                ODATA_TYPE,//详情页请求链接参数3-文献类型
                bean.Title,//历史记录用标题
                bean.Creator,//历史记录用作者
                10);//历史记录用类型2-10
        CheckLiteratureType.toLiteraDetailWithTrack(mAttachActivity, detailBean);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_search_enter_journal_search:
                // Swaps the entry layout for the real search bar and opens the keyboard on the
                // input.
                mLayoutSearchEnter.setVisibility(View.GONE);
                mLayoutSearch.setVisibility(View.VISIBLE);
                mEtSearch.requestFocus();
                KeyBoardUtils.openKeybord(mEtSearch, mAttachActivity);
                break;
            case R.id.layout_search_find_journal:
                searchFind();
                break;
            case R.id.iv_clean_journal_search_fragment:
                mEtSearch.setText("");
                break;
            case R.id.layout_property_search_fragment:
                showPropertyDialog();
                break;
            case R.id.layout_order_journal_search_fragment:
                KeyBoardUtils.hideKeyboard(mEtSearch);
                showOrderPopupWindow();
                break;
            default:
                break;
        }
    }


    private void showOrderPopupWindow() {
        // The popup builder is created on first use and reused afterwards, keeping the same
        // listener.
        if (null == mOrderPpwBuilder) {
            mOrderPpwBuilder = new OrderPopupWindowBuilder(mAttachActivity, mOrderTextList, new OrderPopupWindowBuilder.OnOrderPopupItemClickListener() {
                @Override
                public void onItemClick(int position, boolean isDesc) {
                    mTvOrder.setText(mOrderTextList.get(position));
                    mIvOrder.setImageResource(isDesc ? R.drawable.ic_arrow_order_down : R.drawable.ic_arrow_order_up);
                    // onSelectOrder sets the same label and icon again and stores the position and
                    // direction for the next request.
                    onSelectOrder(position, isDesc);
                }
            });
        }
        mOrderPpwBuilder.showOrderWindow(mLayoutOrder, -1, true);
    }

    private void showPropertyDialog() {
        KeyBoardUtils.hideKeyboard(mEtSearch);
        // The dialog, its grid and its adapter are built once; later calls only show the dialog
        // again.
        if (null == propertyDialog) {
            propertyDialog = new CustomDialog(mAttachActivity, R.style.style_dialog_add_pic);
            View viewDialog = View.inflate(mAttachActivity, R.layout.dialog_property_journal_search_fragment, null);
            propertyDialog.setContentView(viewDialog);
            GridView view = (GridView) viewDialog.findViewById(R.id.gridview_dialog_property);
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onSelectProperty(position);
                    // The grid adapter gets the new selection so its highlight follows it; adapter
                    // is assigned below, before any tap can reach this listener.
                    adapter.setSelectedPos(mPropertyIndex);
                    adapter.notifyDataSetChanged();
                    propertyDialog.dismiss();
                    KeyBoardUtils.openKeybord(mEtSearch, mAttachActivity);
                }
            });

            adapter = new Adapter_JournalPropertyDialog(mAttachActivity, mPropertyTextList);
            adapter.setSelectedPos(mPropertyIndex);
            view.setAdapter(adapter);

            // The dialog spans the full width at the bottom of the screen and dims the content
            // behind it to 30%.
            Window window = propertyDialog.getWindow();
            WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;    //宽度
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;   //高度
            p.dimAmount = 0.3f;      //设置dialog的透明度
            p.gravity = Gravity.BOTTOM;
            window.setAttributes(p);     //设置生效

            propertyDialog.setCanceledOnTouchOutside(true);

        }
        propertyDialog.show();
    }


    /**
     * Starts a new search from the input text; empty or whitespace-only input shows a prompt and
     * sends nothing.
     */
    private void searchFind() {
        String strCondition = mEtSearch.getText().toString().trim();
        if (strCondition.length() == 0) {
            CommonUtils.show(mAttachActivity, getResources().getString(R.string.please_input_search_condition));
            return;
        }
        // Page 1 makes the reply replace the list, and raising the sequence makes replies still
        // pending for the old search get dropped.
        mPageNum = 1;
        mSearchSeq++;
        mStrSearchKey = strCondition;
        mLayoutData.setVisibility(View.GONE);
        // The adapter also receives the keyword of the current search.
        mAdapter.setSearchKey(strCondition);
        KeyBoardUtils.closeKeybord(mEtSearch, mAttachActivity);
        perfromSearch();
    }

    /**
     * Builds the OData condition and sort from the current state and requests page mPageNum.
     */
    private void perfromSearch() {
        // An index outside the lists loaded in initData shows an error instead of sending a
        // request.
        if (mPropertyIndex >= mPropertyFilterList.size() ||
                mOrderIndex >= mOrderList.size()) {
            CommonUtils.show(mAttachActivity, R.string.error_message);
            return;
        }
        // single quotes in the keyword are doubled to stay inside the OData string literal
        String filter = mPropertyFilterList.get(mPropertyIndex)
                .replace("'#keyword#'", "'" + mStrSearchKey.replace("'", "''") + "'");
        // Following the quote rule above, the key O'Neil replaces '#keyword#' with 'O''Neil'. The
        // pinyin name is inserted as the activity returns it, and the property filter is wrapped
        // in parentheses so its own operators stay grouped under the and.
        String condition = " Name@PY" + " eq " + mAttachActivity.getJournalNamePY() +
                " and ( " + filter + " ) ";
        // The sort is the chosen field followed by " desc" or " asc", depending on mIsOrderDesc.
        String order = mOrderList.get(mOrderIndex) + (mIsOrderDesc ? " desc" : " asc");
        // Only the first page shows the full loading view; later pages load without it.
        if (mPageNum == 1) {
            mLoadProgress.setLoadingState();
        }
        // Captured now, because a new search or another page can change the fields before the
        // reply arrives.
        final int requestSeq = mSearchSeq;
        final int requestPage = mPageNum;
        // Asks for only these columns of CYFD rows, filtered by condition and sorted by order, for
        // page mPageNum with PAGE_COUNT rows.
        HomeODataUtil.getCommonData(ODATA_TYPE,
                "Id,Title,Creator,CitedTimes,DownloadedTimes,Year,Volume,UpdateDate,PrintPageNumber",
                condition,
                "",
                order,
                mPageNum,
                PAGE_COUNT,
                new BaseODataUtil.ODataCallback() {
                    @Override
                    public void onSucc(String data) {
                        // A reply for an older search is dropped.
                        if (requestSeq != mSearchSeq) return;
                        LogSuperUtil.i("journal_subscribe", "data=" + data, mIsLogWritable);
                        ODataCommonBean returnBean = GsonUtils.fromJson(data, ODataCommonBean.class);
                        if (null != returnBean) {
                            List<AlmanacSearchResultBean> list = GsonUtils.parseOData2List(returnBean.Rows, AlmanacSearchResultBean.class);
                            int dataSize = list.size();
                            // The first page replaces the list; later pages append to it.
                            if (requestPage == 1) {
                                mDataList.clear();
                            }
                            mDataList.addAll(list);
                            // Count is the server's total number of matches. Example: with Count
                            // 45, pages 1 to 3 bring the list to 20, 40 and 45 rows, and the
                            // footer switches to no-more after the third.
                            if (mDataList.size() >= returnBean.Count) {
                                mFooterView.setNoMore();
                            } else {
                                mFooterView.setLoadMoreEnable();
                            }
                            notifyDataChanged(returnBean.Count);
                            // An empty first page shows the no-data footer in place of the
                            // load-more state.
                            if (requestPage == 1 && mDataList.size() == 0) {
                                mFooterView.setNoData();
                            }
                            // The sort control appears once any rows exist and is not hidden again
                            // here.
                            if (mDataList.size() > 0) {
                                mLayoutOrder.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A reply that does not parse is shown as no data.
                            mFooterView.setNoData();
                        }
                        // Both branches end by dismissing the loading view and showing the result
                        // area.
                        mLoadProgress.setDismissState();
                        mLayoutData.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFail(String msg) {
                        if (requestSeq != mSearchSeq) return;
                        LogSuperUtil.i("journal_subscribe", "msg=" + msg, true);
                        mLoadProgress.setDismissState();
                        mLayoutData.setVisibility(View.VISIBLE);
                        // Rolls the page back so that the next footer load asks for the failed
                        // page again; rows already loaded stay in the list.
                        mPageNum--;
                    }
                });
    }

    /**
     * Advances one page and keeps the keyword, property and sort of the last search.
     */
    private void loadMoreData() {
        mPageNum++;
        perfromSearch();
    }

    private void notifyDataChanged(int total) {
        mAdapter.notifyDataSetChanged();
        // Shows the server's total count, not the number of rows loaded so far.
        mTvResultCount.setText(String.format(mAttachActivity.getResources().getString(R.string.result_count), total));
    }



    @Override
    public void onDestroy() {
        // Unregisters from the default EventBus only when registered, before the base teardown
        // runs.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
