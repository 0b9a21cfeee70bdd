/*
 * Shows translation-assistant results in the shared result list. onTypeChange switches the list to
 * a translation adapter with a header showing the word. getData reads the word from the edit box,
 * clears old content and sends two async requests: one for word translations and one for
 * abstracts. Their callbacks run on the UI thread. They fill the list with meanings and up to two
 * example pairs each, fill the footer's flow layouts of other forms and related words, and add up
 * to two abstract cells. refreshView shows the empty view whenever the list ends up not visible.
 * Tapping a related word starts a new search through handleSearch, while other-form and read-all
 * taps open separate activities.
 */
package com.drarorel.android.cnkimobile.search;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.search.tranass.AdapterMoreTranWordFowLayout;
import com.drarorel.android.cnkimobile.search.tranass.AdapterRelateSearchFlowLayout;
import com.drarorel.android.cnkimobile.search.tranass.ITransAssistSearch;
import com.drarorel.android.cnkimobile.search.tranass.TranAssistAbstract;
import com.drarorel.android.cnkimobile.search.tranass.TranSentenceActivity;
import com.drarorel.android.cnkimobile.search.tranass.TranWordListCell;
import com.drarorel.android.cnkimobile.search.tranass.TransAssistSearch;
import com.drarorel.android.cnkimobile.search.tranass.abstractpack.ActivityAbstractDetail;
import com.drarorel.android.cnkimobile.search.tranass.abstractpack.Tranabstract;
import com.drarorel.android.cnkimobile.search.tranass.word.Diglossia;
import com.drarorel.android.cnkimobile.search.tranass.word.TranWorddict;
import com.drarorel.android.cnkimobile.search.tranass.word.WordInfo;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.Search_Result_Tranass_FooterView;
import com.drarorel.android.cnkimoble.view.ViewUtils;
import com.drarorel.android.customview.FlowLayout;
import com.drarorel.android.server.BaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 翻译助手显示的界面
 */

public class SearchResultTransAssListView extends AbsSearchResultLIstViewHandle {

    /**
     * Word being translated. resetSearchWord copies it from the edit box and handleSearch sets it
     * directly, and it is sent with both requests and as the "search" extra.
     */
    private String mSearchWord = null;
    /*翻译助手结果的总数*/
    private int mTranWordCount = 0;

    /**
     * Reset by refreshView after every refresh.
     */
    private SearchResultNestParentView mNestParent;

    //翻译助手 脚
    private Search_Result_Tranass_FooterView mTranassFooter;
    //翻译助手 head
    private View mTranassHeader;

    /**
     * Header label that shows the search word, or nothing when it is empty.
     */
    private TextView mHeadText;

    //共动词，形容词,名词....
    private AdapterMoreTranWordFowLayout mAdapterMoreTanWord;
    //翻译助手 更多
    private LinearLayout mMoreTranLayout;

    //相关搜索，关联词
    private AdapterRelateSearchFlowLayout mAdapterRelateSearch;
    //相关搜索layout，关联词
    private LinearLayout mRelteTranLayout;

    //翻译助手结果一览
    private com.drarorel.android.cnkimobile.search.tranass.TranassResultListAdapter mTranassAdapter;
    private EditText mSearchEditText;

    /**
     * mAbstractView is the whole abstract section, which the abstract callback shows or hides;
     * mAbstractDetailView holds the inflated abstract cells and is emptied by clearView.
     */
    private LinearLayout mAbstractView;//摘要一览
    private LinearLayout mAbstractDetailView;//摘要详细信息

    /**
     * Created in init with the word listener, and recreated by getData if null.
     */
    private ITransAssistSearch mTransAssistSearch;//查询接口


    public SearchResultTransAssListView(Activity act, IViewGet get) {
        super(act, get);
        init();
    }

