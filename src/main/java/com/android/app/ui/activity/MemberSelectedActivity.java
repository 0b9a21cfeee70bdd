/*
 * Lists the contacts held as selected by the ContactSelectManager singleton, with their count in
 * the title, using MemberSelectedAdapter. The done button ends the screen with result code 4 and
 * an empty Intent, and the back button just finishes. refreshDeleteMember updates that button's
 * label and enabled state from the manager's selected users, and finish adds a custom closing
 * animation.
 */
package com.android.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.app.manager.ContactSelectManager;
import com.android.app.ui.adapter.MemberSelectedAdapter;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

//已选人员列表
@SuppressLint("NewApi")
public class MemberSelectedActivity extends MyBaseActivity {

    private static final String TAG = "GroupMemberDeleteActivity";
    private ListView contactGroupList;
    private TextView delGroupMember;
    private TextView memberSelectedTitle;
    private Context mContext;

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mContext = this;
        view.findViewById(R.id.title_back).setOnClickListener(onClickListener);
        delGroupMember = (TextView) view.findViewById(R.id.del_group_member);
        // The done button starts disabled and is enabled only once refreshDeleteMember finds
        // selected users.
        delGroupMember.setEnabled(false);
        delGroupMember.setOnClickListener(onClickListener);
        contactGroupList = (ListView) view.findViewById(R.id.group_member_list);
        contactGroupList.setVisibility(View.VISIBLE);
        contactGroupList.setDividerHeight(0);
        memberSelectedTitle = (TextView) view.findViewById(R.id.member_selected_title);

        setBackColor(mContext, view.findViewById(R.id.top_layout));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The title count and the list both come from the singleton when the screen opens and are
        // not reloaded afterwards.
        int num = ContactSelectManager.getInstance().getContactSelectCount();
        String strTitle = getResources().getString(R.string.member_select, String.valueOf(num));
        memberSelectedTitle.setText(strTitle);
        List<Map<String, String>> list = ContactSelectManager.getInstance().getSelectContactList();
        MemberSelectedAdapter adapter = new MemberSelectedAdapter(mContext,
                list, displayMetrics);
        contactGroupList.setAdapter(adapter);
    }

    @Override
    public int getRootViewId() {
        return R.layout.p_member_selected;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.title_back) {
                finish();
            } else if (id == R.id.del_group_member) {
                // The caller is given code 4 with no extras; the selection itself stays in
                // ContactSelectManager.
                setResult(4, new Intent());
                finish();
            }
        }
    };

    public void refreshDeleteMember() {
        String strDelGroup = mContext.getResources().getString(R.string.complete);
        List selectedUsers = ContactSelectManager.getInstance().getSelectUserInfos();
        // The count is appended in parentheses, e.g. three selected users give the complete label
        // followed by "(3)"; with none, the plain label is shown and the button is disabled.
        if (selectedUsers.size() != 0) {
            strDelGroup += "(" + selectedUsers.size() + ")";
            delGroupMember.setText(strDelGroup);
            delGroupMember.setEnabled(true);
        } else {
            delGroupMember.setText(strDelGroup);
            delGroupMember.setEnabled(false);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // This must run after super.finish() so that the closing transition replaces the default
        // one.
        overridePendingTransition(R.anim.activity_close, android.R.anim.fade_out);// 关闭时的渐变动画
    }

}
