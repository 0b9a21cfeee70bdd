package com.android.app.event.data;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.android.app.db.MyDataBase;
import com.android.app.event.EventProcessor;
import com.android.app.global.UrlData;
import com.android.app.manager.UserInfoManager;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.android.util.MapUtil;

import java.util.Map;

public class WorkbenchRequestData extends BaseData {

	/**
	 * Cache row read in render; whether it is empty tells the handler if the network reply still
	 * has to be dispatched.
	 */
	private Map<String, String> workbenchData;
	private String requestWorkbench;
	private Context mContext;
	
	public WorkbenchRequestData(String urlString, Object data, Context mContext) {
		super(urlString, data, mContext);
		this.mContext = mContext;
	}

	@Override
	public void render() {
		requestWorkbench = MapUtil.getString(UrlData.getUrlData(), "BUSINESS_GROUPED_LIST");
		Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();
		String myId = MapUtil.getString(userInfo, "memberId");
		String mySpid = MapUtil.getString(userInfo, "spId");
		workbenchData = MyDataBase.getInstance(mContext).getHttpCache(requestWorkbench, myId, mySpid);
		if (!workbenchData.isEmpty()){
			Map<String, String> map = JSON.parseObject(MapUtil.getString(workbenchData, "httpCacheData"), Map.class);
			EventProcessor.getEventProcessor().addAction("umsapp://data/workbench", map, mContext);
		}
		
		requestWorkItem();
	}
	private BaseHttpHandler workitemHandler = new BaseHttpHandler() {

		@Override
		protected void onMessageHandle(Message msg) {
			// The reply map is the parsed response; only errcode "0" writes the cache, and any
			// other value leaves the stored copy as it was.
			Map<String, String> map = (Map<String, String>) msg.obj;
			String errcode = MapUtil.getString(map, "errcode");
			if ("0".equals(errcode)) {
//				保存本地
				Map<String, String> userInfo = UserInfoManager
						.getInstance().getUserInfo();
				String myId = MapUtil.getString(userInfo, "memberId");
				String mySpid = MapUtil.getString(userInfo, "spId");
				MyDataBase.getInstance(mContext).setHttpCache(
						requestWorkbench, myId, mySpid,
						JSON.toJSONString(map));
				// When cached data was already shown in render, the fresh reply is only stored and
				// appears on the next render.
				if (workbenchData.isEmpty()) {
					EventProcessor
							.getEventProcessor()
							.addAction(
									"umsapp://data/workbench",
									map,
									mContext);
				}
			}
		}
		@Override
		protected void onExceptionHandle(Message msg) {
			super.onExceptionHandle(msg);
		}
	};
	private void requestWorkItem() {
		HttpAsyncTask task = TaskFactory.createTask(workitemHandler, requestWorkbench);
		HttpController.getInstance().execute(task);
	}
}