    private void init() {
        mTranassFooter = new Search_Result_Tranass_FooterView(mActivity);

        mTranassHeader = LayoutInflater.from(mActivity).inflate(R.layout.layout_tranass_search_result_header, null, false);
        mHeadText = (TextView) mTranassHeader.findViewById(R.id.tranass_org_word);

        // The footer holds the other-forms flow, the related-word flow and the abstract sections,
        // all looked up through its view.
        View footView = mTranassFooter.getFootView();

        FlowLayout fl = (FlowLayout) footView.findViewById(R.id.layout_more_tran_word);
        mAdapterMoreTanWord = new AdapterMoreTranWordFowLayout(mActivity, fl);
        mAdapterMoreTanWord.setOnItemClickListener(mMoreTranWordItemClickListener);

        mAbstractView = (LinearLayout) footView.findViewById(R.id.layout_tran_abstract_view);

        mAbstractDetailView = (LinearLayout) footView.findViewById(R.id.layout_tran_abstract_detail);

        FlowLayout related = (FlowLayout) footView.findViewById(R.id.layout_relate_word);
        mAdapterRelateSearch = new AdapterRelateSearchFlowLayout(mActivity, related);
        mAdapterRelateSearch.setOnItemClickListener(mReleteItemClickListener);

        /*category*/
        mMoreTranLayout = (LinearLayout) footView.findViewById(R.id.layout_tran_more_word_layout);
        mRelteTranLayout = (LinearLayout) footView.findViewById(R.id.layout_tran_relate_layout);

        //editContent
        mSearchEditText = (EditText) getViewById(R.id.edit_search);

        mNestParent = (SearchResultNestParentView) getViewById(R.id.search_result_re_parent);

        mTransAssistSearch = new TransAssistSearch(mGetTranWordListener);

        //翻译助手结果
        mTranassAdapter = new com.drarorel.android.cnkimobile.search.tranass.TranassResultListAdapter(mActivity);
    }

    /**
     * getStart and getLen are the start and length of the word request: up to 12 rows from 0.
     */
    @Override
    public int getStart() {
        return 0;
    }

    @Override
    public int getLen() {
        return 12;
    }

    @Override
    public boolean canFurtherSearch() {
        return false;
    }

    @Override
    public void onTypeChange(String name) {
        super.onTypeChange(name);

        MyLog.v("search_result_re", "name = " + name);

        // Translation mode hides the submenu and field layout and keeps only the search layout.
        mSubMenu.setVisibility(View.GONE);
        mFieldLayout.setVisibility(View.GONE);
        mSearchLayout.setVisibility(View.VISIBLE);

        // Any empty-state view is replaced by the loading indicator until a callback dismisses it.
        mNoContentView.remove(mFrameLayout);
        mLoadingProgress.showLoading();

        // The shared list switches to the translation adapter and gets the word header.
        mResultListView.setAdapter(mTranassAdapter);
        addHeaderView(mTranassHeader);

        if (mSearchLayoutParam != null) {
            // 16 dp is converted to pixels for the screen density.
            mSearchLayoutParam.leftMargin = ViewUtils.dip2px(mActivity, 16);
        }

        resetSearchWord();

    }

    /**
     * When the edit box or its text is null, the previous mSearchWord is kept.
     */
    private void resetSearchWord() {

        if (mSearchEditText != null) {
            Editable editable = mSearchEditText.getText();
            if (editable != null) {
                mSearchWord = editable.toString();//搜索的词
            }
        }

        if (TextUtils.isEmpty(mSearchWord)) {
            mHeadText.setText("");
        } else {
            mHeadText.setText(mSearchWord);
        }
    }


    @Override
    public void onHandleTypeChange() {

    }

    @Override
    public void refreshResultList(SearchCondition condition) {

    }


    @Override
    public void getData() {

        // The word is read before clearing, and both requests use it. Clearing removes the list,
        // flows and abstract cells of an earlier word so they don't mix with new results.
        resetSearchWord();

        clearView();

        if(mTransAssistSearch==null){
            mTransAssistSearch = new TransAssistSearch(mGetTranWordListener);
        }

        mTransAssistSearch.getTranassData(mSearchWord, null, getStart(), getLen());

        //摘要
        if(mGetTranAbstract==null){
            mGetTranAbstract = new TranAssistAbstract(mGetAbstractListener);
        }

        // The abstract request asks for at most 2 rows from 0. The two requests are independent,
        // so either callback may arrive first.
        mGetTranAbstract.getTranassData(mSearchWord, null, 0, 2);


    }

    /**
     * Created lazily by getData.
     */
    private TranAssistAbstract mGetTranAbstract;

