/*
 * Fills a swipeable list of reminders, one map per row, and lets the user revoke their own
 * reminders or hide any row. getRemindConfirm sorts each reminder into expired, fully confirmed or
 * partly confirmed. getView uses that state and the revoked flag to pick colours, labels and which
 * swipe buttons the row has. mMessageItems keeps one entry per data row, pointing at the slide
 * view last bound there, and mLastSlideViewWithStatusOn tracks the one open row across all rows. A
 * revoke click stores its row in alertItem and calls revokeremind, whose HTTP reply reaches
 * revokeRoomHandler and is announced by broadcasts; hiding is passed to the
 * OnDeleteRemindListener.
 */
package com.android.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.app.db.ContactsDB;
import com.android.app.global.UrlData;
import com.android.app.manager.UserInfoManager;
import com.android.app.ui.view.CircleImageView;
import com.android.app.ui.view.RemindSlideView;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.android.custom.util.TimeUtil;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 提醒面板信息填充
 */
public class RemindAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<Map<String, String>> remindListData;

    /**
     * One entry per row of remindListData, rebuilt whenever the data changes, so getView can index
     * it by position.
     */
    private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();
    /**
     * The row currently swiped open, shared by every row's slide listener; it is null until the
     * first row opens.
     */
    private RemindSlideView mLastSlideViewWithStatusOn;
    /**
     * Width of the swipe buttons, given in dp here and turned into pixels by the constructor; rows
     * without a revoke button use half of it.
     */
    private int mHolderWidth = 134;

    private OnDeleteRemindListener listener;
    private Map<String, String> alertItem;

    /**
     * Value of "errcode" in the server reply that marks success.
     */
    protected final String HTTP_OK = "0";
    /**
     * The three results of getRemindConfirm, which getView compares to pick the row style.
     */
    private final int TIMEOUT = 0;
    private final int ALLCONFIRM = 1;
    private final int NOTALLCONFIRM = 2;

    private String currentAlertId;//当前操作id

    public RemindAdapter(Context mContext, List<Map<String, String>> remindListData) {
        this.mContext = mContext;
        this.remindListData = remindListData;

        // Without a context nothing else is set up: mMessageItems stays empty and mInflater stays
        // null, so getView needs a non-null context.
        if (mContext == null)
            return;

        int size = remindListData.size();
        for (int i = 0; i < size; ++i) {
            MessageItem item = new MessageItem();
            mMessageItems.add(item);
        }
        mInflater = LayoutInflater.from(this.mContext);
        // Converts the 134 dp default to pixels for this screen. At a density of 2.0 it becomes
        // 268 px, and rows without a revoke button then get 134 px.
        mHolderWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mHolderWidth, mContext.getResources().getDisplayMetrics()));
    }

    @Override
    public int getCount() {
        return remindListData == null ? 0 : remindListData.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the row's MessageItem, not its data map; the map is in remindListData.
        return mMessageItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Classifies a reminder by comparing the current UTC time to its "dateAlert" deadline, then by
     * its "countUnconfirmed" count. With dateAlert 1000 and now 1500 it returns TIMEOUT. With now
     * 900 and a count of 0 it returns ALLCONFIRM, and with a count of 3 it returns NOTALLCONFIRM.
     * A deadline equal to now is not yet expired, since the test is strictly greater.
     */
    public int getRemindConfirm(Map<String, String> item) {
        long timeend = MapUtil.getLong(item, "dateAlert");//过期时间
        long time = TimeUtil.getCurrentUtcTime();
        int unConfirm = MapUtil.getInt(item, "countUnconfirmed");//是否全部确定
        if (time > timeend) {
            return TIMEOUT;
        } else {
            if (unConfirm == 0) {//全部确定
                return ALLCONFIRM;
            } else {
                return NOTALLCONFIRM;
            }
        }
    }

    /**
     * Swaps in a new list and rebuilds one MessageItem per row; the list must be non-null, because
     * its size is read.
     */
    public void setRemindListData(List<Map<String, String>> remindListData) {
        this.remindListData = remindListData;
        notifyDataSetChanged();

        mMessageItems.clear();
        int size = remindListData.size();
        for (int i = 0; i < size; ++i) {
            MessageItem item = new MessageItem();
            mMessageItems.add(item);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Map<String, String> item = remindListData.get(position);
        // currentAlertId holds whichever row was drawn last. The revoke button stores its own row
        // in alertItem, which the revoke broadcast sends.
        final String alertId = MapUtil.getString(item, "alertId");//提醒id
        currentAlertId = alertId;
        String isrevoked = MapUtil.getString(item, "revoked");//是否已撤回

        boolean revokedFlag;
        // The server may mark a revoked reminder as either "1" or "true"; any other value,
        // including a missing one, counts as not revoked.
        revokedFlag = "1".equals(isrevoked) || "true".equals(isrevoked);
        final String senderId = MapUtil.getString(item, "senderId");//发信人
        final String memberId = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "memberId");//当前登录用户
        final int currentType = getRemindConfirm(item);//当前时间点状态

        // Recycled rows arrive as the RemindSlideView built below, with its ViewHolder in the tag;
        // new rows wrap the inflated layout in a fresh slide view.
        RemindSlideView slideView = (RemindSlideView) convertView;
        ViewHolder holder;
        if (slideView == null) {
            View itemView = mInflater.inflate(R.layout.a_remind, null);
            slideView = new RemindSlideView(mContext);
            slideView.setContentView(itemView);
            holder = new ViewHolder(slideView);
            slideView.setTag(holder);
        } else {
            holder = (ViewHolder) slideView.getTag();
        }

        // Only the first row shows the top spacer.
        if (position == 0) {
            holder.remind_content_view_top.setVisibility(View.VISIBLE);
        }

        // The current user's display name is looked up in the contacts store by memberId, and the
        // row's sender is matched against it by name.
        String memberName = MapUtil.getString(ContactsDB.getInstance(mContext).getAvatarInfo(memberId), "name");//当前登录用户名称

        String name = MapUtil.getString(item, "senderName");//发信人名称
        //过期信息隐藏 撤回 长按隐藏 状态适配
        if (name.equals(memberName) && currentType != TIMEOUT && !revokedFlag) {//自己信息
            holder.holder_revoke.setVisibility(View.VISIBLE);
            slideView.setHolderWidth(mHolderWidth);

        } else {
            holder.holder_revoke.setVisibility(View.GONE);
            slideView.setHolderWidth(mHolderWidth / 2);
        }
        MessageItem messageItem = mMessageItems.get(position);
        messageItem.remindSlideView = slideView;
        // Collapses the slide view on every bind, so a recycled row that was left open does not
        // show its buttons over new data.
        messageItem.remindSlideView.shrink();

        slideView.setOnSlideListener(new RemindSlideView.OnSlideListener() {
            @Override
            public void onSlide(View view, int status) {
                // Only one row stays open at a time: a new swipe collapses the row that was open
                // before, and SLIDE_STATUS_ON marks the expanded state.
                if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
                    mLastSlideViewWithStatusOn.shrink();
                }
                if (status == RemindSlideView.SLIDE_STATUS_ON) {//已展开
                    mLastSlideViewWithStatusOn = (RemindSlideView) view;
                }
            }
        });

        holder.holder_revoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click checks ownership again, this time by member id rather than by name. It
                // does nothing if the reminder had expired when the row was drawn, since
                // currentType is the value captured at bind time.
                if (memberId.equals(senderId)) {
                    if (currentType != TIMEOUT) {
                        // alertItem is read when the server replies, so it holds the row of the
                        // most recent revoke click.
                        alertItem = item;
                        revokeremind(alertId);
                    }
                }
            }
        });

        holder.holder_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding is left to the listener; with no listener set, the click is ignored.
                if (listener != null)
                    listener.onDelete(item, alertId);
            }
        });

        // The user's own reminders show the fixed label "我" instead of the sender name.
        if (name.equals(memberName)) {//显示我
            holder.sent_name.setText("我");
        } else {
            holder.sent_name.setText(name);
        }

        String remind_title = MapUtil.getString(item, "title");
        String remind_messag = MapUtil.getString(item, "content");
        // dateAlert must be a numeric string here; a missing or non-numeric value makes
        // Long.parseLong throw.
        long timeLong = Long.parseLong(MapUtil.getString(item, "dateAlert"));
        String remind_time = TimeUtil.utc2Time(timeLong);

        holder.remind_title.setText(remind_title);
        holder.remind_text.setText(remind_messag);
        holder.remind_time.setText(remind_time);
        // Expired reminders that were not revoked get the greyed style and no count or revoked
        // labels. Every other row gets the normal style, and its labels are set below.
        if (currentType == TIMEOUT && !revokedFlag) {// 已过期 状态适配
            holder.remind_item.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.remind_out_back));
            holder.remind_content_icon.setImageResource(R.color.remind_icon);
            holder.remind_title.setTextColor(mContext.getResources().getColor(R.color.remind_out));
            holder.remind_time.setTextColor(mContext.getResources().getColor(R.color.remind_out));
            holder.remind_text.setTextColor(mContext.getResources().getColor(R.color.remind_out));

            holder.remind_persons.setVisibility(View.GONE);
            holder.remind_all_persons.setVisibility(View.GONE);
            holder.is_revoked.setVisibility(View.GONE);
        } else {
            holder.remind_item.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.conversation_list_sel));
            holder.remind_content_icon.setImageResource(R.color.remind_use_icon);
            holder.remind_title.setTextColor(mContext.getResources().getColor(R.color.all_remind));
            holder.remind_time.setTextColor(mContext.getResources().getColor(R.color.remind_content_time));
            holder.remind_text.setTextColor(mContext.getResources().getColor(R.color.remind_content_text));
        }

        // A revoked reminder hides both confirmation labels. The sender sees the revoked marker,
        // while a receiver sees the message text replaced by the is_revoked string.
        if (revokedFlag) {//已撤回
            if (name.equals(memberName)) {//发信者 显示"你已经撤回"
                holder.is_revoked.setVisibility(View.VISIBLE);
                holder.remind_persons.setVisibility(View.GONE);
                holder.remind_all_persons.setVisibility(View.GONE);
            } else {//接收者 显示消息内容 "改消息已被撤回"
                holder.is_revoked.setVisibility(View.GONE);
                holder.remind_persons.setVisibility(View.GONE);
                holder.remind_all_persons.setVisibility(View.GONE);
                holder.remind_text.setText(mContext.getResources().getString(R.string.is_revoked));

            }

        } else {
            // Partly confirmed rows show the unconfirmed count followed by the part_confirm text,
            // so a count of 3 gives "3" followed by that text.
            if (currentType == NOTALLCONFIRM) {// 状态适配
                holder.remind_persons.setVisibility(View.VISIBLE);
                holder.remind_all_persons.setVisibility(View.GONE);
                holder.is_revoked.setVisibility(View.GONE);
                int confirmPeopleNum = MapUtil.getInt(item, "countUnconfirmed");//多少人未确定
                String remindPeople = String.valueOf(confirmPeopleNum) + mContext.getResources().getString(R.string.part_confirm);
                holder.remind_persons.setText(remindPeople);
            } else if (currentType == ALLCONFIRM) {
                holder.remind_persons.setVisibility(View.GONE);
                holder.is_revoked.setVisibility(View.GONE);
                holder.remind_all_persons.setVisibility(View.VISIBLE);
            }
        }
        return slideView;
    }

    /**
     * Holds the slide view last bound to its row.
     */
    public class MessageItem {
        public RemindSlideView remindSlideView;
    }

    /**
     * Caches the row's child views; it is built from the slide view, whose content holds the
     * inflated layout.
     */
    static class ViewHolder {
        ViewGroup holder_revoke;    // 撤回按钮
        ViewGroup holder_hide;  // 隐藏按钮
        RelativeLayout remind_item;
        View remind_content_view_top;
        CircleImageView remind_content_icon;//消息发送人头像
        TextView sent_name;//消息发送人名字
        TextView remind_title;//消息标题
        TextView remind_text;//消息内容
        TextView remind_time;//消息时间
        TextView remind_persons;//未确认的人数
        TextView is_revoked;
        RelativeLayout remind_all_persons;

        public ViewHolder(View view) {
            remind_item = (RelativeLayout) view.findViewById(R.id.remind_item);
            remind_content_view_top = view.findViewById(R.id.remind_content_view_top);
            remind_content_icon = (CircleImageView) view.findViewById(R.id.remind_content_icon);
            sent_name = (TextView) view.findViewById(R.id.remind_sent_name);
            remind_title = (TextView) view.findViewById(R.id.remind_content_title);
            remind_text = (TextView) view.findViewById(R.id.remind_content_text);
            remind_time = (TextView) view.findViewById(R.id.remind_content_time);
            remind_persons = (TextView) view.findViewById(R.id.remind_persons);
            is_revoked = (TextView) view.findViewById(R.id.is_revoked);
            remind_all_persons = (RelativeLayout) view.findViewById(R.id.remind_all_persons);
            holder_revoke = (RelativeLayout) view.findViewById(R.id.holder_revoke);
            holder_hide = (RelativeLayout) view.findViewById(R.id.holder_hide);

        }
    }


    /**
     * 接口回调 隐藏提醒
     */
    public interface OnDeleteRemindListener {
        /**
         * Receives the row's data map and its alertId when the hide button is pressed.
         */
        void onDelete(Map<String, String> MessageItem, String alertId);
    }

    public void setOnDeleteRemindListener(OnDeleteRemindListener listener) {
        this.listener = listener;
    }

    /**
     * 撤回
     */
    private void revokeremind(String alertId) {
        Map<String, String> map = ObjectFactory.newHashMap();
        map.put("alertId", alertId);
        String sAddById = (String) UrlData.getUrlData().get("ALERT_CANCEL");
        HttpAsyncTask addFriend = TaskFactory.createTask(revokeRoomHandler, sAddById, map);
        HttpController.getInstance().execute(addFriend);
    }

    @SuppressLint("HandlerLeak")
    private BaseHttpHandler revokeRoomHandler = new BaseHttpHandler() {
        @SuppressWarnings("unchecked")
        @Override
        public void onMessageHandle(Message msg) {
            // msg.obj carries the parsed reply as a string map; only an "errcode" of "0" counts as
            // success.
            Map<String, String> resultMap = (Map<String, String>) msg.obj;
            if (HTTP_OK.equals(MapUtil.getString(resultMap, "errcode"))) {
                Intent intent = new Intent();
                intent.setAction("com.service.AlertService.cancle");
                // Tells the alert service which reminder was revoked, passing the JSON of
                // alertItem under the extra "Msg". It then sends an empty broadcast with the
                // reminder fragment's action name.
                intent.putExtra("Msg", JSON.toJSONString(alertItem));
                mContext.sendBroadcast(intent);

                Intent intent2 = new Intent();
                intent2.setAction("com.android.app.ui.fragment.RemindFragment");
                mContext.sendBroadcast(intent2);

                Toast.makeText(mContext, R.string.revoke_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, R.string.revoke_fail, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onExceptionHandle(Message msg) {
            super.onExceptionHandle(msg);
            Toast.makeText(mContext, R.string.revoke_fail, Toast.LENGTH_SHORT).show();
        }
    };
}
