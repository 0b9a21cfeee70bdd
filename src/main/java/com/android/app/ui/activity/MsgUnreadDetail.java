package com.android.app.ui.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.app.ui.adapter.RemindDetailAdapter;
import com.android.custom.util.TitleNavigationColorUtil;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.baidu.mobstat.StatService;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

/**
 * Screen listing recipients of a reminder grouped by status; the list is built off the UI thread
 * and shown through the handler.
 */
public class MsgUnreadDetail extends MyBaseActivity {
    /**
     * 未读详情列表
     */
    private ListView msgUnreadDetailListView;

    /**
     * 未读详情列表适配器
     */
    private RemindDetailAdapter listAdapter;

    /** 当前activity. **/
    private Context mContext;

    private Map<String, String> msgUnreadDetail;
    private String msgId;
    /**
     * 刷新列表的消息标识
     */
    private final int REMINDDETAILREF = 1;
    /** 未读状态. **/
    private Map<String, String> msgUnreadMap;
    /** 未读状态. **/
    private List<Map<String, String>> msgUnreadList;

    /**
     * 刷新列表
     */
    private Handler refreshRemind = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only this message code updates the list; the first refresh creates the adapter,
            // later ones hand the new list to the existing adapter.
            if (msg.what == REMINDDETAILREF) {
                if (listAdapter == null) {
                    listAdapter = new RemindDetailAdapter(mContext, msgUnreadList);
                    msgUnreadDetailListView.setAdapter(listAdapter);
                } else {
                    listAdapter.setListGridData(msgUnreadList);
                }
            }
        }
    };

    /** {@inheritDoc} */
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mContext = this;
        msgUnreadDetailListView = (ListView) view
                .findViewById(R.id.msg_unread_list);
        // 去掉分割线
        msgUnreadDetailListView.setDividerHeight(0);
        msgUnreadDetailListView.setDivider(null);

        view.findViewById(R.id.title_back).setOnClickListener(onClickListener);
        view.findViewById(R.id.goto_remind).setOnClickListener(onClickListener);

        RelativeLayout boxTop = (RelativeLayout) view
                .findViewById(R.id.main_ll_boxtop_contacts);
        TitleNavigationColorUtil.setTitleBackColor(mContext, boxTop);
    }

    /** {@inheritDoc} */
    @Override
    public void initData(Bundle savedInstanceState) {
        msgUnreadDetail = (Map<String, String>) IntentUtil.getData(getIntent());
        msgId = MapUtil.getString(msgUnreadDetail, "alertId");

        msgUnreadMap = ObjectFactory.newHashMap();
        msgUnreadList = ObjectFactory.newArrayList();

        // The intent data replaces the empty map created above, so msgUnreadMap and
        // msgUnreadDetail come from the same intent data.
        msgUnreadMap = (Map<String, String>) IntentUtil.getData(getIntent());

        // The list is built in the background task, which posts to refreshRemind when done, so
        // initView must have set msgUnreadDetailListView before this.
        new GetRoomInfoTask().execute();
    }

    /**
     * 把MAP转化为LIST
     */
    private void detailMap2List() {

        // Each row carries a group name under "type" and the matching value from the intent data
        // under "members".
        Map<String, String> unreceivedMap = ObjectFactory.newHashMap();
        unreceivedMap.put("type", "unreceivedMembers");
        unreceivedMap.put("members", MapUtil.getString(msgUnreadMap, "unreceivedMembers"));

        Map<String, String> unconfirmedMap = ObjectFactory.newHashMap();
        unconfirmedMap.put("type", "unconfirmedMembers");
        unconfirmedMap.put("members", MapUtil.getString(msgUnreadMap, "unconfirmedMembers"));

        Map<String, String> confirmedMap = ObjectFactory.newHashMap();
        confirmedMap.put("type", "confirmedMembers");
        confirmedMap.put("members", MapUtil.getString(msgUnreadMap, "confirmedMembers"));

        Map<String, String> unreadMap = ObjectFactory.newHashMap();
        unreadMap.put("type", "unread");
        unreadMap.put("members", MapUtil.getString(msgUnreadMap, "unread"));

        // A new list is assigned rather than cleared, so the handler receives this list through
        // the field, not the one created in initData.
        msgUnreadList = ObjectFactory.newArrayList();
        // Insertion order fixes the row order shown: unreceived, unconfirmed, confirmed, unread.
        msgUnreadList.add(unreceivedMap);
        msgUnreadList.add(unconfirmedMap);
        msgUnreadList.add(confirmedMap);
        msgUnreadList.add(unreadMap);

        // Handing off to the main thread is needed because doInBackground cannot touch the
        // ListView or adapter.
        refreshRemind.sendEmptyMessage(REMINDDETAILREF);

    }

    /** 点击事件处理. **/
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.title_back:// 回退
                    finish();
                    break;
                case R.id.goto_remind:// 未读
                    break;

            }
        }
    };

    /**
     * 在子线程把未读详情转为列表
     */
    private class GetRoomInfoTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... parms) {
            // Runs on the task's worker thread; the refresh reaches the UI through the handler,
            // not onPostExecute.
            detailMap2List();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }

    }

    /** {@inheritDoc} */
    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);

    }

    /** {@inheritDoc} */
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /** {@inheritDoc} */
    @Override
    public int getRootViewId() {

        return R.layout.p_msg_unread;
    }

}
