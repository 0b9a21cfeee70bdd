/*
 * Builds the friend profile page in code as one vertical column: return text, a square photo, the
 * name and a send-message button. Each clickable view has a fixed id, so one shared click listener
 * can tell them apart with getId. initInfo fills in only the name and leaves the photo view empty.
 */
package com.android.jmessage.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalravel.umsapp.aphone.appid98.R;

import cn.jpush.im.android.api.model.UserInfo;

/**
 * 好友信息页面的视图：返回（R.id.return_btn）、头像（R.id.iv_friendPhoto）、名字与“发消息”（R.id.btn_goToChat）。
 */
public class FriendInfoView {

    private final LinearLayout mRootView;
    private final TextView mReturnBtn;
    private final ImageView mPhoto;
    private final TextView mName;
    private final Button mGoToChat;

    public FriendInfoView(Context context) {
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mRootView = new LinearLayout(context);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mRootView.setPadding(padding, padding, padding, padding);
        mReturnBtn = new TextView(context);
        mReturnBtn.setId(R.id.return_btn);
        mReturnBtn.setText("返回");
        mPhoto = new ImageView(context);
        mPhoto.setId(R.id.iv_friendPhoto);
        mName = new TextView(context);
        mName.setTextSize(18);
        mGoToChat = new Button(context);
        mGoToChat.setId(R.id.btn_goToChat);
        mGoToChat.setText("发消息");
        mRootView.addView(mReturnBtn);
        // The photo side is six times the 12dp padding, which is 72dp, or 144 pixels at density
        // 2.0.
        int size = padding * 6;
        mRootView.addView(mPhoto, new LinearLayout.LayoutParams(size, size));
        mRootView.addView(mName);
        mRootView.addView(mGoToChat);
    }

    public View getRootView() {
        return mRootView;
    }

    public void initInfo(UserInfo userInfo) {
        // A null user sets the name to empty text instead of failing.
        mName.setText(userInfo == null ? "" : userInfo.getDisplayName());
    }

    /**
     * The same listener covers the return text, the photo and the chat button; the name is not
     * clickable.
     */
    public void setListeners(View.OnClickListener listener) {
        mReturnBtn.setOnClickListener(listener);
        mPhoto.setOnClickListener(listener);
        mGoToChat.setOnClickListener(listener);
    }
}
