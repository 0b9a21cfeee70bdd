/*
 * Routes clicks on the friend info screen to FriendInfoActivity: the chat button opens a chat, the
 * photo opens the avatar view, and the return button finishes the activity.
 */
package com.android.jmessage.controller;

import android.view.View;

import cn.jpush.im.android.api.model.UserInfo;

import com.android.jmessage.activity.FriendInfoActivity;
import com.android.jmessage.view.FriendInfoView;
import com.jalravel.umsapp.aphone.appid98.R;

/**
 * 负责处理FriendInfoView点击事件的控制器
 */
public class FriendInfoController implements View.OnClickListener {

    private UserInfo friendInfo;
    private FriendInfoActivity mContext;

    /**
     * The view argument is not kept; only the activity is stored, as the target of the click
     * actions.
     */
    public FriendInfoController(FriendInfoView view, FriendInfoActivity context) {
        this.mContext = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_goToChat:
            mContext.startChatActivity();
            break;
        case R.id.iv_friendPhoto:
            mContext.startBrowserAvatar();
            break;
        case R.id.return_btn:
            mContext.finish();
            break;
        default:
            break;
        }
    }

    public void setFriendInfo(UserInfo userInfo) {
        this.friendInfo = userInfo;
    }
}
