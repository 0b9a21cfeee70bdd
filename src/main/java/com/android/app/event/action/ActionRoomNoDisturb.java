/*
 * Toggles the do-not-disturb flag of one chat room. render reads the room from the local database
 * and flips no_disturb. A value of "0" becomes "1" and sends the set-silent request; anything else
 * becomes "0" and sends the unset request. The new flag is then written to the local database
 * straight away. The HTTP handlers take no action on the reply, so the local flag changes whatever
 * the server answers.
 */
package com.android.app.event.action;

import android.content.Context;
import android.os.Message;

import com.android.app.db.MyDataBase;
import com.android.app.global.UrlData;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.android.logger.aspectj.TraceAspect;
import com.android.util.MapUtil;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 群消息免打扰
 */

public class ActionRoomNoDisturb extends BaseAction {
	// render 方法的追踪切点
	private static JoinPoint.StaticPart renderJoinPoint = null;
	/**
	 * Starts at "0" but render overwrites it first with the stored flag and then with the new
	 * value.
	 */
	private String noDisturb = "0";// 是否免打扰
	private Map<String, String> roomInfoMap;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory;
		renderJoinPoint = (factory = new Factory("ActionRoomNoDisturb.java", ActionRoomNoDisturb.class))
				.makeSJP("method-execution",
				factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionRoomNoDisturb", "", "", "",
				"void"), 36);
	}
	
	public ActionRoomNoDisturb(String url, Context context) {
		super(url, context);
	}

	@Override
	public void render() {
		JoinPoint point = Factory.makeJP(renderJoinPoint, this, this);
		TraceAspect.aspectOf().handleAction(point);
		String roomId = MapUtil.getString(protocolParam, "roomId");
		roomInfoMap = MyDataBase.getInstance(mContext).getRoomDetail(roomId);
		noDisturb = MapUtil.getString(roomInfoMap, "no_disturb");
		// 有免打扰则取消免打扰,无免打扰则添加免打扰
		if("0".equals(noDisturb)) {
			noDisturb = "1";
			setRoomSilent();
		}else{
			noDisturb = "0";
			unsetRoomSilent();
		}
		// Runs right after the request is queued, without waiting for the server's reply.
		MyDataBase.getInstance(mContext).updateRoomNoDisturb(noDisturb, roomId);
	}
	
	private BaseHttpHandler setTopHandler = new BaseHttpHandler() {

		@Override
		public void onMessageHandle(Message msg) {
			
		}
	};
	
	private BaseHttpHandler unsetTopHandler = new BaseHttpHandler() {

		@Override
		public void onMessageHandle(Message msg) {
			
		}
	};
	
	/**
	 * 添加免打扰
	 */
	private void setRoomSilent() {
		// roomId is taken from the stored room detail, not from the action parameters.
		String roomId = MapUtil.getString(roomInfoMap, "roomId");
		Map<String, String> map = new HashMap<String, String>();
		map.put("roomId", roomId);
		String url = MapUtil.getString(UrlData.getUrlData(), "CHART_ROOM_SET_SILENT");
		HttpAsyncTask setTopTask = TaskFactory.createTask(setTopHandler, url, map);
		HttpController.getInstance().execute(setTopTask);
	}
	
	private void unsetRoomSilent() {
		String roomId = MapUtil.getString(roomInfoMap, "roomId");
		Map<String, String> map = new HashMap<String, String>();
		map.put("roomId", roomId);
		String url = (String) UrlData.getUrlData().get("CHART_ROOM_UNSET_SILENT");
		HttpAsyncTask setTopTask = TaskFactory.createTask(unsetTopHandler, url, map);
		HttpController.getInstance().execute(setTopTask);
	}
}