    /**
     * 对相关词的点击事件
     */
    private AdapterMoreTranWordFowLayout.OnItemClickListener mMoreTranWordItemClickListener = new AdapterMoreTranWordFowLayout.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {

            // Positions outside the list and empty words are ignored.
            if (position > -1 && position < mAdapterMoreTanWord.getList().size()
                    && !TextUtils.isEmpty(mAdapterMoreTanWord.getList().get(position))) {

                Intent intent = new Intent(mActivity, TranSentenceActivity.class);
                // REORDER_TO_FRONT brings an existing TranSentenceActivity to the front instead of
                // stacking another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                //关键词
                intent.putExtra("title", mAdapterMoreTanWord.getList().get(position));
                //搜索词
                intent.putExtra("search", mSearchWord);
                mActivity.startActivity(intent);
            }
        }
    };

    private AdapterRelateSearchFlowLayout.OnItemClickListener mReleteItemClickListener = new AdapterRelateSearchFlowLayout.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // A tapped related word starts a new search with that word through handleSearch.
            if (position > -1 && position < mAdapterRelateSearch.getList().size()) {
                WordInfo.RelWord word = mAdapterRelateSearch.getList().get(position);
                handleSearch(word.mRelWord);
            }
        }
    };

    /**
     * 翻译助手相关词的获取
     */
    private TransAssistSearch.OnTranWordListener mGetTranWordListener = new TransAssistSearch.OnTranWordListener() {
        @Override
        public void onTranWord(final TranWorddict result, final SearchCondition condition) {
            // The result may arrive off the UI thread, so all view work is posted to it.
            BaseHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    addFooterView(mTranassFooter);
                    // Each callback dismisses the loading indicator, so it hides when the first
                    // one arrives.
                    mLoadingProgress.loadDismiss();

                    // With no rows the list is hidden, so refreshView shows the GENERAL2 empty
                    // view.
                    if (result == null || result.Rows == null || result.Rows.size() < 1) {

                        mResultListView.setVisibility(View.GONE);
                        refreshView();
                        return;
                    }

                    //添加日志
                    String userName;
                    // The search is logged with the logged-in user's name, or an empty string when
                    // nobody is logged in.
                    if (MyCnkiAccount.getInstance().isLogin()) {
                        userName = MyCnkiAccount.getInstance().getUserName();
                    } else {
                        userName = "";
                    }
                    addSearchLog(condition.getDataBase(), condition.getQuery(), condition.getOrder(),result.Count, userName, "1");
                    // Only the first row with a non-null property map is used; the break skips the
                    // rest.
                    for (TranWorddict.Row row : result.Rows) {

                        if (row == null || row.mProperty == null) {
                            continue;
                        }

                        handleDiglossia(row);

                        handleRelatedWord(row);

                        break;
                    }
                    refreshView();
                }
            });
        }
    };

    private void refreshView() {

        // The empty view follows the list's visibility, which handleDiglossia and
        // handleRelatedWord set.
        if (mResultListView.getVisibility() != View.VISIBLE) {
            mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
        } else {
            mNoContentView.remove(mFrameLayout);
        }

        mNestParent.reset();

        scrollToTop();
    }

    private void scrollToTop() {

        // Posted so it runs after the list has taken in the data change; it selects position count
        // - 1 only when the adapter has items.
        mResultListView.post(new Runnable() {

            @Override
            public void run() {
                if (mTranassAdapter.getCount() > 0) {
                    mResultListView.setSelection(mTranassAdapter.getCount() - 1);
                }
            }
        });
    }


    private void handleDiglossia(TranWorddict.Row row) {
        Object obj = row.mProperty.get("SENINFO");

        String mSearchTxt = (String) row.mProperty.get("WORD");


        // When SENINFO is missing or not a Diglossia, the list is hidden and the adapter data is
        // left as it is.
        if (obj == null || !(obj instanceof Diglossia)) {
            mResultListView.setVisibility(View.GONE);
        } else {
            Diglossia diglossia = Diglossia.class.cast(obj);

            mTranassAdapter.getData().clear();
            List<String> otherForms = mAdapterMoreTanWord.getList();
            otherForms.clear();

            if (diglossia.mAlnGroupList == null || diglossia.mAlnGroupList.size() < 1) {
                mResultListView.setVisibility(View.GONE);
            } else {

                // indexGrop counts groups that became list rows, meaning groups with example info
                // and a non-empty word. Once two are counted, each later non-null group's mAlnWord
                // goes to the other-forms flow. For groups A (examples), B (no examples), C, D and
                // E, rows come from A and C, B is dropped, and D and E become other forms.
                int indexGrop = 0;
                for (Diglossia.AlnGroup group : diglossia.mAlnGroupList) {
                    if (group == null) {
                        continue;
                    }

                    if (indexGrop > 1) {

                        otherForms.add(group.mAlnWord);

                        continue;
                    }

                    if (group.mSpInfoList != null && group.mSpInfoList.size() > 0) {

                        if (!TextUtils.isEmpty(group.mAlnWord)) {
                            TranWordListCell cell = new TranWordListCell();
                            cell.mTranWord = group.mAlnWord;
                            cell.mSearchTxt = mSearchTxt;
                            if (cell.mExample == null) {
                                cell.mExample = new ArrayList<>();
                            }

                            int index = 0;

                            for (Diglossia.SpInfoItem item : group.mSpInfoList) {

                                if (item == null) {
                                    continue;
                                }

                                // Only pairs with both English and Chinese are used; index counts
                                // the accepted pairs, and the third one breaks, so there are at
                                // most two.
                                if (!TextUtils.isEmpty(item.mSentEng) && !TextUtils.isEmpty(item.mSentChn)) {
                                    // 最多两条例句
                                    if (index > 1) {
                                        break;
                                    }

                                    TranWordListCell.TranExamples examples = new TranWordListCell.TranExamples();
                                    examples.mEnExample = item.mSentEng;
                                    examples.mCnExample = item.mSentChn;
                                    examples.mFileId = item.mFileName;
                                    examples.mTableName = item.mTableName;
                                    cell.mExample.add(examples);

                                    index++;
                                }
                            }
                            // A group with no usable pair adds no row but is still counted, so it
                            // uses one of the two slots and can keep the list visible.
                            if (cell.mExample.size() > 0) {
                                mTranassAdapter.getData().add(cell);
                            }

                            indexGrop++;
                        }

                    }
                }

                // The list is visible when at least one group was counted.
                if (indexGrop < 1) {
                    mResultListView.setVisibility(View.GONE);
                } else {
                    mResultListView.setVisibility(View.VISIBLE);
                }
            }
        }

        mTranassAdapter.notifyDataSetChanged();

        // The other-forms section is shown only when it has words.
        if (mAdapterMoreTanWord.getList().size() > 0) {
            mAdapterMoreTanWord.notifyDataSetChanged();
            mMoreTranLayout.setVisibility(View.VISIBLE);
        } else {
            mMoreTranLayout.setVisibility(View.GONE);
        }

        refreshView();
    }

    private void handleRelatedWord(TranWorddict.Row row) {
        // When SRCINFO is missing or has no relevant words, the method returns without changing
        // visibility or refreshing.
        Object obj = row.mProperty.get("SRCINFO");

        if (obj == null || !(obj instanceof WordInfo)) {
            return;
        }

        WordInfo wordInfo = WordInfo.class.cast(obj);

        if (wordInfo.mRelevantWords == null || wordInfo.mRelevantWords.size() < 1) {
            return;
        }

        /*相关词的加入*/
        mAdapterRelateSearch.getList().clear();
        for (WordInfo.RelWord word : wordInfo.mRelevantWords) {
            if (word == null) {
                continue;
            }
            mAdapterRelateSearch.getList().add(word);
        }
        // Related words make the result list visible, so the empty view is not shown even when
        // there are no translations.
        if (mAdapterRelateSearch.getList().size() > 0) {
            mAdapterRelateSearch.notifyDataSetChanged();
            mRelteTranLayout.setVisibility(View.VISIBLE);
            mResultListView.setVisibility(View.VISIBLE);
        } else {
            mRelteTranLayout.setVisibility(View.GONE);
            // With no related words, the list stays visible if it was visible; any other state
            // becomes GONE.
            int vis = View.VISIBLE;
            if (mResultListView.getVisibility() != View.VISIBLE) {
                vis = View.GONE;
            }

            mResultListView.setVisibility(vis);
        }

        refreshView();

    }

    /**
     * Empties the three adapters and the abstract cells; header text and visibility are left
     * unchanged.
     */
    private void clearView() {
        mTranassAdapter.getData().clear();
        mTranassAdapter.notifyDataSetChanged();

        mAdapterMoreTanWord.getList().clear();
        mAdapterMoreTanWord.notifyDataSetChanged();

        mAdapterRelateSearch.getList().clear();
        mAdapterRelateSearch.notifyDataSetChanged();

        mAbstractDetailView.removeAllViews();

    }


    /**
     * 搜索
     *
     * @param txt
     */
    public void handleSearch(String txt) {

        // Empty text is ignored. Otherwise the edit box, mSearchWord and header are set before the
        // old content is cleared.
        if (!TextUtils.isEmpty(txt)) {
            mSearchEditText.setText(txt);
            mSearchWord = txt;
            mHeadText.setText(txt);
            clearView();
            mLoadingProgress.showLoading();
            // This calls the superclass getData, not the override above, so this call does not run
            // that override's resetSearchWord, clearView or the two requests.
            super.getData();
        }
    }


    /**
     * 获得摘要
     */
    private TranAssistAbstract.OnAbstractListener mGetAbstractListener
            = new TranAssistAbstract.OnAbstractListener() {
        @Override
        public void onGetAbstract(Object caller, final Tranabstract ta) {
            // View work is posted to the UI thread, as in the word callback.
            BaseHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    MyLog.v("tranass","get tranass word tranabstract = "+String.valueOf(ta));

                    mLoadingProgress.loadDismiss();
                    // Without rows the abstract section is hidden. Cells from earlier are already
                    // gone because clearView ran before the request.
                    if (ta == null || ta.Rows == null || ta.Rows.size() < 1) {
                        mAbstractView.setVisibility(View.GONE);
                        return;
                    }

                    mAbstractView.setVisibility(View.VISIBLE);

                    StringBuilder builder = new StringBuilder();
                    int acntount = 0;
                    for (Tranabstract.Row row : ta.Rows) {
                        if (row == null) {
                            continue;
                        }
                        Map map = row.mPropertyMap;
                        if (map == null) {
                            continue;
                        }

                        // The builder is reused and emptied for each row.
                        builder.setLength(0);

                        String eng = (String) map.get("EN");
                        String cn = (String) map.get("CN");

                        // EN "a" with CN "b" gives "a<br>b"; if only one is present, the text is
                        // that one alone.
                        if (!TextUtils.isEmpty(eng)) {
                            builder.append(eng);
                            if (!TextUtils.isEmpty(cn)) {
                                //换行
                                builder.append("<br>");
                                builder.append(cn);
                            }
                        } else if (!TextUtils.isEmpty(cn)) {
                            builder.append(cn);
                        }

                        if (TextUtils.isEmpty(builder.toString())) {
                            continue;
                        }

                        // acntount counts the cells added; a third non-empty row breaks the loop,
                        // so there are at most two abstract cells.
                        if (acntount > 1) {
                            break;
                        }
                        acntount++;

                        //实例化摘要布局
                        View abstractView = LayoutInflater.from(mActivity).inflate(R.layout.layout_tranass_abstract_cell, null, false);
                        TextView tv = (TextView) abstractView.findViewById(R.id.layout_tranass_abs_cell_detail);
                        //点击查看全部
                        TextView allView = (TextView) abstractView.findViewById(R.id.layout_tranass_abs_cell_read_all);
                        // The word is captured when the cell is built, so a later search doesn't
                        // change which word this cell opens.
                        final String word = mSearchWord;
                        allView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, ActivityAbstractDetail.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                intent.putExtra("search", word);
                                mActivity.startActivity(intent);
                            }
                        });
                        if (tv != null) {
                            // The text is converted by String2HtmlStyle and then parsed by
                            // Html.fromHtml, so the <br> becomes a line break.
                            tv.setText(Html.fromHtml(CommonUtils.String2HtmlStyle(builder.toString())), TextView.BufferType.SPANNABLE);
                        }

                        if (mAbstractDetailView != null) {
                            mAbstractDetailView.addView(abstractView);
                            mAbstractView.setVisibility(View.VISIBLE);
                        }
                    }

                }
            });
        }
    };
}
