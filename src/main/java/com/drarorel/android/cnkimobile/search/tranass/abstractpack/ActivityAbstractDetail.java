/*
 * Shows a paged list of Chinese and English abstract pairs for the text passed in the "search"
 * intent extra. onCreate sets up the list with a load-more footer. When the text is present, it
 * asks GetTranAbstract for the first page of mLen rows at offset 0. Each response reaches
 * mOnAbsTractGetListener, which switches to the UI thread, stops the progress indicators and
 * appends usable rows as AbstractDetailCell items, or shows the empty view when nothing has loaded
 * yet. The footer click and the listener share mStart and mCount, the current offset and the total
 * that the server reported.
 */
package com.drarorel.android.cnkimobile.search.tranass.abstractpack;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.search.tranass.GetTranAbstract;
import com.drarorel.android.cnkimobile.search.tranass.TranassData;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.server.BaseHelper;

public class ActivityAbstractDetail extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    /**
     * Created lazily, both here in onCreate and on a footer click, always with the same listener.
     */
    private TranassData mAbstractDetailGet;
    /**
     * Page size, used both as the request length and as the step by which mStart moves.
     */
    private final int mLen = 10;
    /**
     * Offset of the page last requested. The footer click moves it forward, and a failed response
     * moves it back.
     */
    private int mStart = 0;
    /**
     * Total row count from the last non-null response. It is 0 until the first one arrives.
     */
    private int mCount = 0;
    private String mSearchText;

    private ListView mListView;
    private AdapterAbstractDetail mAdapter;
    private View mFootView;
    private TextView mLoadMoreText;
    private ProgressBar mProgressBar;
    private ImageView mStableProgreBar;
    private FrameLayout mLoadMoreFrameLayout;
    private FrameLayout mFrameLayout;
    private LoadDataProgress mLoadDataProgress;
    private GeneralNoContentView mNoConentView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_abstract_detail);
        mBack = (ImageView) getViewbyId(R.id.common_toolbar_back);
        mBack.setOnClickListener(this);
        TextView title = (TextView) getViewbyId(R.id.common_view_toolbar_name);
        title.setText(CnkiApplication.getInstance().getResources().getString(R.string.abstract_detail));

        mListView = (ListView) getViewbyId(R.id.layout_abstract_detail_list);
        // Footer clicks request the next page. mStart moves forward before the request and moves
        // back if the request fails.
        mFootView = LayoutInflater.from(this).inflate(R.layout.layout_tranass_detail_loadmore, null, false);
        mLoadMoreText = (TextView) mFootView.findViewById(R.id.tranass_detail_loadmore_txt);
        mFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A footer click does nothing while mSearchText is empty.
                if (mAbstractDetailGet == null) {
                    mAbstractDetailGet = new GetTranAbstract(mOnAbsTractGetListener);
                }
                if (!TextUtils.isEmpty(mSearchText)) {
                    showProgressBar();
                    mStart = mStart + mLen;
                    mAbstractDetailGet.getTranassData(mSearchText, null, mStart, mLen);
                }
            }
        });
        // The footer is added before the search text is checked, so it is present even when no
        // search runs.
        mListView.addFooterView(mFootView);
        mProgressBar = (ProgressBar) mFootView.findViewById(R.id.tranass_detail_loadmore_pbar);
        mStableProgreBar = (ImageView) mFootView.findViewById(R.id.tranass_detail_loadmore_img);
        mLoadMoreFrameLayout = (FrameLayout) mFootView.findViewById(R.id.tranass_detail_loadmore_framelayout);

        mFrameLayout = (FrameLayout) getViewbyId(R.id.layout_abstract_detail_framelayout);
        mLoadDataProgress = new LoadDataProgress(this);
        mFrameLayout.addView(mLoadDataProgress);
        mNoConentView = new GeneralNoContentView();
        mAdapter = new AdapterAbstractDetail(this);
        // Starts from an empty list; getData creates the list on first use.
        mAdapter.getData().clear();
        mListView.setAdapter(mAdapter);
        mSearchText = getIntent().getStringExtra("search");
        if (TextUtils.isEmpty(mSearchText)) {
            // Without a search text, no request is made and the list stays empty.
            return;
        }
        if (mAbstractDetailGet == null) {
            mAbstractDetailGet = new GetTranAbstract(mOnAbsTractGetListener);
        }
        mAbstractDetailGet.getTranassData(mSearchText, null, mStart, mLen);
        // Set after the request is sent; the listener clears it with setDismissState on every
        // response.
        mLoadDataProgress.setState(LoadDataProgress.LOADING_DATA);
    }

    private GetTranAbstract.OnAbstractListener mOnAbsTractGetListener = new GetTranAbstract.OnAbstractListener() {
        @Override
        public void onGetAbstract(Object obj, Tranabstract tranabstract) {
            // The response is handled on the UI thread, since every step below changes views or
            // adapter data.
            BaseHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoadDataProgress.setDismissState();
                    hideProgressBar();
                    // Checked before the response itself. With mCount 25, pages start at 0, 10 and
                    // 20; the next click moves mStart to 30, and 30 >= 25 shows "no more" and
                    // drops the response. The first page (mStart 0) never takes this branch.
                    if (mStart >= mCount && mStart > 0) {
                        // 加载结束
                        setNoMore();
                        return;
                    }

                    if (tranabstract == null) {
                        if (mStart > 0) {
                            // Undoes the footer's step so the next click asks for the same page
                            // again. Offset 0 is left as is.
                            mStart = mStart - mLen;
                        }
                        if (mAdapter.getData().size() < 1) {
                            mNoConentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
                        }
                        return;
                    }
                    // Updated before the rows are checked, so even an empty page sets the total
                    // used by the check above.
                    mCount = tranabstract.Count;
                    // An empty page shows the empty view only when nothing has loaded yet.
                    // Otherwise it falls through and appends nothing.
                    if (tranabstract.Rows == null || tranabstract.Rows.size() < 1) {
                        if (mAdapter.getData().size() < 1) {
                            mNoConentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
                            return;
                        }
                    }
                    if (tranabstract.Rows != null) {
                        for (Tranabstract.Row row : tranabstract.Rows) {
                            if (row == null) {
                                continue;
                            }
                            if (row.mPropertyMap == null) {
                                continue;
                            }
                            // Non-String values count as missing, and a row with neither text is
                            // skipped. A cell may hold only one language.
                            Object enobject = row.mPropertyMap.get("EN");
                            Object cnobject = row.mPropertyMap.get("CN");
                            String en = null;
                            String cn = null;
                            if (enobject instanceof String) {
                                en = String.class.cast(enobject);
                            }
                            if (cnobject instanceof String) {
                                cn = String.class.cast(cnobject);
                            }
                            if (TextUtils.isEmpty(en) && TextUtils.isEmpty(cn)) {
                                continue;
                            }

                            AbstractDetailCell detailCell = new AbstractDetailCell();
                            if (!TextUtils.isEmpty(cn)) {
                                // Converted here into the HTML-style text that the adapter renders
                                // with Html.fromHtml.
                                detailCell.CnAbstact = CommonUtils.String2HtmlStyle(cn);
                            }
                            if (!TextUtils.isEmpty(en)) {
                                detailCell.EnAbstract = CommonUtils.String2HtmlStyle(en);
                            }
                            mAdapter.getData().add(detailCell);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    if (mAdapter.getData().size() > 0) {
                        // Puts the footer back if the list has none, once at least one cell
                        // exists.
                        if (mListView.getFooterViewsCount() < 1) {
                            mListView.addFooterView(mFootView);
                        }
                    }

                }
            });
        }
    };


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_toolbar_back) {
            finish();
        }
    }

    /**
     * Swaps the static footer image for the spinning bar while a page loads; hideProgressBar swaps
     * them back.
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
     * Changes the footer text and hides its load-more area, but leaves the footer view in the
     * list.
     */
    private void setNoMore() {
        mLoadMoreText.setText(R.string.no_more_data);
        mLoadMoreFrameLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
