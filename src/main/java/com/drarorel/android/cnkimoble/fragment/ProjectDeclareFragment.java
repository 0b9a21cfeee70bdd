/*
 * Shows a paged list of project records for the host activity's code. getData sends a request
 * through MyLibraryODataUtil with the handler, whose handleMessage passes the returned JSON to
 * parseData. parseData fills the shared list behind the adapter and sets the footer and progress
 * states. initView builds the list, its footer and the progress view; initData prepares the two
 * sort options and requests the first page. A footer load moves to the next page and sets
 * isLoadmore so the result is appended. Picking a sort option in the popup restarts at page 1 and
 * replaces the list.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.MyLibraryODataUtil;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.activity.ProjectActivity;
import com.drarorel.android.cnkimoble.activity.ProjectCustomDetailActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_PopWindow;
import com.drarorel.android.cnkimoble.adapter.Adapter_Project_Declare;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PopWindowBean;
import com.drarorel.android.cnkimoble.bean.ProjectBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseMyLibraryUtil;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * @filename ProjectDeclareFragment.java
 * @function 项目界面申报
 */
public class ProjectDeclareFragment extends BaseFragment implements View.OnClickListener {
    private ListView_FooterView view_footer;
    private Adapter_Project_Declare adapter;
    /**
     * count is the total reported by the last parsed response; currentPage starts at 1 and is
     * paired with a page size of 15 in the footer check.
     */
    private int count, currentPage = 1;
    private ListView listView;
    private ImageView iv_triangle;
    private TextView search_count, publication_date;
    private PopupWindow popupWindow;
    /**
     * isSelect mirrors the triangle's selected state; isLoadmore marks that the next response is a
     * further page to append rather than a new result set.
     */
    private boolean isSelect, isLoadmore;
    /**
     * list1 holds the popup labels and list3 the order strings at the same indexes, so a popup
     * position picks both a label and a sort order.
     */
    private List<PopWindowBean> list1;
    private List<String> list3;
    private String currentOrder;
    //进度条
    private LoadDataProgress progress;
    /**
     * Backs the adapter directly, so every change here must be followed by notifyDataSetChanged.
     */
    private ArrayList<ProjectBean> list = new ArrayList<>();

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The request result arrives as the "result" string in the message bundle, so parsing
            // and all UI updates run on this handler's thread.
            String result = msg.getData().getString("result");
            parseData(result);
        }
    };

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean savedInstanceState) {
        return inflater.inflate(R.layout.fragment_project_declare, null);
    }

    @Override
    public void initView() {
        super.initView();
        FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.frameLayout);
        progress = new LoadDataProgress(mActivity);
        frameLayout.addView(progress);
        progress.setState(1);
        progress.setAddToUpClickListener(new LoadDataProgress.AddToUpClickListener() {
            @Override
            public void addToUpClick() {
                listView.smoothScrollToPosition(0);
            }
        });

        search_count = (TextView) rootView.findViewById(R.id.search_count);
        String search_str = mActivity.getString(R.string.search_count);
        // The count label shows zero until the first response supplies a real total.
        int temp = 0;
        search_count.setText(String.format(search_str, temp));
        publication_date = (TextView) rootView.findViewById(R.id.publication_date);
        RelativeLayout rl_publish_data = (RelativeLayout) rootView.findViewById(R.id.rl_publish_data);
        iv_triangle = (ImageView) rootView.findViewById(R.id.iv_triangle);

        listView = (ListView) rootView.findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is a list row after the items, so tapping it gives position ==
                // list.size(); the bounds check ignores that tap.
                if (position >= 0 && position < list.size()) {
                    ProjectBean bean = list.get(position);
                    Intent intent = new Intent(mActivity, ProjectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("project", bean);
                    intent.putExtras(bundle);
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

                // Once more than five rows have scrolled past the top, the progress view switches
                // to its other state; its addToUpClick callback scrolls back to row 0.
                if (firstVisibleItem > 5) {
                    progress.setState(4);
                } else {
                    progress.setState(2);
                }
            }
        });
        adapter = new Adapter_Project_Declare(mActivity, list);

        view_footer = new ListView_FooterView(mActivity);
        Drawable drawable = getResources().getDrawable(R.drawable.progress_circular);
        view_footer.setFooterProgressBarDrawable(drawable);
        view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            @Override
            public void onFooterLoading() {
                //前面的总数小于搜索的总数，则进行加载
                if (currentPage * 15 < count) {
                    // With count 40: on page 1, 15 < 40 loads page 2; on page 2, 30 < 40 loads
                    // page 3; on page 3, 45 is not below 40, so the no-more-data message is shown
                    // instead.
                    currentPage++;
                    isLoadmore = true;
                    //加载更多逻辑在此执行
                    getData();
                } else {
                    CommonUtils.show(mActivity, mActivity.getString(R.string.no_more_data));
                    view_footer.setState(3);
                }
            }
        });
        view_footer.setState(3);
        // The footer is added before the adapter is set, the order that older ListView versions
        // require for footers.
        listView.addFooterView(view_footer);
        listView.setAdapter(adapter);
        rl_publish_data.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();

        // Index 0 (publication date, descending) starts out selected; index 1 sorts by end date.
        list1 = new ArrayList<>();
        list3 = new ArrayList<>();
        PopWindowBean bean1 = new PopWindowBean();
        bean1.text = mActivity.getString(R.string.publication_date);
        bean1.isSelect = true;
        PopWindowBean bean2 = new PopWindowBean();
        bean2.text = mActivity.getString(R.string.end_date_);
        bean2.isSelect = false;
        list1.add(bean1);
        list1.add(bean2);
        list3.add("Date desc");
        list3.add("EndDate desc");

        // The first request always uses the default order at index 0.
        currentOrder = list3.get(0);
        //请求数据
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_publish_data:
                showPopWindow(v);
                //方块箭头的切换
                isSelect();
                isPopShow(true);
                break;
        }
    }

    /**
     * Called once when the popup opens and again from its dismiss listener, so the triangle flips
     * back after each open/close cycle.
     */
    private void isSelect() {
        isSelect = !isSelect;
        iv_triangle.setSelected(isSelect);
    }

    private void isPopShow(boolean isShow) {
        if (isShow) {
            publication_date.setTextColor(mActivity.getResources().getColor(R.color.brown));
        } else {
            publication_date.setTextColor(mActivity.getResources().getColor(R.color.text_normal_light));
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        progress.setState(0);
        // The host activity must be a ProjectCustomDetailActivity, or this cast throws
        // ClassCastException.
        String code = ((ProjectCustomDetailActivity) mActivity).getCode();
        try {
            // Sends the current order and page; the response is delivered later through the
            // handler, not returned here.
            MyLibraryODataUtil.getProjectDataTest(handler, code, "1", "Title,Nature,Status,Contributor,EndDate,Date,Link,LinkName,SubjectName,Level,Organizer," +
                    "Auditor,Contacts,Creator,CreateYear,TotalAmount1,ReleAchievements,FundAchievements,SubjectCode", currentOrder, currentPage, 0, "");
        } catch (UnsupportedEncodingException e) {
            // No request was sent, so the progress view is reset here instead of in parseData.
            progress.setState(1);
            e.printStackTrace();
        }
    }

    /**
     * 解析数据
     *
     * @param result
     */
    private void parseData(String result) {
        // A null result means the response could not be parsed; the outer else branch then handles
        // it like a failed request.
        JournalListBean journalListBean = GsonUtils.fromJson(result, JournalListBean.class);
        if (journalListBean != null) {
            count = journalListBean.Count;
            search_count.setText(String.format(mActivity.getString(R.string.search_count), count));

            ArrayList<JournalListBean.JournalBean> journalBeanArrayList = journalListBean.Rows;
            ArrayList<ProjectBean> temp = new ArrayList<>();
            if (journalBeanArrayList != null) {
                for (JournalListBean.JournalBean journalBean : journalBeanArrayList) {
                    ProjectBean project = JsonParseMyLibraryUtil.parse2ProjectBean(journalBean.Cells);
                    temp.add(project);
                }
                // A fresh load replaces the list and scrolls to the top; a load-more response
                // appends and clears the flag for the next request.
                if (!isLoadmore) {
                    //会回到顶部
                    list.clear();
                    listView.smoothScrollToPosition(0);
                } else {
                    isLoadmore = false;
                }
                list.addAll(temp);
                adapter.notifyDataSetChanged();
                // Zero results hide the list and show a tip. Up to 15 results fit on one page, so
                // the footer stays off. Any larger total enables the footer for more pages.
                if (count == 0) {
                    listView.setVisibility(View.GONE);
                    progress.setState(1);
                    view_footer.setState(3);
                    TipManager.getInstance().show(getActivity(),"-10187");
                } else if (count <= 15 && count > 0) {
                    listView.setVisibility(View.VISIBLE);
                    view_footer.setState(3);
                    progress.setState(2);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    view_footer.setState(1);
                    progress.setState(2);
                }
            } else {
                listView.setVisibility(View.GONE);
                progress.setState(1);
                // A failed later page rolls currentPage back, so the next footer load asks for the
                // same page again.
                if (currentPage > 1) {
                    currentPage--;
                    view_footer.setLoadMoreEnable();
                }
            }
        } else {
            progress.setState(1);
            if (currentPage > 1) {
                currentPage--;
                view_footer.setLoadMoreEnable();
            }
        }
    }

    private void showPopWindow(View v) {
        // A second tap while the popup is showing only closes it; the dismiss listener then
        // restores the triangle and the text colour.
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        View contentView = View.inflate(mActivity, R.layout.pop_pafragment, null);
        // A new window is built on each open, with a listener that undoes the open-state styling
        // set in onClick.
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isSelect();
                isPopShow(false);
            }
        });
        ListView listView = (ListView) contentView.findViewById(R.id.listview);
        listView.setAdapter(new Adapter_PopWindow(mActivity, list1));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks only the tapped option as selected; the reload runs once, when the loop
                // reaches that index.
                for (int i = 0; i < list1.size(); i++) {
                    if (i == position) {
                        list1.get(i).isSelect = true;
                        currentOrder = list3.get(position);
                        // a new order starts again from the first page
                        currentPage = 1;
                        isLoadmore = false;
                        getData();
                    } else {
                        list1.get(i).isSelect = false;
                    }
                }

                try {
                    popupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                publication_date.setText(list1.get(position).text);
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Setting a background lets outside touches and the back key dismiss the window on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        int x = -popupWindow.getWidth() + v.getWidth();
        popupWindow.showAsDropDown(v, x, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a window that is still showing so it does not outlive the fragment.
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            popupWindow = null;
        }
    }
}
