package com.android.jmessage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.jmessage.controller.FriendInfoController;
import com.android.jmessage.view.FriendInfoView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

/**
 * 好友信息：由 extra targetId（用户名）与 targetAppKey 指定的用户，可由此进入与他的聊天。
 */
public class FriendInfoActivity extends Activity {

    private String mTargetId;
    private String mTargetAppKey;
    private UserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTargetId = getIntent().getStringExtra("targetId");
        mTargetAppKey = getIntent().getStringExtra("targetAppKey");
        FriendInfoView view = new FriendInfoView(this);
        FriendInfoController controller = new FriendInfoController(view, this);
        view.setListeners(controller);
        Conversation conv = mTargetId == null ? null : JMessageClient.getSingleConversation(mTargetId);
        if (conv != null && conv.getTargetInfo() instanceof UserInfo) {
            mUserInfo = (UserInfo) conv.getTargetInfo();
        }
        view.initInfo(mUserInfo);
        controller.setFriendInfo(mUserInfo);
        setContentView(view.getRootView());
    }

    public void startChatActivity() {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("targetId", mTargetId);
        intent.putExtra("targetAppKey", mTargetAppKey);
        intent.putExtra("conv_title", mUserInfo == null ? mTargetId : mUserInfo.getDisplayName());
        startActivity(intent);
        finish();
    }

    /** 查看头像：这里只有一个头像，不另开页面。 */
    public void startBrowserAvatar() {
    }
}
