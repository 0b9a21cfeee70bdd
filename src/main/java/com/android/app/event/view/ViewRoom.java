/*
 * Loads the chat room row for the roomId parameter, deletes that room's corp messages in GlobalDB,
 * then saves the row back with unread set to "0" and from set to MessageFragment; nothing is shown
 * on screen.
 */
package com.android.app.event.view;

import android.content.Context;

import com.android.app.db.GlobalDB;
import com.android.app.db.MyDataBase;
import com.android.util.MapUtil;

import java.util.Map;

/**
 * 进入到某个群组内部，并设置已读
 */
public class ViewRoom extends BaseView {
	
	public ViewRoom(String actionString, Context mContext) {
		super(actionString, mContext);
	}

	@Override
	public void render() {
		String roomId = MapUtil.getString(protocolParam, "roomId");
		Map<String, String> chatRoom = MyDataBase.getInstance(mContext).getChatRoomList(roomId);
		GlobalDB.getInstance(mContext).deleteCorpsMessage(roomId);
		chatRoom.put("from", "MessageFragment");
		chatRoom.put("unread", "0");
		MyDataBase.getInstance(mContext).saveChatRoom(chatRoom);
	}

}
