/*
 * Opens room-group-detail.html in MyWebViewActivity with the IM group's members attached as JSON
 * text in a members parameter. roomId from the protocol parameters is read as the long IM group
 * id.
 */
package com.android.app.event.view;

import android.content.Context;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import com.alibaba.fastjson.JSON;
import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群聊房间详情页面（roomId 为 IM 群组 id），参数 members 带上群成员。
 */
public class ViewRoomGroupDetail extends BaseView {

	public ViewRoomGroupDetail(String actionString, Context mContext) {
		super(actionString, mContext);
	}

	@Override
	public void render() {
		String url = "room-group-detail.html";
		// members is built before the page opens, and it reads the local IM group conversation.
		String parm = "members=" + members(MapUtil.getLong(protocolParam, "roomId")) + "&url="+getThemeUrlPath(url);
		String urlString = addParms(viewString, parm);
		Map<String, String> map = new HashMap<String, String>();
		map.put("url", urlString);
		IntentUtil.startActivity(mContext, MyWebViewActivity.class, map);
	}

	/**
	 * IM 群组的成员（JSON：memberId 为 IM 用户名，name 为显示名）。
	 */
	public static String members(long groupId) {
		// Requires a local group conversation for groupId to exist already, because its target
		// info supplies the member list.
		GroupInfo group = (GroupInfo) JMessageClient.getGroupConversation(groupId).getTargetInfo();
		List<Map<String, String>> members = new ArrayList<Map<String, String>>();
		for (UserInfo user : group.getGroupMembers()) {
			Map<String, String> member = new HashMap<String, String>();
			// memberId is filled with the IM user name, and name with the display name.
			member.put("memberId", user.getUserName());
			member.put("name", user.getDisplayName());
			members.add(member);
		}
		// The result is a JSON array of objects with memberId and name. A group with no members
		// gives "[]".
		return JSON.toJSONString(members);
	}
}
