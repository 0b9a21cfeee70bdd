/*
 * Shows the workbench as a pull-to-refresh list of grouped items and keeps a copy of those items
 * in the local database. The server's grouped list is fetched when data is first loaded and on
 * each pull. A success code of 0 starts SaveWorkItemtTask, which rewrites the stored items while
 * carrying over each item's stored status. It then starts WorkbenchTask, which reads the items
 * back from the database into the adapter. Resuming the fragment runs WorkbenchTask alone, so the
 * list reloads from the database without a network call.
 */
package com.android.app.ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.app.db.MyDataBase;
import com.android.app.global.UrlData;
import com.android.app.ui.activity.WorkbenchMoreItem;
import com.android.app.ui.adapter.ListGridLayoutAdapter;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.drarorel.android.cnkimoble.view.XlistView.XListView;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.android.util.MyLog;
import com.android.util.ObjectFactory;
import com.baidu.mobstat.StatService;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WorkbenchListGridlayoutFragment extends MyBaseFragment {


    // 定义工作台的列表
    private XListView workListView;
    /**
     * Created on the first WorkbenchTask result and updated through setListGridData after that.
     */
    private ListGridLayoutAdapter listAdapter;

    // 定义工作台的表
    private List<Map<String, Object>> workItemList;
    private MyDataBase mDataBase;
    private Context mContext;
    private List<Map<String, Object>> temWorkItemList;

    @Override
    public int getRootViewId() {
        // mContext is assigned here, not in onAttach; initView, the handlers and the tasks read
        // it, so this call must come before them.
        mContext = getActivity();

        return R.layout.f_workbench_listviewgridlayout;
    }

    @Override
    public void initView(View rootView, @Nullable Bundle savedInstanceState) {

        mDataBase = MyDataBase.getInstance(getActivity());

        workListView = (XListView) rootView.findViewById(R.id.workbench_list);
        View addBtn = rootView.findViewById(R.id.add_work_item);
        addBtn.setOnClickListener(onClickListener);

        workListView.setPullRefreshEnable(true);
        // Load-more is off, so a pull to refresh is what reaches requestWorkItem.
        workListView.setPullLoadEnable(false);

        workListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                requestWorkItem();
            }

            @Override
            public void onLoadMore() {
                requestWorkItem();
            }
        });

        RelativeLayout top = (RelativeLayout) rootView.findViewById(R.id.main_ll_boxtop_contacts);
        setBackColor(mContext, top);
    }


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        workItemList = ObjectFactory.newArrayList();
        temWorkItemList = ObjectFactory.newArrayList();
        // The first request uses workbenchHandler, which does not stop the list's indicators on
        // failure; later pulls use workitemHandler.
        requestWorkItemFirst();
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            HashMap<String, String> params = new HashMap<String, String>();

            switch (v.getId()) {
                case R.id.add_work_item:
                    // Opens WorkbenchMoreItem with no extras.
                    IntentUtil.startActivity(mContext, WorkbenchMoreItem.class, null);
                    break;

                default:
                    break;
            }
        }

    };

    private BaseHttpHandler workbenchHandler = new BaseHttpHandler() {

        @Override
        protected void onMessageHandle(Message msg) {

            Map map = (Map) msg.obj;
            String code = MapUtil.getString(map, "errcode");

            // Only code 0 counts as success here; any other code or an exception leaves the list
            // as it is.
            if ("0".equals(code)) {
                List<Map<String, Object>> allWorkItemList = MapUtil.getList(map, "bizGroups");
                SaveWorkItemtTask task = new SaveWorkItemtTask(allWorkItemList);
                task.execute();
            }
        }

        @Override
        protected void onExceptionHandle(Message msg) {
            super.onExceptionHandle(msg);

        }
    };

    private void requestWorkItemFirst() {
        String url = (String) UrlData.getUrlData().get("BUSINESS_GROUPED_LIST");
        HttpAsyncTask task = TaskFactory.createTask(workbenchHandler, url);
        HttpController.getInstance().execute(task);
    }

    private void requestWorkItem() {
        String url = (String) UrlData.getUrlData().get("BUSINESS_GROUPED_LIST");
        HttpAsyncTask task = TaskFactory.createTask(workitemHandler, url);
        HttpController.getInstance().execute(task);
    }

    private BaseHttpHandler workitemHandler = new BaseHttpHandler() {

        @Override
        protected void onMessageHandle(Message msg) {

            Map obj = (Map) msg.obj;
            String code = MapUtil.getString(obj, "errcode");
            if ("0".equals(code)) {
                List<Map<String, Object>> allWorkItemList = MapUtil.getList(obj, "bizGroups");
                MyLog.d("WWW===工作台数据:" + allWorkItemList);
                SaveWorkItemtTask task = new SaveWorkItemtTask(allWorkItemList);
                task.execute();
            } else {
                // A non-zero code stops both indicators here, because no task will run to stop
                // them.
                workListView.stopLoadMore();
                workListView.stopRefresh();
            }
        }

        @Override
        protected void onExceptionHandle(Message msg) {
            MyLog.d("WWW==没有网络");
            super.onExceptionHandle(msg);
            workListView.stopLoadMore();
            workListView.stopRefresh();
        }
    };

    /**
     * Does the database writes off the main thread and then hands off to WorkbenchTask.
     */
    private class SaveWorkItemtTask extends AsyncTask<Void, Void, Void> {

        private List<Map<String, Object>> workList;
        private boolean isDBEmpty = false;

        public SaveWorkItemtTask(List<Map<String, Object>> allWorkItemList) {
            this.workList = allWorkItemList;
        }

        @Override
        protected Void doInBackground(Void... paramVarArgs) {
            // Read before the delete below, so the old statuses can still be carried over.
            List<Map<String, String>> allWorkItem = mDataBase.getAllWorkItem();
            if (allWorkItem.size() == 0 || allWorkItem.isEmpty()) {
                isDBEmpty = true;
            }

            // Runs after the read above and before the saves below, so the statuses come from the
            // previous contents.
            mDataBase.delWorkBenchItem();
            int num = 0;
            int i = 0;
            // num counts groups, empty ones included; i counts items across all groups and is
            // never reset, so a group of 3 followed by a group of 2 gives itemsort 0,1,2 then 3,4.
            for (Map _workitemList : workList) {

                // An empty group map adds no items but still advances num.
                if (_workitemList.size() == 0) {
                } else {

                    String groupName = MapUtil.getString(_workitemList, "groupName");
                    String groupsort = MapUtil.getString(_workitemList, "groupsort");
                    List itemlist = MapUtil.getList(_workitemList, "businesses");
                    Iterator<Map<String, Object>> workIterator = itemlist.iterator();
                    while (workIterator.hasNext()) {
                        Map<String, Object> workitemone = workIterator.next();

                        if (!isDBEmpty) {
                            String businessId = MapUtil.getString(workitemone, "businessId");
                            // Looks up the stored status by businessId; a status that is found is
                            // copied onto the item so it survives the rewrite.
                            String status = getWorkStatus(allWorkItem, businessId);
                            if (status != "" && status != null) {
                                workitemone.put("status", status);
                            }
                        }

                        workitemone.put("groupsort", String.valueOf(num));
                        workitemone.put("itemsort", String.valueOf(i++));

                        workitemone.put("groupName", groupName);
                        // Put after the index value above, so the stored groupsort is the server's
                        // value for the group.
                        workitemone.put("groupsort", groupsort);
                        mDataBase.saveWorkbenchItem(workitemone);
                    }

                }
                num++;
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            new WorkbenchTask().execute();
        }

    }

    /**
     * Scans every stored row and returns the status of the last row whose businessId matches, or
     * an empty string when none does.
     */
    private String getWorkStatus(List<Map<String, String>> allWorkItem, String businessName) {
        String status = "";
        for (Map<String, String> map : allWorkItem) {
            if (MapUtil.getString(map, "businessId").equals(businessName)) {
                status = MapUtil.getString(map, "status");
            }
        }
        return status;
    }

    private class WorkbenchTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... paramVarArgs) {
            temWorkItemList.clear();
            temWorkItemList = mDataBase.getWorkItem();
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Reads the stored items again, on the main thread, for the adapter.
            workItemList = mDataBase.getWorkItem();
            HashMap<String, Object> AddHash = new HashMap<String, Object>();
            // An empty map goes in at index 0, so the adapter's first row carries no item data and
            // stored items start at position 1.
            workItemList.add(0, AddHash);
            if (listAdapter == null) {
                listAdapter = new ListGridLayoutAdapter(mContext, workItemList);
                workListView.setAdapter(listAdapter);
            } else {
                listAdapter.setListGridData(workItemList);
            }
            workListView.stopLoadMore();
            // Ends any pull or load indicator once the data is shown.
            workListView.stopRefresh();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports the page resume to Baidu mobile statistics.
        StatService.onResume(this);
        // Reloads the list from the database on every resume, without contacting the server.
        new WorkbenchTask().execute();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
