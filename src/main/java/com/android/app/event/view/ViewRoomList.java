/*
 * Shows ConversationListFragment in the home center area under the tag roomListFragment, using
 * showInCenter.
 */
package com.android.app.event.view;

import android.content.Context;

import com.android.jmessage.activity.fragment.ConversationListFragment;

/**
 * 消息：在首页中间区域显示会话列表。
 */
public class ViewRoomList extends CenterFragmentView {

	public ViewRoomList(String actionString, Context mContext) {
		super(actionString, mContext);
	}

	@Override
	public void render() {
		showInCenter(ConversationListFragment.class, "roomListFragment");
	}
}
