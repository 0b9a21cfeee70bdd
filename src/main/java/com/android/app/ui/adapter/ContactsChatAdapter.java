/*
 * Binds contact maps to the rows of a group-chat picker: department entries (type GROUP) get a
 * fixed icon and no checkbox, and person entries (type MEMBER) get their avatar plus a checkbox
 * whose use depends on the constructor's mode. setGroupId loads a JMessage group from its
 * conversation. After that, setCheckBoxAttrs and isEnabled both scan that group's member list and
 * compare each user name with the row's memberId. Marking and disabling of existing members only
 * takes effect once setGroupId has been given a nonzero id.
 */
package com.android.app.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import com.android.app.manager.AvastarManager;
import com.android.app.ui.adapter.base.CommonAdapter;
import com.android.app.ui.adapter.base.ViewHolder;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsChatAdapter extends CommonAdapter<Map<String, Object>> {
    protected AvastarManager avastarManager;
    /**
     * Mode from the constructor: 1 hides each member's checkbox, and 2 shows it and applies
     * group-membership marking; other values leave checkbox visibility unchanged.
     */
    private int mType;
    public final static String TYPE_GROUP = "GROUP";
    public final static String TYPE_MEMBER = "MEMBER";
    private long mGroupId;
    /**
     * Loaded by setGroupId; while null, setCheckBoxAttrs does nothing and isEnabled falls straight
     * to the inherited rule.
     */
    private GroupInfo mGroupInfo;


    public ContactsChatAdapter(Context context, List<Map<String, Object>> dataList, int layoutId, int type) {
        super(context, dataList, layoutId);
        this.mType = type;
        avastarManager = new AvastarManager();
    }

    /**
     * Swaps in a new list and redraws; isEnabled reads rows from this same inherited mDataList.
     */
    public void setContactData(List<Map<String, Object>> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    public void setGroupId(long id) {
        this.mGroupId = id;
        // An id of 0 skips the lookup, so any GroupInfo loaded by an earlier call is kept.
        if (mGroupId != 0) {
            Conversation conversation = JMessageClient.getGroupConversation(mGroupId);
            mGroupInfo = (GroupInfo) conversation.getTargetInfo();
        }
    }

    @Override
    public void convert(int position, ViewHolder helper, Map<String, Object> item) {
        helper.setText(R.id.tv_select_group_chat_name, MapUtil.getString(item, "name"));
        ImageView avatar = (ImageView) helper.getView(R.id.iv_select_group_chat_icon);
        String type = MapUtil.getString(item, "type");
        // Department rows always hide the checkbox; rows whose type is neither value only get
        // their name set.
        if (TYPE_GROUP.equals(type)) {
            helper.setImageResource(R.id.iv_select_group_chat_icon, R.drawable.head_department);
            helper.setVisibility(R.id.cb_select_group_chat_item, false);

        } else if (TYPE_MEMBER.equals(type)) {
            // The avatar URL goes under the key "icon" in a fresh map, so the row's own map is not
            // modified.
            Map<String, String> params = new HashMap<>();
            params.put("icon", MapUtil.getString(item, "avatar"));
            this.avastarManager.setAtPersonAvastar(avatar, params);
            if (mType == 1) {
                helper.setVisibility(R.id.cb_select_group_chat_item, false);
            } else if (mType == 2) {
                helper.setVisibility(R.id.cb_select_group_chat_item, true);
                setCheckBoxAttrs(helper, item);
            }
        }
    }


    private void setCheckBoxAttrs(ViewHolder helper, Map<String, Object> item) {
        //已在群组中的成员显示为已选中
        if (null != mGroupInfo) {
            boolean isExist = false;
            List<UserInfo> mGroupInfoMembers = mGroupInfo.getGroupMembers();
            for (UserInfo info : mGroupInfoMembers) {
                // A row counts as a member when a group user name equals its memberId; the first
                // match ends the scan.
                if (info.getUserName().equals(MapUtil.getString(item, "memberId"))) {
                    isExist = true;
                    break;
                }
            }
            if (isExist) {
                helper.setBackgroundResource(R.id.cb_select_group_chat_item, R.drawable.cb_already_check);
            } else {
                helper.setBackgroundResource(R.id.cb_select_group_chat_item, R.drawable.pictures_selector_icon);
            }
        }
    }

    @Override
    public boolean isEnabled(int position) {
        Map<String, Object> item = mDataList.get(position);
        // People already in the group are disabled so they cannot be picked again, using the same
        // memberId match as setCheckBoxAttrs.
        if (null != mGroupInfo) {
            boolean isExist = false;
            List<UserInfo> mGroupInfoMembers = mGroupInfo.getGroupMembers();
            for (UserInfo info : mGroupInfoMembers) {
                if (info.getUserName().equals(MapUtil.getString(item, "memberId"))) {
                    isExist = true;
                    break;
                }
            }
            if (isExist)
                return false;
        }
        return super.isEnabled(position);
    }
}
