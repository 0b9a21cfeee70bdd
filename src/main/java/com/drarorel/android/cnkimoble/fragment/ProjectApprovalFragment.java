/*
 * Shows a paged list of projects for the host activity's code, sorted by one of three server-side
 * orders that the user picks from a popup. Requests go out through getData with the current order
 * and page, and the reply string comes back through the handler into parseData. parseData replaces
 * the list or appends to it, updates the total-count text, and sets the progress and footer
 * states. A footer load-more callback and a sort change in the popup are the two triggers for a
 * new request, and both set currentPage and isLoadmore before calling getData.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.drarorel.android.cnkimoble.adapter.Adapter_Project_Approval;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PopWindowBean;
import com.drarorel.android.cnkimoble.bean.ProjectBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseMyLibraryUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ProjectApprovalFragment extends BaseFragment implements View.OnClickListener {

    private Adapter_Project_Approval adapter;
    /**
     * Sort expressions sent to the server, kept in the same index order as popList, so popup row i
     * selects orderList.get(i).
     */
    private List<String>orderList;
    private String currentOrder;
    private List<PopWindowBean> popList;
    private ImageView iv_triangle;
    private PopupWindow popupWindow;
    /**
     * Toggled on every popup open and every dismiss, and mirrored into the triangle icon's
     * selected state.
     */
    private boolean isSelect;
    private TextView publication_date, search_count;
    private ListView listView;
    private ArrayList<ProjectBean> list = new ArrayList<>();
    private LoadDataProgress progress;
    private ListView_FooterView view_footer;
    /**
     * One-based page number sent with each request; it is rolled back by one when a load-more
     * reply is empty or unparseable.
     */
    private int currentPage = 1;
    /**
     * Total row count reported by the last parsed reply, used both to decide whether more pages
     * exist and to choose the empty, short or long layout.
     */
    private int count;
    /**
     * Tells parseData to append the next reply to the list instead of clearing it; parseData
     * resets it after appending.
     */
    private boolean isLoadmore;
    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * creates the fragment, which lets parseData touch views directly; it expects the reply text
     * under the key "result".
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = msg.getData().getString("result");
            // 解析数据
            parseData(str);
        }
    };

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean isInflate) {
        return inflater.inflate(R.layout.fragment_project_approval, null);
    }

    public void initView() {
        super.initView();
        FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.frameLayout);
        progress = new LoadDataProgress(mActivity);
        frameLayout.addView(progress);
        progress.setState(1);
        progress.setAddToUpClickListener(new LoadDataProgress.AddToUpClickListener() {
            @Override
            public void addToUpClick() {
                // Scrolls back to the first row when the progress view's up control is tapped.
                listView.smoothScrollToPosition(0);
            }
        });
        search_count = (TextView) rootView.findViewById(R.id.search_count);
        String txt = mActivity.getString(R.string.search_count);
        search_count.setText(String.format(txt,0));
        publication_date = (TextView) rootView.findViewById(R.id.publication_date);
        RelativeLayout rl_publish_date = (RelativeLayout) rootView.findViewById(R.id.rl_publish_date);
        iv_triangle = (ImageView) rootView.findViewById(R.id.iv_triangle);
        listView = (ListView) rootView.findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position check skips the footer row, which sits at index list.size() and has
                // no bean behind it.
                if (position >= 0 && position < list.size()) {
                    ProjectBean projectBean = list.get(position);
                    Intent intent = new Intent(mActivity, ProjectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("project", projectBean);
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
                // Switches the progress view to state 4 once the first visible row is past index
                // 5, and back to state 2 near the top.
                if (firstVisibleItem > 5) {
                    progress.setState(4);
                } else {
                    progress.setState(2);
                }

            }
        });
        adapter = new Adapter_Project_Approval(mActivity, list);
        // footView
        view_footer = new ListView_FooterView(mActivity);
        view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            @Override
            public void onFooterLoading() {
                //判断是否还有数据
                if (currentPage  * 9 < count) {
                    // Reached only while currentPage * 9 is below count; with count 20, pages 2
                    // and 3 load, then 3 * 9 = 27 is not below 20 and the no-more-data message is
                    // shown instead.
                    currentPage++;
                    isLoadmore = true;
                    getData();
                } else {
                    String str = mActivity.getString(R.string.no_more_data);
                    CommonUtils.show(mActivity,str);
                    view_footer.setState(3);
                }
            }
        });
        // The footer is added before setAdapter, because ListView has long required footers to be
        // registered before the adapter is set.
        view_footer.setState(3);
        listView.addFooterView(view_footer);
        listView.setAdapter(adapter);
        rl_publish_date.setOnClickListener(this);
    }

    public void initData() {
        super.initData();
        // popList holds the labels shown in the sort popup; the first entry starts selected to
        // match currentOrder.
        popList = new ArrayList<>();
        orderList =new ArrayList<>();
        PopWindowBean p1 = new PopWindowBean();
        p1.text = mActivity.getString(R.string.project_year);
        p1.isSelect = true;
        PopWindowBean p2 = new PopWindowBean();
        p2.text = mActivity.getString(R.string.achieve_count_);
        p2.isSelect = false;
        PopWindowBean p3 = new PopWindowBean();
        p3.text = mActivity.getString(R.string.funds_);
        p3.isSelect = false;
        popList.add(p1);
        popList.add(p2);
        popList.add(p3);
        orderList.add("CreateYear desc");
        orderList.add("ReleAchievements desc");
        orderList.add("FundAchievements desc");
        currentOrder = orderList.get(0);
        // The first request uses page 1 and the year order, and it clears the list when its reply
        // arrives because isLoadmore is still false.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_publish_date:
                showPopWindow(v);
                // Called after showPopWindow; when that call closed an open popup, its dismiss
                // listener has already toggled the arrow once.
                isSelect();
                isPopShow(true);
                break;
        }
    }

    private void isSelect() {
        isSelect = !isSelect;
        iv_triangle.setSelected(isSelect);
    }

    private void isPopShow(boolean isShow) {
        if(isShow) {
            publication_date.setTextColor(mActivity.getResources().getColor(R.color.brown));
        }else {
            publication_date.setTextColor(mActivity.getResources().getColor(R.color.text_normal_light));
        }
    }

    private void getData() {
        progress.setState(0);
        // The host activity must be a ProjectCustomDetailActivity, or this cast throws; its code
        // picks which project set is queried.
        String code = ((ProjectCustomDetailActivity)mActivity).getCode();
        try {
            // The handler passed here is the one whose messages are parsed; the field list names
            // the columns requested for each row.
            MyLibraryODataUtil.getProjectDataTest(handler,code,"0","Title,Nature,Status,Contributor,EndDate,Date,Link,LinkName,SubjectName,Level,Organizer,Auditor,Contacts,Creator,CreateYear,TotalAmount1,ReleAchievements,FundAchievements,SubjectCode",
                    currentOrder,currentPage,0,"");
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure no request is sent, so the progress view is moved out of its
            // loading state.
            progress.setState(1);
            LogSuperUtil.i("project_attention","e="+e);
        }
    }

    private void parseData(String str) {
        // A null result, for example from a reply that does not parse, takes the outer else branch
        // and rolls the page back.
        JournalListBean journalListBean = GsonUtils.fromJson(str, JournalListBean.class);
        // 解析json数据
        if (journalListBean != null) {
            count = journalListBean.Count;
            search_count.setText(String.format(mActivity.getString(R.string.search_count),count));
            ArrayList<JournalListBean.JournalBean> beans = journalListBean.Rows;
            ArrayList<ProjectBean> pBeans = new ArrayList<>();
            if (beans != null) {
                for (JournalListBean.JournalBean h : beans) {
                    ProjectBean pb = JsonParseMyLibraryUtil.parse2ProjectBean(h.Cells);
                    pBeans.add(pb);
                }
                // A fresh query replaces the rows and scrolls to the top, while a load-more reply
                // only clears the flag so its rows are appended.
                if (!isLoadmore) {
                    list.clear();
                    listView.smoothScrollToPosition(0);
                }else {
                    isLoadmore = false;
                }
                list.addAll(pBeans);
                adapter.notifyDataSetChanged();
                // With no results, the list is hidden and a tip is shown; the list is not shown
                // again until a later reply reports a nonzero count.
                if (count == 0) {
                    listView.setVisibility(View.GONE);
                    progress.setState(1);
                    view_footer.setState(3);
                    TipManager.getInstance().show(getActivity(), "-10187");
                }else if (count <=15 && count >0){
                    listView.setVisibility(View.VISIBLE);
                    view_footer.setState(3);
                    progress.setState(2);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    view_footer.setState(1);
                    progress.setState(2);
                }
            } else {
                // A reply with no Rows array hides the list, and a failed load-more step goes back
                // a page and re-enables the footer so the same page can be requested again.
                listView.setVisibility(View.GONE);
                progress.setState(1);
                if (currentPage > 1){
                    currentPage--;
                    view_footer.setLoadMoreEnable();
                }
            }
        } else {
            progress.setState(1);
            if (currentPage > 1){
                currentPage--;
                view_footer.setLoadMoreEnable();
            }
        }
    }


    private void showPopWindow(View parent) {
        // A second tap while the popup is open only closes it; the dismiss listener then restores
        // the arrow and the label color.
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        View contentView = View.inflate(mActivity, R.layout.pop_pafragment, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Runs on every dismiss, including the one made after a row is picked, so the arrow and
        // label color always return to their closed look.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                isSelect();
                isPopShow(false);
            }
        });
        ListView listView = (ListView) contentView.findViewById(R.id.listview);
        Adapter_PopWindow adapter = new Adapter_PopWindow(mActivity, popList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks only the tapped row as selected and, for that row, starts a new query with
                // its sort order from page 1, replacing the current rows.
                for (int i = 0; i < popList.size(); i++) {
                    if (i == position) {
                        popList.get(i).isSelect = true;
                        // Changing the sort issues a new query starting again from the first
                        // page.
                        currentOrder = orderList.get(i);
                        currentPage = 1;
                        isLoadmore = false;
                        getData();
                    } else {
                        popList.get(i).isSelect = false;
                    }
                }
                try {
                    popupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The header label takes the chosen row's text after the popup has been closed.
                publication_date.setText(popList.get(position).text);
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background lets outside touches reach the window's dismiss handling together
        // with the focusable and outside-touchable settings.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        popupWindow.showAsDropDown(parent, -popupWindow.getWidth() + parent.getWidth(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a popup that is still showing so it is not left attached when the fragment is
        // destroyed.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                try {
                    popupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                popupWindow = null;
            }
        }
    }
}
