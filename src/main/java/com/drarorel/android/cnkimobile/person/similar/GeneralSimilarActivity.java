/*
 * Activity listing records similar to the one whose id and type arrive in the intent, with
 * pull-to-refresh and load-more paging. Fetching goes through the presenter made by createPresent,
 * and results come back through show. Each gesture sets state and the page before calling fetch:
 * refresh returns to page 1 and load-more advances one page. show then uses state to replace,
 * append to or simply set the adapter's list. Tapping a row opens its detail page, with the
 * intent's type as a fallback.
 */
package com.drarorel.android.cnkimobile.person.similar;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.interfaces.IView;
import com.drarorel.android.cnkimobile.library.re.Presenter;
import com.drarorel.android.cnkimoble.activity.BaseActivityEx;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;

public class GeneralSimilarActivity extends BaseActivityEx implements IView<ArrayList<SimilarInfo>, Object>,
        BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private static final int REFRESH = 1;
    private static final int LOADING = 2;
    private static final int NORMAL = 3;
    private GeneralNoContentView mNoContent;
    /**
     * Only onRefresh and onLoad change this, so after the first gesture it never returns to
     * NORMAL. Every later result is handled by the branch of the last gesture.
     */
    private int state = NORMAL;
    private String mId;
    private String mType;

    /**
     * Page number of the next fetch, starting at 1.
     */
    private int mPage = 1;

    private BaseHeaderView mHeaderView;
    private BaseFooterView mFooterView;

    private ListView mListView;

    private FrameLayout mSimilarContent;

    private View mBack;

    private AdapterSimilar mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_similar);
        mId = getIntent().getStringExtra("id");
        mType = getIntent().getStringExtra("type");
        // The first fetch runs with state NORMAL and page 1.
        mPresent.fetch();
        initView();
    }

    /**
     * getId, getType and getPage expose the current request parameters: the intent's id and type
     * and the page number.
     */
    public String getId() {
        return mId;
    }

    public String getType() {
        return mType;
    }

    public int getPage() {
        return mPage;
    }

    private void initView() {
        mNoContent = new GeneralNoContentView();

        mListView = getViewbyId(R.id.similar_list);

        mSimilarContent = getViewbyId(R.id.similar_cotent);

        mHeaderView = getViewbyId(R.id.similar_header);
        mHeaderView.setOnRefreshListener(this);

        mFooterView = getViewbyId(R.id.similar_footer);
        mFooterView.setOnLoadListener(this);

        mBack = getViewbyId(R.id.similar_top_bar_back);
        mBack.setOnClickListener(this);

        mAdapter = new AdapterSimilar(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void clear() {

    }

    @Override
    public void show(ArrayList<SimilarInfo> data, Object args) {
        // Null or empty data shows the no-content view unless a load-more leaves earlier items in
        // the list, but the state switch below still runs with that data.
        if ((data == null || data.size() <= 0)
                && (state != LOADING || mAdapter.getData() == null || mAdapter.getData().isEmpty())) {    //暂无内容提示;
            mNoContent.showView(mSimilarContent, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
        } else {
            mNoContent.remove(mSimilarContent);
        }
        switch (state) {
            // Refresh empties the old list object and then swaps in the new data, or an empty list
            // when data is null. A later load-more therefore always has a list to append to.
            case REFRESH:
                mHeaderView.stopRefresh();
                if (mAdapter.getData() != null) {
                    mAdapter.getData().clear();
                }
                mAdapter.setData(data != null ? data : new ArrayList<SimilarInfo>());

                MyLog.v(TAG, "refresh data size = " + mAdapter.getData().size());
                break;
            case LOADING:
                mFooterView.stopLoad();
                // Appends to the current list, so the first page must have supplied a non-null,
                // modifiable list; a null data here adds nothing.
                if (data != null) {
                    mAdapter.getData().addAll(data);
                }
                MyLog.v(TAG, "loading data size = " + mAdapter.getData().size());
                break;
            // The initial result is set as given, so a null leaves the adapter empty, and a
            // following load-more appends to this same list object.
            case NORMAL:
                mAdapter.setData(data);
                break;
            default:
                break;
        }
        // Example: page 1 returns 20 items. Pulling up sets page 2 and LOADING, and 20 more items
        // give 40 rows after this notify.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public Presenter createPresent() {
        return new GeneralSimilarPresent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.similar_top_bar_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem returns the stored object, so setType below writes the fallback type into the
        // list item, where it stays for later taps.
        SimilarInfo info = mAdapter.getItem(position);

        if (TextUtils.isEmpty(info.getType())) {
            info.setType(getType());
        }

        // Rows with no type even after the fallback, or with no id, are ignored.
        if (TextUtils.isEmpty(info.getType())) {
            return;
        }
        if (TextUtils.isEmpty(info.getId())) {
            return;
        }

        // The record's id fills both id arguments, followed by its title and author and the
        // constant 10.
        CheckLiteratureType.toLiteraDetailWithTrack(mContext, info.getId(), info.getType(),
                info.getId(), info.getTitle(), info.getAuthor(), 10);
    }

    @Override
    public void handleMessage(Message message) {

    }

    @Override
    public void onLoad(BaseFooterView footerView) {
        state = LOADING;
        // The page is advanced before fetching, so load-more asks for the page after the last one
        // requested.
        mPage += 1;
        mPresent.fetch();
    }

    @Override
    public void onRefresh(BaseHeaderView headerView) {
        state = REFRESH;
        // Refresh restarts paging from page 1, so the next load-more asks for page 2.
        mPage = 1;
        mPresent.fetch();
    }
}
