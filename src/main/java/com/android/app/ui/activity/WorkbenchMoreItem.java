/*
 * Lists the extra workbench items kept in the local database. The list is empty at start, and each
 * onResume starts a background task that reads the items again. When the task ends it creates the
 * list adapter once and later only swaps that adapter's data, so returning to the screen shows
 * current database content.
 */
package com.android.app.ui.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.app.db.MyDataBase;
import com.android.app.ui.adapter.ListGridLayoutAdapter;
import com.android.util.ObjectFactory;
import com.baidu.mobstat.StatService;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

public class WorkbenchMoreItem extends MyBaseActivity {

    private Context mContext;
    private ListView workListView;
    private ListGridLayoutAdapter listAdapter;
    private MyDataBase mDataBase;

    private List<Map<String, Object>> workItemList;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.title_back) finish();
        }
    };

    @Override
    public int getRootViewId() {
        return R.layout.p_workbench_moreitem;
    }

    @Override
    public void initView(View mContentView, Bundle mSavedInstanceState) {
        mContext = this;
        mDataBase = MyDataBase.getInstance(this);
        workListView = (ListView) mContentView.findViewById(R.id.workbench_morelist);
        // Zero height and a null divider together remove the lines between rows.
        workListView.setDividerHeight(0);
        workListView.setDivider(null);
        mContentView.findViewById(R.id.title_back).setOnClickListener(onClickListener);
        setBackColor(mContext, mContentView.findViewById(R.id.main_ll_boxtop_contacts));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Placeholder until the first WorkbenchTask finishes; the task replaces this reference
        // rather than filling it.
        workItemList = ObjectFactory.newArrayList();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        // A new task runs on every resume, so changes made on another screen show up on return.
        new WorkbenchTask().execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class WorkbenchTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread, so only the field is set here and the views are updated in
            // onPostExecute.
            workItemList = mDataBase.getWorkItemMore();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The adapter is created from the first result; later runs hand the newly loaded list
            // to the existing adapter.
            if (listAdapter == null) {
                listAdapter = new ListGridLayoutAdapter(mContext, workItemList);
                workListView.setAdapter(listAdapter);
            } else {
                listAdapter.setListGridData(workItemList);
            }
        }
    }
}
