/*
 * Shows a paged, sortable list of scholars ranked within the research field given by the
 * "research_field" intent extra. getData requests one page through AchieveLibData using the
 * current order and page. The reply arrives on the handler, which passes its string to parseData
 * to fill the shared list behind the adapter. The footer's loading callback advances page while
 * more rows remain, and the sort popup resets page to 1 before requesting again. isLoadmore tells
 * parseData whether to append to the list or replace it, and the progress view and footer states
 * follow each request's outcome.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.AchieveLibData;
import com.drarorel.android.cnkimoble.adapter.Adapter_ResearchStatus;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.JsonParseAchieveLib;
import com.drarorel.android.cnkimoble.bean.ScholarInfoBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * <b>功能描述：</b>当前领域科研现状
 */

public class ResearchStatusActivity extends BaseActivity {
    @ViewInject(R.id.tv_sore)
    private TextView tvSore;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.iv_triangle)
    private ImageView ivTriangle;
    /**
     * One-based page number sent with each request; onFooterLoading advances it and a sort change
     * resets it to 1.
     */
    private int page = 1;
    private LoadDataProgress progress;
    @ViewInject(R.id.listview)
    private ListView listView;
    /*学者信息*/
    private ArrayList<ScholarInfoBean> list;
    private Adapter_ResearchStatus adapter;
    /**
     * Total result count from the last reply, compared with page * 10 to decide whether another
     * page exists.
     */
    private int count = 0;
    /**
     * ListView底部加载更多布局
     */
    private ListView_FooterView view_footer;
    /**
     * 判断是否是加载更多标识
     */
    private boolean isLoadmore;
    /**
     * 不同排序
     */
    private PopupWindow popWindow;
    /**
     * Order clauses indexed 0 to 3 as publication count, citation count, H-index and G-index;
     * MyClickListener picks them by index, so these positions must stay in this order.
     */
    private ArrayList<String> orderList = new ArrayList<String>();
    /**
     * Order clause sent with every request; it starts as the publication-count entry.
     */
    private String order;
    //	Handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Takes the reply string from msg.obj; the cast expects the request to post a String.
            String data = (String) msg.obj;
            parseData(data);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_research_status);
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
//		按照发表量排序
        orderList.add("ARTICLECNT desc");
//		按照引用量排序
        orderList.add("CITEDCNT desc");
//		按照H-index排序
        orderList.add("HINDEX desc");
//		按照G-index排序
        orderList.add("GINDEX desc");
//		默认排序
        order = orderList.get(0);
//		加载进度布局
        FrameLayout layout = (FrameLayout) findViewById(R.id.frameLayout);
        progress = new LoadDataProgress(getApplicationContext());
        // The progress view's up control scrolls the list back to the first row.
        progress.setAddToUpClickListener(new LoadDataProgress.AddToUpClickListener() {
            @Override
            public void addToUpClick() {
                listView.smoothScrollToPosition(0);
            }
        });
        progress.setState(0);
        layout.addView(progress);

        list = new ArrayList<ScholarInfoBean>();
        adapter = new Adapter_ResearchStatus(mContext, list);

//		底部加载更多
        view_footer = new ListView_FooterView(getApplicationContext());
        view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

            @Override
            public void onFooterLoading() {
                // Assumes ten rows per page: with count 25, page 2 gives 20 < 25, so page 3 is
                // requested; at page 3, 30 < 25 fails and the footer switches to state 3.
                if (page * 10 < count) {
                    page++;
                    getData();
                    // parseData reads this flag only when the reply is handled through the
                    // handler, so setting it after the call still takes effect there.
                    isLoadmore = true;
                } else {
                    view_footer.setState(3);
                    isLoadmore = false;
                }
            }
        });
        // The footer starts in state 4, the same state parseData uses when the field has no
        // results.
        view_footer.setState(4);
        listView.addFooterView(view_footer);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Delegates to the public onItemClick below, whose bounds check filters out the
                // footer row.
                ResearchStatusActivity.this.onItemClick(parent, view, position, id);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Past the fifth row the progress view goes to state 4, and any smaller nonzero
                // first row sets state 2; at row 0 the state is left unchanged.
                if (firstVisibleItem > 5)
                    progress.setState(4);
                else if (firstVisibleItem > 0)
                    progress.setState(2);
            }
        });

//		设置标题
        setTitle();
