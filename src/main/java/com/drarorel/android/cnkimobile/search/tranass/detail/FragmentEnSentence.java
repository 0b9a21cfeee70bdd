/*
 * Shows a paged list of example sentences for the search text passed in the "title" argument.
 * initData requests the first page at offset 0 with a page size of 10, and later pages are
 * requested by tapping a footer row added to the list. Every response reaches mOnGetEnSentence,
 * which posts its work to the UI thread, records the reported total and appends each non-empty
 * SENTENCE value to the adapter. The click handler and the callback share mStart and mCount to
 * decide when the end of the results has been reached. An empty view replaces the list when there
 * is no search text or nothing to show.
 */
package com.drarorel.android.cnkimobile.search.tranass.detail;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.search.tranass.GetTranEnSentence;
import com.drarorel.android.cnkimobile.search.tranass.TranassData;
import com.drarorel.android.cnkimoble.fragment.BaseFragment;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.server.BaseHelper;

public class FragmentEnSentence extends BaseFragment {
    private GeneralNoContentView mNoConentView;
    private ListView mListView;
    private AdapterEnSentenceDetail mAdapter;
    private FrameLayout mFrameLayout;
    private LoadDataProgress mLoadDataProgress;
    private TranassData mEnSentenceGet;
    private String mSearchTxt;
    /**
     * Page size sent with every request, and the step by which mStart moves on each footer tap.
     */
    private final int mLen = 10;
    /**
     * Offset of the most recently requested page; starts at 0 and grows by mLen per footer tap.
     */
    private int mStart = 0;
    /**
     * Total reported by the last non-null response; -1 until such a response arrives.
     */
    private int mCount = -1;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        rootView = inflater.inflate(R.layout.layout_en_sentence_frament, container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        super.initView();
        mNoConentView = new GeneralNoContentView();
        mLoadDataProgress = new LoadDataProgress(getContext());
        mFrameLayout = getViewById(R.id.layout_en_sentenceframelayout);
        mListView = getViewById(R.id.layout_en_sentence_list);
        // The footer is inflated without a parent and added to the list; its children are looked
        // up below to show the load state.
        mFootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tranass_detail_loadmore, null, false);
        mListView.addFooterView(mFootView);
        // Tapping the footer requests the next page. mStart is advanced before the request, so the
        // callback sees the offset of the page it asked for, and moves back if the request fails.
        mFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnSentenceGet == null) {
                    mEnSentenceGet = new GetTranEnSentence(mOnGetEnSentence);
                }
                if (!TextUtils.isEmpty(mSearchTxt)) {
                    showProgressBar();
                    mStart += mLen;
                    mEnSentenceGet.getTranassData(mSearchTxt, null, mStart, mLen);
                }
            }
        });
        mLoadMoreFrameLayout = (FrameLayout) mFootView.findViewById(R.id.tranass_detail_loadmore_framelayout);
        mLoadMoreText = (TextView) mFootView.findViewById(R.id.tranass_detail_loadmore_txt);
        mProgressBar = (ProgressBar) mFootView.findViewById(R.id.tranass_detail_loadmore_pbar);
        mStableProgreBar = (ImageView) mFootView.findViewById(R.id.tranass_detail_loadmore_img);
    }

    @Override
    protected void initData() {
        super.initData();
        mEnSentenceGet = new GetTranEnSentence(mOnGetEnSentence);
        mAdapter = new AdapterEnSentenceDetail(getContext());
        // Starts from an empty list so that entries only come from responses for this search text.
        mAdapter.getData().clear();
        mListView.setAdapter(mAdapter);
        mSearchTxt = getArguments().getString("title");
        // With no search text nothing is requested and the empty view is shown instead.
        if (TextUtils.isEmpty(mSearchTxt)) {
            mNoConentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
            return;
        }
        mEnSentenceGet = new GetTranEnSentence(mOnGetEnSentence);
        // This loading state is dismissed by the callback as soon as any response arrives,
        // whatever its content.
        mLoadDataProgress.setState(LoadDataProgress.LOADING_DATA);
        mEnSentenceGet.getTranassData(mSearchTxt, null, mStart, mLen);
    }

    private GetTranEnSentence.OnGetEnSentence mOnGetEnSentence = new GetTranEnSentence.OnGetEnSentence() {
        @Override
        public void onGetEnSentence(EnSentence enSentence) {
            // All view and adapter changes are posted to the UI thread through
            // BaseHelper.runOnUiThread.
            BaseHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoadDataProgress.setDismissState();
                    hideProgressBar();
                    // Checked before the response is read, against the count from an earlier
                    // response: with Count 25, pages at 0, 10 and 20 are shown, and the tap that
                    // asks for 30 makes 30 >= 25 true, so the footer switches to the no-more state
                    // and that page is dropped. The mStart > 0 test keeps the first page out of
                    // this branch.
                    if ((mStart >= mCount) && (mStart > 0)) {
                        setNoMore();
                        return;
                    }
                    if (enSentence == null) {
                        // A failed page request moves the offset back so the next tap asks for the
                        // same page again; the first page stays at 0.
                        if (mStart > 0) {
                            mStart -= mLen;
                        }
                        if (mAdapter.getData().size() < 1) {
                            mNoConentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
                        }
                        return;
                    }
                    mCount = enSentence.Count;
                    // mCount is already updated when Rows is missing; the empty view only appears
                    // if nothing has been shown yet.
                    if (enSentence.Rows == null) {
                        if (mAdapter.getData().size() < 1) {
                            mNoConentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
                        }
                        return;
                    }
                    // The footer is hidden only when this page is empty and the total is below 1;
                    // an empty page with a positive total keeps the footer visible.
                    if (enSentence.Rows.size() < 1 && (mCount < 1)) {
                        mNoConentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
                        mFootView.setVisibility(View.GONE);
                        return;
                    } else {
                        mFootView.setVisibility(View.VISIBLE);
                    }
                    // A row is skipped when it is null, has no property map, or has no non-empty
                    // String under SENTENCE; each kept sentence goes through
                    // CommonUtils.String2HtmlStyle before being appended.
                    for (EnSentence.Row row : enSentence.Rows) {
                        if (row == null) {
                            continue;
                        }
                        if (row.mProperty == null) {
                            continue;
                        }
                        Object obj = row.mProperty.get("SENTENCE");
                        if (obj == null) {
                            continue;
                        }
                            String sentence = null;
                            if (obj instanceof String) {
                                sentence = String.class.cast(obj);
                            }
                            if (TextUtils.isEmpty(sentence)) {
                                continue;
                            }

                        mAdapter.getData().add(CommonUtils.String2HtmlStyle(sentence));
                    }

                    mAdapter.notifyDataSetChanged();
                    // Puts the footer back when the list has data but currently holds no footer
                    // view.
                    if ((mAdapter.getData().size() > 0) && (mListView.getFooterViewsCount() < 1)) {
                        mListView.addFooterView(mFootView);
                    }
                }
            });
        }
    };
    /**
     * Footer row that acts as the load-more button; created and wired in initView.
     */
    private View mFootView;
    private FrameLayout mLoadMoreFrameLayout;
    private ProgressBar mProgressBar;
    /**
     * Static image shown in the footer while idle, swapped with mProgressBar during a request.
     */
    private ImageView mStableProgreBar;
    private TextView mLoadMoreText;

    /**
     * Called just before a page request; hideProgressBar reverses it when the response arrives.
     */
    private void showProgressBar() {
        mStableProgreBar.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        mStableProgreBar.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * End-of-results state: shows the no-more-data text and hides mLoadMoreFrameLayout.
     */
    private void setNoMore() {
        mLoadMoreText.setText(R.string.no_more_data);
        mLoadMoreFrameLayout.setVisibility(View.GONE);
    }
}
