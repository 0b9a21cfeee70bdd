/*
 * Runs a literature search screen. The user picks a search property from a popup, types a keyword
 * and submits it from the keyboard, and results load one page at a time. The query is built from
 * SearchParmJsonUtils lists indexed by the chosen property and sent through
 * SearchData.getLiteratureData. The reply arrives as a "result" string on mHandlerSearch, and
 * parseSearchResultData turns it into CNKIArticleBean rows appended to mDataList, which the
 * adapter shares. A footer load advances mPageNumber and repeats the same query, while a failed
 * page steps the number back so it can be retried. The adapter's send button returns the chosen
 * record to the caller and closes the screen.
 */
package com.drarorel.android.cnkimoble.message;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.SearchData;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.KeyBoardUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ODataFieldValueUtil;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.cnkimoble.view.DataStateListView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;

import java.util.ArrayList;
import java.util.List;

public class CNKIArticlesActivity extends BaseActivity implements View.OnClickListener,
        ListView_FooterView.OnFooterLoadingListener {

    /**
     * This is the Intent extra key under which sendArticle returns the chosen CNKIArticleBean.
     */
    public static final String KEY_CNKI_ARTICLE_BEAN = "key_cnki_article_bean";
    private TextView mTvCancel;
    private EditText mEtSearch;
    private TextView mTvType;
    private RelativeLayout mRlType;
    private RelativeLayout mRlEmpty;
    private PopupWindow mPopWindow;
    private List<String> mTypeList;
    private DataStateListView mDataStateListView;
    private List<CNKIArticleBean> mDataList;
    private CNKIArticlesAdapter mAdapter;
    /**
     * The property position is copied from mTempTypePos at submit time. Later footer loads keep
     * using it even if the popup selection changes in between.
     */
    private int mTypePos;
    private List<String> mTypeSearchList;
    /**
     * Index 1 of this list supplies the field every query sorts by, in descending order.
     */
    private List<String> mSearchOrderList;
    private SearchParmJsonUtils mSearchParmJsonUtils;
    /**
     * The page number is 1-based. It is reset to 1 on each new search and incremented by
     * onFooterLoading, and it is stepped back by one when a later page fails.
     */
    private int mPageNumber = 1;
    /**
     * This is the total hit count from the last reply. It is compared with mDataList.size() to
     * decide whether the footer should offer more pages.
     */
    private int count;
    /**
     * This is the current popup selection. It is also the index used to load the property and
     * order lists in initData, so at start-up it is 0.
     */
    private int mTempTypePos = 0;
    /**
     * The type selector and its popup share this width, so both fit the longest property name.
     */
    private int mTypeMaxWidth;

    /**
     * The reply is read from the message Bundle under "result". A missing key gives null, which
     * parseSearchResultData treats as a failure through its catch block.
     */
    private Handler mHandlerSearch = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String result = bundle.getString("result");
            parseSearchResultData(result);

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cnki_articles);
        initView();
        initData();
        initListener();
    }

    private void initView() {

        mEtSearch = (EditText) findViewById(R.id.et_search_cnki_articles);
        final Drawable drawableSearch = getResources().getDrawable(R.drawable.search_cnki_articles);
        // setCompoundDrawables draws nothing without explicit bounds, so the icon is given its
        // minimum size here.
        drawableSearch.setBounds(0, 0, drawableSearch.getMinimumWidth(), drawableSearch.getMinimumHeight());
        mEtSearch.setCompoundDrawables(drawableSearch, null, null, null);
        mEtSearch.setCompoundDrawablePadding(MessageUtil.dp2Px(5));

        mEtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Here count is the listener parameter (characters inserted), not the field of the
                // same name. The icon hides on any insertion, and afterTextChanged restores it
                // once the field is empty again.
                if (count != 0) {
                    mEtSearch.setCompoundDrawables(null, null, null, null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    mEtSearch.setCompoundDrawables(drawableSearch, null, null, null);
                }
            }
        });

        mTvType = (TextView) findViewById(R.id.tv_type_cnki_articles);
        mRlType = (RelativeLayout) findViewById(R.id.rl_type_cnki_articles);
        mRlEmpty = (RelativeLayout) findViewById(R.id.rl_empty_cnki_articles);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel_cnki_articles);
        mDataStateListView = (DataStateListView) findViewById(R.id.datelistview_cnki_articles);
        mDataStateListView.setOnFooterLoadingListener(this);
    }

    private void initData() {
        mDataList = new ArrayList<>();
        mAdapter = new CNKIArticlesAdapter(this, mDataList);
        mDataStateListView.setAdapter(mAdapter);

        mSearchParmJsonUtils = SearchParmJsonUtils.getInstance();
        mTypeList = mSearchParmJsonUtils.getSearchPropertyListByIndex(mTempTypePos);
        mTypeSearchList = mSearchParmJsonUtils.getSearchpropertyNameByIndex(mTempTypePos);
        mSearchParmJsonUtils.getOrderTextList(mTempTypePos);
        mSearchOrderList = mSearchParmJsonUtils.getOrderFilterList(mTempTypePos);
        LogSuperUtil.i("cnkiarticles", "mTypeList=" + mTypeList);
        LogSuperUtil.i("cnkiarticles", "typeSearchList=" + mTypeSearchList);
        int mTypeMaxWidth1 = MessageUtil.getMaxWidth(mTvType, mTypeList) + MessageUtil.dp2Px(29);
        int mTypeMaxWidth2 = MessageUtil.getMaxWidth(mTvType, mTypeList) + MessageUtil.dp2Px(15);
        mTypeMaxWidth = mTypeMaxWidth1 > mTypeMaxWidth2 ? mTypeMaxWidth1 : mTypeMaxWidth2;
        // This fixes the selector's width. showTypePopWindow reuses the same value as the popup
        // width.
        mRlType.getLayoutParams().width = mTypeMaxWidth;
        // If the property list is empty, the label text is left unchanged rather than indexing
        // into the empty list.
        if (mTypeList.size() > 0) {
            mTvType.setText(mTypeList.get(mTempTypePos));
        }
    }

    private void initListener() {
        mRlEmpty.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);

        // Two inputs start a fresh search: the keyboard's search action, and actionId 0, which is
        // what a raw Enter key press delivers.
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    LogSuperUtil.i("cnkiarticles", "begin search");
                    // Old rows are cleared and loading is shown before the page is reset to 1.
                    // mTypePos is fixed here so that later footer loads query the same property.
                    mDataList.clear();
                    notityDataChanged();
                    mDataStateListView.setLoading(true);
                    mDataStateListView.setLoadMoreVisible(false);
                    mPageNumber = 1;
                    mTypePos = mTempTypePos;
                    searchArticles();
                    return true;
                } else if (actionId == 0) {
                    // Only key-down is acted on, so the matching key-up does not start a second
                    // search.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        LogSuperUtil.i("cnkiarticles", "keyevent to search");
                        mDataList.clear();
                        notityDataChanged();
                        mDataStateListView.setLoading(true);
                        mDataStateListView.setLoadMoreVisible(false);
                        mPageNumber = 1;
                        mTypePos = mTempTypePos;
                        searchArticles();
                        return true;
                    } else
                        return false;
                }
                return false;
            }
        });

        mRlType.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_empty_cnki_articles) {
            // Emptying the field also brings the search icon back through the text watcher's
            // afterTextChanged.
            mEtSearch.setText("");
        } else if (id == R.id.tv_cancel_cnki_articles) {
            finish();
        } else if (id == R.id.rl_type_cnki_articles) {
            showTypePopWindow();
        }
    }

    private void showTypePopWindow() {
        // The popup is built and wired once. Later taps only show the existing window again.
        if (mPopWindow == null) {
            mPopWindow = new PopupWindow(mContext);
            View inflate = View.inflate(mContext, R.layout.popup_type_cnki_articles, null);
            mPopWindow.setContentView(inflate);
            mPopWindow.setWidth(mTypeMaxWidth);
            mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setFocusable(true);
            // A non-null background is needed for setOutsideTouchable to dismiss the popup on
            // outside taps on older platform versions.
            mPopWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.showAsDropDown(mTvType);
            ListView lvPopup = (ListView) inflate.findViewById(R.id.lv_popup_type_cnki_articles);
            TypePopWindowAdapter adapter = new TypePopWindowAdapter(mContext, mTypeList);
            lvPopup.setAdapter(adapter);
            lvPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A selection only updates mTempTypePos and the label. It takes effect at the
                    // next submitted search, not on pages already being loaded.
                    selectType(position);
                    try {
                        mPopWindow.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            mPopWindow.showAsDropDown(mTvType);
        }
    }

    private void selectType(int pos) {
        mTempTypePos = pos;
        mTvType.setText(mTypeList.get(mTempTypePos));
    }


    private void searchArticles() {
        KeyBoardUtils.hideKeyboard(mEtSearch);
        List<String> allTypes = mSearchParmJsonUtils.getAllTypes();
        // The first entry of getAllTypes names the database every query is sent to.
        String currentDataBase = allTypes.get(0);
        LogSuperUtil.i("cnkiarticles", "currentDataBase=" + currentDataBase);
        String keyWord = mEtSearch.getText().toString().trim();

        String strOrderBy = mSearchOrderList.get(1) + " desc";
        String mSchoolTypeFormat = mTypeSearchList.get(mTypePos);

        // Index 0 is used here for the filter and field lists, the same index initData loads the
        // other lists with.
        List<String> searchFilterList = mSearchParmJsonUtils.getSearchFilterList(0);
        // The quoted placeholder, quotes included, is replaced by the trimmed keyword. A template
        // without that exact token is sent unchanged.
        String filter = searchFilterList.get(mTypePos).replace("'#keyword#'", keyWord);

        String field = mSearchParmJsonUtils.getQueryField(0);
        try {
            // mHandlerSearch is passed in so the reply reaches parseSearchResultData. An exception
            // thrown by the call itself is only logged.
            SearchData.getLiteratureData(mHandlerSearch, currentDataBase, mPageNumber, filter, "", strOrderBy, field);
        } catch (Exception e) {
            LogSuperUtil.i("cnkiarticles", "e=" + e);
        }
    }

    private void parseSearchResultData(String result) {
        LogSuperUtil.i("cnkiarticles", "result=" + result);
        try {
            // A null result throws here and ends in the catch block. An empty one shows a tip: on
            // page 1 the cleared list stays as it is with no footer. On a later page the footer
            // stays and the page is stepped back; for example, a failed page 3 leaves mPageNumber
            // at 2, so the next footer load asks for page 3 again.
            if (result.isEmpty()) {
                TipManager.getInstance().show(this, "-10104");
                if (mPageNumber == 1) {
                    notityDataChanged();
                    mDataStateListView.setLoadMoreVisible(false);
                } else {
                    mDataStateListView.setLoadMoreVisible(true);
                    mPageNumber--;
                }
                mDataStateListView.setLoading(false);
                return;
            }
            JournalListBean journalListBean = GsonUtils.fromJson(result, JournalListBean.class);
            if (null != journalListBean) {
                // The total hit count is kept for the footer check below and is also passed to the
                // tip shown next.
                count = journalListBean.Count;
                TipManager.getInstance().show(this, "-10069", count);
                if ((count != 0)) {
                    List<JournalListBean.JournalBean> journalBeanList = journalListBean.Rows;
                    if (journalBeanList != null) {
                        for (int i = 0; i < journalBeanList.size(); i++) {
                            CNKIArticleBean jsonBean =
                                    GsonUtils.parse2Class(journalBeanList.get(i).Cells, CNKIArticleBean.class);
                            jsonBean.Type = journalBeanList.get(i).Type;
                            jsonBean.Id = journalBeanList.get(i).Id;
                            // Year或Issue为空且YearIssue为6位时,从YearIssue中截取
                            String Year = jsonBean.Year;
                            String Issue = jsonBean.Issue;
                            String YearIssue = jsonBean.YearIssue;
                            // The derivation fills only empty parts. For example, Year "2018" with
                            // an empty Issue and YearIssue "201905" keeps Year as "2018" and sets
                            // Issue to "05".
                            if (!TextUtils.isEmpty(YearIssue) && (YearIssue.length() == 6)) {
                                if (TextUtils.isEmpty(Year)) {
                                    Year = YearIssue.substring(0, 4);
                                    jsonBean.Year = Year;
                                }
                                if (TextUtils.isEmpty(Issue)) {
                                    Issue = YearIssue.substring(4, 6);
                                    jsonBean.Issue = Issue;
                                }
                            }
                            jsonBean.Creator = ODataFieldValueUtil.getValidText(jsonBean.Creator);

                            mDataList.add(jsonBean);
                        }
                        LogSuperUtil.i("cnkiarticles", "mDataList=" + mDataList.size());
                        notityDataChanged();
                        // The footer stays while rows are still missing. For example, a count of
                        // 45 with 40 rows loaded keeps it, and once 45 rows are loaded it hides.
                        mDataStateListView.setLoadMoreVisible(mDataList.size() >= count ? false : true);
                    } else {
                        LogSuperUtil.i("cnkiarticles", "journalBeanList=" + journalBeanList);
                        if (mPageNumber == 1) {
                            notityDataChanged();
                            mDataStateListView.setLoadMoreVisible(false);
                        } else {
                            mDataStateListView.setLoadMoreVisible(true);
                            mPageNumber--;
                        }
                    }
                } else {
                    LogSuperUtil.i("cnkiarticles", "count=" + count);
                    // A zero count means there is nothing further to fetch, so the footer is
                    // hidden and the page number is not stepped back.
                    if (mPageNumber == 1) {
                        notityDataChanged();
                        mDataStateListView.setLoadMoreVisible(false);
                    } else {
                        mDataStateListView.setLoadMoreVisible(false);
                    }
                }
            } else {
                LogSuperUtil.i("cnkiarticles", "journalListBean=" + journalListBean);
                if (mPageNumber == 1) {
                    notityDataChanged();
                    mDataStateListView.setLoadMoreVisible(false);
                } else {
                    mDataStateListView.setLoadMoreVisible(true);
                    mPageNumber--;
                }
            }
        } catch (Exception e) {
            // A parse failure is handled like an empty reply. Page 1 ends with no footer, and a
            // later page is stepped back for a retry.
            LogSuperUtil.i("cnkiarticles", "e=" + e);
            if (mPageNumber == 1) {
                notityDataChanged();
                mDataStateListView.setLoadMoreVisible(false);
            } else {
                mDataStateListView.setLoadMoreVisible(true);
                mPageNumber--;
            }
        }
        LogSuperUtil.i("cnkiarticles", "mDataList.size()=" + mDataList.size());
        // Loading ends on every path that reaches here. The empty-result branch clears it itself
        // before returning early.
        mDataStateListView.setLoading(false);
    }

    private void notityDataChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFooterLoading() {
        // The page is advanced before querying. parseSearchResultData undoes the step if that page
        // fails.
        mPageNumber++;
        searchArticles();
    }

    /**
     * The adapter's send button calls this, and pos must index a current row of mDataList. The
     * bean travels in the Intent because it is Serializable.
     */
    public void sendArticle(int pos) {
        CNKIArticleBean cnkiArticleBean = mDataList.get(pos);
        LogSuperUtil.d("cnkiarticles", "bean=" + cnkiArticleBean);

        Intent data = new Intent();
        data.putExtra(KEY_CNKI_ARTICLE_BEAN, cnkiArticleBean);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A popup still showing is dismissed so its window is not left attached after the activity
        // is gone. The reference is cleared only in this case.
        if ((mPopWindow != null) && mPopWindow.isShowing()) {
            try {
                mPopWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPopWindow = null;
        }
    }
}