//		数据请求
        getData();
    }

    private void setTitle() {
        String research_field = getIntent().getStringExtra("research_field");
        if (!TextUtils.isEmpty(research_field)) {
            // The title becomes the field name followed by a fixed suffix string; with no field,
            // the layout's own title text stays.
            tvTitle.setText(research_field + getApplication().getResources().getString(R.string
                    .currentfield_research_status));
        }
    }

    /**
     * 当前领域科研现状数据请求
     */
    private void getData() {
        // State 0 is shown for every request, including load-more and sort changes.
        progress.setState(0);
        String field = getIntent().getStringExtra("research_field");
        // Without a field no request is made, so the handler never fires, and progress goes to
        // state 1.
        if (TextUtils.isEmpty(field)) {
            progress.setState(1);
            return;
        }
        try {
            AchieveLibData.getFeildRank(handler, field, order, page, 0);
        } catch (UnsupportedEncodingException e) {
            // An encoding failure is only logged, and progress stays in state 0.
            e.printStackTrace();
        }

    }

    /**
     * 解析数据
     *
     * @param data JSON字符串
     */
    private void parseData(String data) {
        progress.setState(2);
        JournalListBean bean = GsonUtils.fromJson(data, JournalListBean.class);
        // A null result from GsonUtils is handled like an empty reply in the else branch below.
        if (bean != null) {
            count = bean.Count;
            ArrayList<ScholarInfoBean> scholar = JsonParseAchieveLib.parseScholarInfoList(bean);
            // A zero total puts the footer back in its initial state 4 and progress in state 1;
            // any other total sets footer state 1.
            if (count == 0) {
                progress.setState(1);
                view_footer.setState(4);
            } else
                view_footer.setState(1);

            if (null != scholar && scholar.size() > 0) {
                // A first page or a re-sort replaces the list and scrolls to the top; a load-more
                // reply appends and clears the flag, so the next plain request replaces again.
                if (!isLoadmore) {
                    list.clear();
                    listView.smoothScrollToPosition(0);
                } else
                    isLoadmore = false;
                list.addAll(scholar);
                adapter.notifyDataSetChanged();
            } else {
                // An empty page clears the flag and sets footer state 3, the same end-of-list
                // state onFooterLoading uses.
                isLoadmore = false;
                progress.setState(1);
                view_footer.setState(3);
            }
        } else {
            isLoadmore = false;
            progress.setState(1);
            view_footer.setState(3);
        }

    }

    //	按钮点击事件
    public void onClick(View view) {
        // Matches the clicked view by id: back closes the screen, and the sort bar opens the order
        // popup.
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_sore) {
            //	显示下拉列表
            showPopWindow(view);
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer sits at position list.size(), so this check keeps footer clicks from opening
        // a scholar page.
        if (position >= 0 && position < list.size()) {
            Intent intent = new Intent(mContext, ScholarHomePageActivity.class);
            // The scholar's code is handed to the home page as the "code" extra.
            intent.putExtra("code", list.get(position).code);
            startActivity(intent);
        }
    }

    /**
     * 显示下拉框
     */
    private void showPopWindow(View view) {
//		下拉框显示，箭头朝上
        ivTriangle.setBackground(getResources().getDrawable(R.mipmap.triangle_up_blue));
        // The popup and its listeners are built on first use and reused on later calls.
        if (popWindow == null) {

            View popView = View.inflate(getApplicationContext(), R.layout
                    .current_field_research_status_sore, null);
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT);
//			下拉框消失，箭头朝下
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ivTriangle.setBackground(getResources().getDrawable(R.mipmap.triangle_down_blue));
                }
            });
            TextView tv_pub_sore = (TextView) popView.findViewById(R.id.tv_pub_sore);
            TextView tv_cited_sore = (TextView) popView.findViewById(R.id.tv_cited_sore);
            TextView tv_Gindex_sore = (TextView) popView.findViewById(R.id.tv_Gindex_sore);
            TextView tv_Hindex_sore = (TextView) popView.findViewById(R.id.tv_Hindex_sore);
            tv_pub_sore.setOnClickListener(new MyClickListener());
            tv_cited_sore.setOnClickListener(new MyClickListener());
            tv_Gindex_sore.setOnClickListener(new MyClickListener());
            tv_Hindex_sore.setOnClickListener(new MyClickListener());
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);
            // A non-null background, together with focusable and outside-touchable, lets an
            // outside touch close the popup, which fires the dismiss listener that flips the arrow
            // back down.
            popWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        }

        // Right-aligns the popup under the anchor: a 300 px anchor and 200 px content give xOffset
        // 100. yOffset lifts it 14 dp so that it overlaps the anchor's bottom edge.
        int xOffset = view.getWidth() - popWindow.getContentView().getMeasuredWidth();
        int yOffset = -com.drarorel.android.cnkimoble.view.ViewUtils.dip2px(mContext, 14);
        popWindow.showAsDropDown(view, xOffset, yOffset);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清除所有Handler消息
        handler.removeCallbacksAndMessages(null);
        // Pending handler messages were dropped above, so parseData cannot run on a destroyed
        // screen; an open popup is also dismissed here.
        if (null != popWindow && popWindow.isShowing()) {
            try {
                popWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            popWindow = null;
        }
    }

    /**
     * Handles the four sort options: each click sets order and the label text, closes the popup
     * and restarts from page 1, and parseData then replaces the list with the first page of the
     * new order while isLoadmore is false.
     */
    private class MyClickListener implements View.OnClickListener {
        private int resId;

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_pub_sore) {
                //	发表量排序
                order = orderList.get(0);
                resId = R.string.publish_sore;
            } else if (id == R.id.tv_cited_sore) {
                //	引用量排序
                order = orderList.get(1);
                resId = R.string.cited_sore;
            } else if (id == R.id.tv_Hindex_sore) {
                //	H-index排序
                order = orderList.get(2);
                resId = R.string.Hindex_sore;
            } else if (id == R.id.tv_Gindex_sore) {
                //	G-index排序
                order = orderList.get(3);
                resId = R.string.Gindex_sore;
            }
            try {
                popWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvSore.setText(getResources().getString(resId));
            // Resetting page keeps the next footer check counting from the first page of the new
            // order.
            page = 1;
            getData();
        }
    }
}
