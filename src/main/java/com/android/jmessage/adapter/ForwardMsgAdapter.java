/*
 * Shows JMessage conversations as forward targets, binding each row's title, avatar and a checkbox
 * that appears only in multi-select mode. getView binds rows through a recycled ViewHolder and
 * attaches a click listener per row. The listener toggles the checkbox and the shared
 * selectChatList together, then reports the position to the registered callback. setMutiSelect
 * redraws the list so checkbox visibility follows the flag. getSelectChats returns the adapter's
 * own selection list, so callers see later toggles.
 */
package com.android.jmessage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import com.android.app.manager.AvastarManager;
import com.android.app.ui.view.CircleImageView;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;

public class ForwardMsgAdapter extends BaseAdapter {

    private Context mContext;
    private List<Conversation> mConvList;
    /**
     * When true, rows show their checkbox and a click toggles selection; when false, a click only
     * reaches the callback.
     */
    private boolean mutiSelectFlag;
    private AvastarManager avastarManager;
    /**
     * Conversations the user has checked; getView reads it to restore checkbox state on recycled
     * rows, and the row click listener adds and removes entries.
     */
    private List<Conversation> selectChatList;
    private OnItemClickCallback itemCallBack;
    /**
     * Receives the list position of a clicked row, in both single and multi-select mode.
     */
    public interface OnItemClickCallback {

        void onItemClick(int position);
    }

    public ForwardMsgAdapter(Context mContext, List<Conversation> convList) {
        this.mContext = mContext;
        this.mConvList = convList;
        avastarManager = new AvastarManager();
        selectChatList = ObjectFactory.newArrayList();
    }

    public int getCount() {
        return mConvList.size();
    }

    public Object getItem(int index) {
        return mConvList.get(index);
    }

    public long getItemId(int position) {
        return position;
    }

    public void setMutiSelect(boolean mutiSelectFlag) {
        this.mutiSelectFlag= mutiSelectFlag;
        // Forces visible rows back through getView so their checkbox visibility matches the new
        // flag.
        this.notifyDataSetChanged();
    }

    public boolean getMutiSelect() {
        return this.mutiSelectFlag;
    }

    public List<Conversation> getSelectChats() {
        return selectChatList;
    }

    public void setItemClickCallback(OnItemClickCallback itemCallBack) {
        this.itemCallBack = itemCallBack;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        // Inflates and looks up child views only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.forward_item_list, null);
            holder.selectItem = (CheckBox) convertView.findViewById(R.id.cb_select_chat_item);
            holder.name = (TextView) convertView.findViewById(R.id.conv_item_name);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.msg_item_head_icon);
            holder.messageItemLayout = (RelativeLayout) convertView.findViewById(R.id.msg_item_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind because a recycled row keeps the visibility from its previous use.
        if (mutiSelectFlag)
            holder.selectItem.setVisibility(View.VISIBLE);
        else
            holder.selectItem.setVisibility(View.GONE);
        final Conversation conv = mConvList.get(position);
        // Group rows use the conversation title and the group avatar; every other type is treated
        // as a single chat with a UserInfo target.
        if (conv.getType() == ConversationType.group) {
            holder.name.setText(conv.getTitle());
            final GroupInfo groupInfo = (GroupInfo) conv.getTargetInfo();
            if (groupInfo != null) {
                // The avatar arrives through a callback; status 0 means the bitmap loaded, and any
                // other status falls back to the default group drawable.
                groupInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                    @Override
                    public void gotResult(int status, String desc, Bitmap bitmap) {
                        if (status == 0) {
                            holder.avatar.setImageBitmap(bitmap);
                        } else {
                            holder.avatar.setImageResource(R.drawable.group);
                        }
                    }
                });
            }
        } else {
            UserInfo userInfo = (UserInfo) conv.getTargetInfo();
            holder.name.setText(userInfo.getDisplayName());
            avastarManager.setPersonAvastar(holder.avatar, userInfo);
        }
        // Restores the checked state from the selection list, since a recycled checkbox may still
        // show another conversation's state.
        if (selectChatList.contains(conv)) {
            holder.selectItem.setChecked(true);
        } else {
            holder.selectItem.setChecked(false);
        }
        // A new listener is attached on every bind so it captures this row's conversation and
        // position rather than those of the row's earlier use.
        holder.messageItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mutiSelectFlag) {
                    // The checkbox state decides the action: a checked row is unchecked and
                    // removed, an unchecked one is checked and added, keeping the view and list in
                    // step.
                    if (holder.selectItem.isChecked()) {
                        holder.selectItem.setChecked(false);
                        selectChatList.remove(conv);
                    } else {
                        holder.selectItem.setChecked(true);
                        selectChatList.add(conv);
                    }
                }
                if (itemCallBack != null) {
                    itemCallBack.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        CheckBox selectItem;
        TextView name;
        CircleImageView avatar;
        RelativeLayout messageItemLayout;
    }
}
