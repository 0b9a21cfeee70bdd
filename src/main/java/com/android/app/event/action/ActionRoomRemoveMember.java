/*
 * Lets a room's owner remove one member. render copies roomId and memberId from the action
 * parameters into fields. delGroupMember then shows a wait dialog and posts the room id with a
 * one-element JSON members array to CHART_ROOM_REMOVE_MEMBER. delGroupMemberHandler finishes the
 * flow: on errcode "0" it deletes that member's contact row for the room locally and queues a
 * room-group-detail-request action carrying the refreshed room detail. Otherwise it shows
 * resultMsg, or the http_exception text when resultMsg is empty.
 */
package com.android.app.event.action;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.android.app.db.MyDataBase;
import com.android.app.event.EventProcessor;
import com.android.app.global.UrlData;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.MainApp;
import com.android.custom.http.BaseHttpHandler;
import com.android.logger.aspectj.TraceAspect;
import com.android.util.MapUtil;
import com.android.util.MyLog;
import com.android.util.ObjectFactory;
import com.android.util.UIUtils;
import com.android.util.Utils;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 群主移除群成员
 */

public class ActionRoomRemoveMember extends BaseAction {
	// render 方法的追踪切点
	private static JoinPoint.StaticPart renderJoinPoint = null;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory;
		renderJoinPoint = (factory = new Factory("ActionRoomRemoveMember.java", ActionRoomRemoveMember.class))
				.makeSJP("method-execution",
				factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionRoomRemoveMember", "", "", "",
				"void"), 43);
	}
	
	public ActionRoomRemoveMember(String url, Context context) {
		super(url, context);
	}
	
	/**
	 * Set in render and read by the handler when the reply arrives.
	 */
	private String roomId;
	private String memberId;
	
	@Override
	public void render() {
		JoinPoint point = Factory.makeJP(renderJoinPoint, this, this);
		TraceAspect.aspectOf().handleAction(point);
		roomId = MapUtil.getString(protocolParam, "roomId");
		memberId = MapUtil.getString(protocolParam, "memberId");
		delGroupMember(memberId);
	}
	
	
	private BaseHttpHandler delGroupMemberHandler = new BaseHttpHandler() {
		@Override
		public void onMessageHandle(Message msg) {
			Map<String, String> map = (Map)msg.obj;
			String errCode = MapUtil.getString(map, "errcode");
			MyLog.d("RRR==delMemberMap:" + map);
			if("0".equals(errCode)) {
				// The local row is removed before the detail is re-read, so the follow-up action
				// gets the room detail as stored after the removal.
				MyDataBase.getInstance(mContext).deleteRoomContact(roomId , memberId);
				EventProcessor.getEventProcessor().addAction("umsapp://data/room-group-detail-request", 
						MyDataBase.getInstance(mContext).getRoomDetail(roomId), mContext);
				
			}else{
				String resultMsg = MapUtil.getString(map, "resultMsg");
				if(Utils.isEmpty(resultMsg)) {
					resultMsg = mContext.getResources().getString(R.string.http_exception);
				}
				// The toast uses the application context rather than mContext.
				UIUtils.showToast(MainApp.getApp(), resultMsg);
			}
			// The wait dialog opened in delGroupMember is dismissed after both the success and the
			// failure branch.
			dismissLoadingDialog();
		};
	};
	
	/**
	 * 删除群成员
	 */
	private void delGroupMember(String memberId) {
		showWaitDialog();
		Map<String, String> map = ObjectFactory.newHashMap();
		map.put("roomId", roomId);
		List<Object> membersList = ObjectFactory.newArrayList();
		membersList.add(memberId);
		JSONArray membersArr = new JSONArray(membersList);
		// For example, memberId abc is sent as members = ["abc"], the same format ActionRoomLogout
		// uses.
		map.put("members", membersArr.toJSONString());
		String url = (String) UrlData.getUrlData().get("CHART_ROOM_REMOVE_MEMBER");
		MyLog.d("RRR==paramsMap:" + map);
		HttpAsyncTask delMemberTask = TaskFactory.createTask(delGroupMemberHandler, url, map);
		HttpController.getInstance().execute(delMemberTask);
	}
}
