package com.android.app.event.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.jmessage.activity.fragment.ConversationListFragment;
import com.jalravel.umsapp.aphone.appid98.R;

/**
 * 消息：在首页中间区域显示会话列表。
 */
public class ViewRoomList extends BaseView {

	public ViewRoomList(String actionString, Context mContext) {
		super(actionString, mContext);
	}

	@Override
	public void render() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Fragment add = mFragmentHelper.findFragment(ConversationListFragment.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", getActionString());
				add.setArguments(bundle);
				showView(add, R.id.f_center_content, "roomListFragment");
			}
		});
	}
}
