package com.android.jmessage.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.custom.util.StringUtil;
import com.android.jmessage.view.ConversationListView;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

/**
 * 会话列表的行：标题、最后一条消息与时间、未读数（置顶的会话注明“置顶”）。
 */
public class ConversationListAdapter extends BaseAdapter {

    /** 各会话未发出的输入（会话 id 到文字），聊天页面离开时保存。 */
    private static final java.util.Map<String, String> sDrafts = new java.util.HashMap<String, String>();

    private final Activity mContext;
    private List<Conversation> mDatas;

    public ConversationListAdapter(Activity context, List<Conversation> data, ConversationListView convListView) {
        mContext = context;
        mDatas = data;
    }

    public void setConversationData(List<Conversation> data) {
        mDatas = data;
    }

    public String getDraft(String convId) {
        String draft = sDrafts.get(convId);
        return draft == null ? "" : draft;
    }

    public static void saveDraft(String convId, String draft) {
        if (draft == null || draft.length() == 0) {
            sDrafts.remove(convId);
        } else {
            sDrafts.put(convId, draft);
        }
    }

    /** 会话最后一条消息 @ 了我。 */
    public boolean includeAtMsg(Conversation conv) {
        Message latest = conv.getLatestMessage();
        return latest != null && latest.isAtMe();
    }

    public int getAtMsgId(Conversation conv) {
        return conv.getLatestMessage().getId();
    }

    /** 会话最后一条消息 @ 了所有人。 */
    public boolean includeAtAllMsg(Conversation conv) {
        Message latest = conv.getLatestMessage();
        return latest != null && latest.isAtAll();
    }

    public int getatAllMsgId(Conversation conv) {
        return conv.getLatestMessage().getId();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Conversation getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            holder = new ViewHolder();
            LinearLayout top = new LinearLayout(mContext);
            holder.title = new TextView(mContext);
            holder.title.setTextSize(16);
            holder.time = new TextView(mContext);
            top.addView(holder.title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            top.addView(holder.time);
            LinearLayout bottom = new LinearLayout(mContext);
            holder.content = new TextView(mContext);
            holder.content.setSingleLine(true);
            holder.unread = new TextView(mContext);
            bottom.addView(holder.content, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            bottom.addView(holder.unread);
            row.addView(top);
            row.addView(bottom);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Conversation conv = mDatas.get(position);
        boolean top = conv.getExtra() != null && conv.getExtra().length() > 0;
        holder.title.setText(top ? conv.getTitle() + "（置顶）" : conv.getTitle());
        Message latest = conv.getLatestMessage();
        MessageContent content = latest == null ? null : latest.getContent();
        holder.content.setText(content instanceof TextContent ? ((TextContent) content).getText()
                : content == null ? "" : "[" + content.getContentType() + "]");
        long time = conv.getLastMsgDate();
        holder.time.setText(time > 0 ? StringUtil.getChatTime(time) : "");
        int unread = conv.getUnReadMsgCnt();
        holder.unread.setText(unread > 0 ? String.valueOf(unread) : "");
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView time;
        TextView content;
        TextView unread;
    }

    /** 当前数据中有无该会话（按 id）。 */
    public boolean contains(Conversation conv) {
        List<Conversation> data = mDatas == null ? new ArrayList<Conversation>() : mDatas;
        for (Conversation c : data) {
            if (c.getId().equals(conv.getId())) {
                return true;
            }
        }
        return false;
    }
}
