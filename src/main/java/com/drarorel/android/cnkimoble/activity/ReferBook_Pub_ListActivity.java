/*
 * Shows a paged list of reference-book entries and opens the detail screen for a tapped entry.
 * onCreate builds the views, then initData reads the intent extras and getData requests page 1
 * through LiteratureDetailData, choosing the index kind by TAG. Each response arrives on handler
 * as a "result" string, and parseResult appends the parsed beans to list and refreshes the
 * adapter. The footer listener requests the next page while page * length is below totalCount.
 * These three fields are shared between the listener and the parser.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.adapter.Adapter_ReferBook_Pub_List;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.ReferBook_Pub_DetailBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.PublicationParseUtil;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 参考书列表
 *
 */
public class ReferBook_Pub_ListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;// 返回

    private TextView tittle;

    private Adapter_ReferBook_Pub_List adapter;

    private ArrayList<ReferBook_Pub_DetailBean> list;

    private ListView listView;
    private FrameLayout mFrameLayout;
    private LoadDataProgress progress;
    private ListView_FooterView view_footer;

    /**
     * Taken from the count of the first parsed bean, and zero until a response arrives. Before
     * that, the footer listener finds 15 < 0 false and reports no more pages.
     */
    private int totalCount;
    /**
     * One-based page number, raised before each extra request. With totalCount 40 and length 15:
     * 15 < 40 loads page 2, 30 < 40 loads page 3, then 45 >= 40 stops.
     */
    private int page = 1;
    private int length = 15;

    /**
     * All are copied from intent extras in initData. TAG selects which request getData sends.
     */
    private String id_2, itemColumn, filter, type, itemColumnCode, catalogCode, TAG;

    /**
     * Created on the main thread, so responses are handled on the UI thread. The payload is read
     * from the "result" key of the message bundle.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            parseResult(result);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referbook_pub_list);
        initView();
        initData();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mFrameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        progress = new LoadDataProgress(mContext);
        // Tapping the progress view's up control scrolls the list back to its first row. listView
        // is assigned further down, before any tap can happen.
        progress.setAddToUpClickListener(new LoadDataProgress.AddToUpClickListener() {

            @Override
            public void addToUpClick() {
                listView.setSelection(0);
            }
        });
        mFrameLayout.addView(progress);
        progress.setState(0);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);


        tittle = (TextView) findViewById(R.id.tv_tittle);
        listView = (ListView) findViewById(R.id.listview);
        view_footer = new ListView_FooterView(getApplicationContext());
        view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        view_footer.setOnFooterLoadingListener(new  ListView_FooterView.OnFooterLoadingListener() {
            @Override
            public void onFooterLoading() {
                // Only asks for another page while rows already requested (page * length) are
                // fewer than the server total.
                if (page * length < totalCount) {
                    page++;
                    getData();
                } else {
                    TipManager.getInstance().show(ReferBook_Pub_ListActivity.this, "-10184");
                    view_footer.setState(3);
                }
            }
        });
        // The footer is added before setAdapter, which older Android versions require for footers
        // to appear.
        listView.addFooterView(view_footer);
        list = new ArrayList<ReferBook_Pub_DetailBean>();
        adapter = new Adapter_ReferBook_Pub_List(mContext, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer occupies position list.size(), so taps on it are ignored here.
                if (position < list.size()) {
                    Intent intent = new Intent(ReferBook_Pub_ListActivity.this.mContext, ReferenceBook_DetailActivity.class);
                    // Passes "id" and "type", the two extras ReferenceBook_DetailActivity reads on
                    // start.
                    intent.putExtra("id", list.get(position).itemCode);
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once more than five rows have scrolled above the top, the progress view switches
                // to state 4. Otherwise it uses state 2.
                if (firstVisibleItem > 5) {
                    progress.setState(4);
                } else {
                    progress.setState(2);
                }


            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        id_2 = intent.getStringExtra("id");
        type = intent.getStringExtra("type");
        itemColumnCode = intent.getStringExtra("itemColumnCode");
        itemColumn = intent.getStringExtra("itemColumn");
        catalogCode = intent.getStringExtra("catalogCode");
        TAG = intent.getStringExtra("TAG");
        filter = intent.getStringExtra("filter");
        // The filter extra doubles as the screen title.
        tittle.setText(filter);
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // TAG must be supplied by the launching screen. Pinyin requests send filter, while stroke
        // and subject requests send catalogCode. Any other TAG sends nothing, and the progress
        // view stays in state 0.
        if (TAG.equals("PinYinIndexFragment1")) {
            try {
                LiteratureDetailData.getReferBookPinYinList(handler, id_2, type, filter, page, length);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (TAG.equals("StrokeIndexFragment")) {
            try {
                LiteratureDetailData.getReferBookStrokeList(handler, id_2, type, catalogCode, page, length);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (TAG.equals("SubjectClassifyIndexFragment")) {
            try {
                LiteratureDetailData.getReferBookSubjectList(handler, id_2, type, catalogCode, page, length);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 解析Json
     */
    private void parseResult(String result) {
        // Results are appended, not replaced, so successive pages accumulate in list. totalCount
        // is re-read from the first bean on every response.
        JournalListBean bean = GsonUtils.fromJson(result,
                JournalListBean.class);
        if (bean != null) {
            list.addAll(PublicationParseUtil
                    .parseReferBookPubInfo(bean));
            // An empty first response, or a failed parse, sets progress state 1 and footer state
            // 3. A later empty page with earlier rows kept still goes through the non-empty
            // branch.
            if (list.size() > 0) {
                totalCount = list.get(0).count;
                adapter.notifyDataSetChanged();
                progress.setState(2);
                view_footer.setState(1);
            }else{
                progress.setState(1);
                view_footer.setState(3);
            }
        }else{
            progress.setState(1);
            view_footer.setState(3);
        }
    }

    @Override
    public void onClick(View v) {
        // The join point is built before the click is handled. The finally block reports it even
        // if finish() throws.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
        try {
            switch (v.getId()) {

                case R.id.iv_back:
                    finish();
                    break;

                default:
                    break;
            }
        } finally {
            ViewClickedEventAspect.aspectOf().viewClicked(point);
        }
    }

    /**
     * Static part for onClick, set once by the static initializer before any click is handled.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    private static void ajc$preClinit() {
        Factory factory = new Factory("ReferBook_Pub_ListActivity.java", ReferBook_Pub_ListActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimoble.activity.ReferBook_Pub_ListActivity", "android.view.View", "view", "", "void"), 210);
    }

    static {
        ajc$preClinit();
    }
}
