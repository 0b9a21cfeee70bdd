/*
 * Lists the members of one group conversation and offers a completion button whose label counts
 * the currently selected users. initData reads groupId from the launching intent's data map,
 * fetches that group's conversation from JMessageClient and hands its member list to
 * GroupMemberDeleteAdapter. refreshDeleteMember reads the selection from the shared
 * ContactSelectManager singleton rather than from the adapter. The button ends the screen with
 * result code 4 and an empty intent, so the selection leaves this screen only through that
 * singleton.
 */
package com.android.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import com.android.app.manager.ContactSelectManager;
import com.android.app.ui.adapter.GroupMemberDeleteAdapter;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

public class GroupMemberDeleteActivity extends MyBaseActivity {

    private final static String TAG = GroupMemberDeleteActivity.class.getSimpleName();
    private final int TYPE_GROUP_REF = 2;
    private ListView contactGroupList;
    private GroupMemberDeleteAdapter groupAdapter;
    private Context mContext;

    private TextView delGroupMember;
    private List<Map<String, String>> groupList;
    private long mGroupId = 0L;

    @Override
    public int getRootViewId() {
        return R.layout.p_group_member_del;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mContext = this;
        view.findViewById(R.id.title_back).setOnClickListener(onClickListener);
        delGroupMember = (TextView) view.findViewById(R.id.del_group_member);
        // The button starts disabled and is enabled only once refreshDeleteMember sees at least
        // one selected user.
        delGroupMember.setEnabled(false);
        delGroupMember.setOnClickListener(onClickListener);

        contactGroupList = (ListView) view.findViewById(R.id.group_member_list);
        contactGroupList.setVisibility(View.VISIBLE);
        contactGroupList.setDividerHeight(0);
        setBackColor(mContext, view.findViewById(R.id.top_layout));
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_back:
                    finish();
                    break;
                case R.id.del_group_member:
                    // Result code 4 carries an intent with no extras; no member ids travel with
                    // it.
                    setResult(4, new Intent());
                    finish();
                    break;
            }
        }
    };

    @Override
    public void initData(Bundle savedInstanceState) {
        Map mPrams = (Map) IntentUtil.getData(getIntent());
        mGroupId = MapUtil.getLong(mPrams, "groupId");

        Conversation conv = JMessageClient.getGroupConversation(mGroupId);
        // The cast relies on the target info of a group conversation being a GroupInfo.
        GroupInfo groupInfo = (GroupInfo) conv.getTargetInfo();
        //取到群成员集合
        List<UserInfo> usersJson = groupInfo.getGroupMembers();
        //将获取到的信息加载到adapter
        groupAdapter = new GroupMemberDeleteAdapter(mContext, usersJson, displayMetrics);
        // contactGroupList is assigned in initView, so initView must have run before this line or
        // it throws.
        contactGroupList.setAdapter(groupAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void refreshDeleteMember() {
        String str = mContext.getResources().getString(R.string.complete);
        List<UserInfo> users = ContactSelectManager.getInstance().getSelectUserInfos();
        // With three users selected, the label becomes the completion string followed by "(3)" and
        // the button is enabled; with none, it shows the bare string and is disabled again.
        if (users.size() != 0) {
            delGroupMember.setText(str + "(" + users.size() + ")");
            delGroupMember.setEnabled(true);
        } else {
            delGroupMember.setText(str);
            delGroupMember.setEnabled(false);
        }
    }
}
