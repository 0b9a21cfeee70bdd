/*
 * Leaves or dissolves a chat room, depending on whether the current user created it. render loads
 * the room detail from the local database into groupDetail. It then deletes the whole room on the
 * server if the creator field equals the user's memberId, or otherwise removes only the user from
 * the room's members. Both handlers read roomId back from groupDetail, so render must run before
 * either reply is handled. On errcode "0" either path deletes the room's chats, contacts and
 * detail locally, sets result code 1 on the hosting activity and finishes it; other codes show
 * errmsg.
 */
package com.android.app.event.action;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.android.app.db.MyDataBase;
import com.android.app.global.UrlData;
import com.android.app.manager.UserInfoManager;
import com.android.app.ui.activity.MyBaseActivity;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.android.logger.aspectj.TraceAspect;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.android.util.UIUtils;

import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 退出群组或解散群组动作
 */

public class ActionRoomLogout extends BaseAction {
	// render 方法的追踪切点
	private static JoinPoint.StaticPart renderJoinPoint = null;
	/**
	 * Result code handed to the hosting activity after a successful exit or dissolution.
	 */
	private final int delGroupSuccess = 1;
	private MyDataBase myDataBase;
	private Map<String, String> groupDetail;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory;
		renderJoinPoint = (factory = new Factory("ActionRoomLogout.java", ActionRoomLogout.class))
				.makeSJP("method-execution",
				factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionRoomLogout", "", "", "",
				"void"), 44);
	}
	
	public ActionRoomLogout(String url, Context context) {
		super(url, context);
		// The database instance is fetched once here and reused by render and by both handlers.
		myDataBase = MyDataBase.getInstance(context);
	}

	@Override
	public void render() {
		JoinPoint point = Factory.makeJP(renderJoinPoint, this, this);
		TraceAspect.aspectOf().handleAction(point);
		String roomId = MapUtil.getString(protocolParam, "roomId");
		String memberId = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "memberId");
		groupDetail = myDataBase.getRoomDetail(roomId);
		// An exact string match with the creator field sends the user down the dissolve path;
		// anyone else leaves as a member.
		if(MapUtil.getString(groupDetail, "creator").equals(memberId)) {
			delGroup();
		}else{
			delMemberForGroup(memberId);
		}
	}

	// 删除群组
	private BaseHttpHandler delGroupHandler = new BaseHttpHandler() {
		@Override
		public void onMessageHandle(Message msg) {
			Map<String, String> map = (Map)msg.obj;
			String errCode = MapUtil.getString(map, "errcode");
			if("0".equals(errCode)) {
				String roomId = MapUtil.getString(groupDetail, "roomId");
				// Local cleanup runs only after the server confirms with errcode "0", so a failed
				// request leaves the stored room untouched. mContext must be a MyBaseActivity for
				// the result and finish calls that follow.
				myDataBase.deleteChatInGroup(roomId);
				myDataBase.deleteRoomContact(roomId);
				// 删除群组信息
				myDataBase.delRoomDetail(roomId);
				((MyBaseActivity) mContext).setResult(delGroupSuccess);
				((MyBaseActivity) mContext).finish();
			}else{
				String errmsg = MapUtil.getString(map, "errmsg");
				UIUtils.showToast(mContext, errmsg);
			}
		};
	};
	
	// 删除群成员
	private BaseHttpHandler delGroupMemberHandler = new BaseHttpHandler() {
		@Override
		protected void onMessageHandle(Message msg) {
			Map<String, String> map = (Map)msg.obj;
			String errCode = MapUtil.getString(map, "errcode");
			// Leaving as a member clears the same three local stores and returns the same result
			// code as dissolving.
			if("0".equals(errCode)) {
				String roomId = MapUtil.getString(groupDetail, "roomId");
				myDataBase.deleteChatInGroup(roomId);
				myDataBase.deleteRoomContact(roomId);
				// 删除群组信息
				myDataBase.delRoomDetail(roomId);
				((MyBaseActivity) mContext).setResult(delGroupSuccess);
				((MyBaseActivity) mContext).finish();
			}else{
				String errmsg = MapUtil.getString(map, "errmsg");
				UIUtils.showToast(mContext, errmsg);
			}
		};
		@Override
		protected void onExceptionHandle(Message msg) {
			// Failures on this path get only the base handling; no toast is added here.
			super.onExceptionHandle(msg);
		};
	};
	
	/**
	 * 删除群组
	 */
	private void delGroup() {
		Map<String, String> map = ObjectFactory.newHashMap();
		map.put("roomId", MapUtil.getString(groupDetail, "roomId"));
		// The server is asked to delete the room identified by roomId at the CHART_ROOM_DELELE
		// endpoint.
		String deleteUrl = MapUtil.getString(UrlData.getUrlData(), "CHART_ROOM_DELELE");
		final HttpAsyncTask delGroupTask = TaskFactory.createTask(delGroupHandler, deleteUrl, map);
		// 服务器端删除群组
		HttpController.getInstance().execute(delGroupTask);
	}
	
	/**
	 * 删除群成员
	 */
	private void delMemberForGroup(String memberId) {
		Map<String, String> map = ObjectFactory.newHashMap();
		map.put("roomId", MapUtil.getString(groupDetail, "roomId"));
		List<Object> membersList = ObjectFactory.newArrayList();
		membersList.add(memberId);
		// The member list is sent as a JSON array string; for example a memberId of abc gives
		// members = ["abc"].
		JSONArray membersArr = new JSONArray(membersList);
		map.put("members", membersArr.toJSONString());
		String url = (String) UrlData.getUrlData().get("CHART_ROOM_REMOVE_MEMBER");
		HttpAsyncTask delMemberTask = TaskFactory.createTask(delGroupMemberHandler, url, map);
		HttpController.getInstance().execute(delMemberTask);
	}
	
}
