/*
 * Lets the user pick a group member to mention, or everyone, and hands the choice back to the
 * caller as activity result code 100 with a "name" extra. initView wires up the member list,
 * search box and buttons; initData then loads the group's members from the JMessage group
 * conversation, drops the signed-in user and fills the main list. The keyboard's search action
 * swaps the main list for a filtered one. Every path that finishes the activity first sets the
 * result and the mentioned user held by ContactSelectManager.
 */
package com.android.jmessage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import com.android.app.manager.ContactSelectManager;
import com.android.app.manager.UserInfoManager;
import com.android.app.ui.activity.MyBaseActivity;
import com.android.custom.util.StringUtil;
import com.android.framework.util.IntentUtil;
import com.android.jmessage.adapter.GroupMemberAtAdapter;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

public class AtMemberActivity extends MyBaseActivity {

    private ListView groupContactList;
    private GroupMemberAtAdapter groupContactAdapter;

    private ListView groupContactSearchList;
    private GroupMemberAtAdapter groupContactSearchAdapter;

    private View searchBackground;
    private EditText searchKeyword;

    /**
     * Map passed in through the intent; it must hold a "groupId" that names a group conversation
     * known to JMessageClient.
     */
    private Map<String, Object> groupDetail;
    /**
     * Members shown in the main list, minus the signed-in user once initData has run; each search
     * filters this same list.
     */
    private List<UserInfo> mMemberInfoList;
    private Context mContext;

    @Override
    public int getRootViewId() {
        return R.layout.p_at_member;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        mContext = this;
        groupContactList = (ListView) rootView.findViewById(R.id.at_member_list);
        groupContactSearchList = (ListView) rootView.findViewById(R.id.at_member_search_list);
        groupContactList.setDividerHeight(0);
        searchBackground = rootView.findViewById(R.id.search_background);
        searchBackground.setOnClickListener(onClickListener);
        searchKeyword = (EditText) rootView.findViewById(R.id.et_search_keyword);
        searchKeyword.setOnEditorActionListener(onEditorActionListener);

        rootView.findViewById(R.id.back_layout).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.at_all).setOnClickListener(onClickListener);
        groupContactList.setOnItemClickListener(onItemClickListener);

        setBackColor(mContext,(RelativeLayout) rootView.findViewById(R.id.top_layout));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent mIntent = getIntent();
        // The intent payload is cast straight to a Map, so the caller must pass one.
        groupDetail = (Map) IntentUtil.getData(mIntent);
        mMemberInfoList = ((GroupInfo) JMessageClient.getGroupConversation(
                MapUtil.getLong(groupDetail, "groupId")).getTargetInfo()).getGroupMembers();
        // 1.获取当前用户的id
        String userName = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "memberId");
        // 2.删除当前用户
        UserInfo currentUserInfo = null;
        // Matches each member's user name against the signed-in user's "memberId" value; the loop
        // stops at the first match, so only one entry is removed.
        for (UserInfo userInfo : mMemberInfoList) {
            if (userInfo.getUserName().equals(userName)) {
                currentUserInfo = userInfo;
                break;
            }
        }
        // Stays null when the signed-in user is not in the member list, and then the list is used
        // unchanged.
        if (currentUserInfo != null) {
            mMemberInfoList.remove(currentUserInfo);
        }
        // displayMetrics comes from the base activity and is handed to the adapter.
        groupContactAdapter = new GroupMemberAtAdapter(mContext, mMemberInfoList,displayMetrics);
        groupContactList.setAdapter(groupContactAdapter);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View mView) {
            switch (mView.getId()) {
                case R.id.back_layout:
                    // While search results are showing, back only returns to the full list and
                    // clears the keyword; the activity stays open.
                    if(groupContactSearchList.getVisibility() == View.VISIBLE){
                        groupContactSearchList.setVisibility(View.GONE);
                        groupContactList.setVisibility(View.VISIBLE);
                        searchKeyword.setText("");
                    }else {
                        // An empty name together with a null mentioned user tells the caller that
                        // nobody was picked.
                        Intent mIntent = new Intent();
                        mIntent.putExtra("name", "");
                        setResult(100, mIntent);
                        ContactSelectManager.getInstance().setAtUserInfo(null);
                        finish();
                    }
                    break;
                // Mentioning everyone returns a fixed label with a null user, so the caller can
                // tell it apart from a single member, whose UserInfo is stored.
                case R.id.at_all:
                    Intent mIntent = new Intent();
                    mIntent.putExtra("name", "所有人");
                    setResult(100, mIntent);
                    ContactSelectManager.getInstance().setAtUserInfo(null);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps on the main list trigger no action here.
            switch (parent.getId()) {
                case R.id.at_member_list:
                    break;
            }
        }
    };

    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                /* 搜索事件 */// 先隐藏键盘
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the filter runs, whether or not the keyword is
                // empty.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                String keywords = searchKeyword.getText().toString().trim();
                // A keyword that is empty or only whitespace after trimming restores the full list
                // instead of searching.
                if (keywords.length() > 0) {
                    searchBackground.setVisibility(View.GONE);
                    groupContactSearchList.setVisibility(View.VISIBLE);
                    groupContactSearchList.setFocusableInTouchMode(true);
                    groupContactList.setVisibility(View.GONE);
                    List<UserInfo> groupContactSearchList = ObjectFactory.newArrayList();
                    String pinyin;
                    String nickName;
                    // A member matches when the keyword is a substring of its display name or of
                    // cn2py applied to that name; the comparison is case-sensitive, and a fresh
                    // adapter is built for each search.
                    for (UserInfo userContact : mMemberInfoList) {
                        nickName = userContact.getDisplayName();
                        pinyin = StringUtil.cn2py(nickName);
                        if (nickName.contains(keywords) || pinyin.contains(keywords)) {
                            groupContactSearchList.add(userContact);
                            continue;
                        }
                    }
                    groupContactSearchAdapter = new GroupMemberAtAdapter(mContext, groupContactSearchList,displayMetrics);
                    // The local list declared above shadows the field of the same name, so the
                    // ListView has to be reached through AtMemberActivity.this.
                    AtMemberActivity.this.groupContactSearchList.setAdapter(groupContactSearchAdapter);
                } else {
                    AtMemberActivity.this.groupContactSearchList.setVisibility(View.GONE);
                    groupContactList.setVisibility(View.VISIBLE);
                }
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * 显示虚拟键盘
     *
     * @param mContext 上下文
     * @param editText 接收输入的控件
     */
    public static void showKeyboard(Context mContext, View editText) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent mIntent = new Intent();
                mIntent.putExtra("name", "");
                setResult(100, mIntent);
                ContactSelectManager.getInstance().setAtUserInfo(null);
                finish();
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Finishes with one chosen member: it returns the member's nickname, not the display name used
     * in search, and stores the whole UserInfo in ContactSelectManager.
     */
    public void setAtMember(UserInfo mData) {
        Intent mIntent = new Intent();
        mIntent.putExtra("name", mData.getNickname());
        setResult(100, mIntent);
        ContactSelectManager.getInstance().setAtUserInfo(mData);
        finish();
    }
}
