/*
 * Performs a POST whose body is sent as a JSON string, with the same cache-then-network flow as
 * the form post action and the same http-post reply event. render parses postData into a
 * JSONObject, optionally sends a cached response for the url and user, then always starts the
 * request; postDataHandler caches successful responses and forwards them unless a cached copy was
 * already sent. Failures show the server's errmsg as a toast.
 */
package com.android.app.event.action;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.app.db.MyDataBase;
import com.android.app.event.BasicProtocol;
import com.android.app.event.EventProcessor;
import com.android.app.global.Protocol;
import com.android.app.manager.UserInfoManager;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.android.logger.aspectj.TraceAspect;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.android.util.UIUtils;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActionHttpPostJson extends BaseAction {

	//render方法的跟踪切点
	private static final JoinPoint.StaticPart RENDER_STATIC_PART;

	static {
		Factory factory = new Factory("ActionHttpPostJson.java", ActionHttpPostJson.class);
		RENDER_STATIC_PART = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionHttpPostJson", "", "", "",
				"void"), 53);
	}

	/**
	 * Sent unchanged as the request body; unlike the form post, memberId and spId are not added to
	 * it and serve only as cache keys.
	 */
	private JSONObject jsonParams;
	private String requestUrl;
	private Map<String, String> cacheData;
	private String isCache;
	
	public ActionHttpPostJson(String action, Context context) {
		super(action, context);
	}

	@Override
	public void render() {
		JoinPoint joinPoint = Factory.makeJP(RENDER_STATIC_PART, this, this);
		TraceAspect.aspectOf().handleAction(joinPoint);
		cacheData = ObjectFactory.newHashMap();
		Protocol.setGlobalContext(mContext);
		//得到所有请求相关参数
		BasicProtocol protocol = new BasicProtocol(actionString);
		Map<String, String> params = protocol.getParams();
		String postData = MapUtil.getString(params, "postData");
		requestUrl = MapUtil.getString(params, "url");
		System.out.println("=======ActionHttpPost======="+requestUrl);
		// Caching is on whenever isCache is anything but the string false, including when the
		// parameter is absent and isCache is null.
		isCache = MapUtil.getString(params, "isCache");
		jsonParams = JSONObject.parseObject(postData, JSONObject.class);
		// When postData parses to null, the request still goes out with an empty JSON object as
		// its body.
		if(jsonParams == null){
			jsonParams = new JSONObject();
		}
		System.out.println("=======ActionHttpPost======="+jsonParams.toJSONString());
		/**
		 * 取得当前用户信息
		 */
		Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();
		String memberId = MapUtil.getString(userInfo, "memberId");
		String spId = MapUtil.getString(userInfo, "spId");
		
		//判断是否缓存，缓存数据存在则返回一个临时map,Key为缓存，值为缓存值
		if(!"false".equals(isCache)){
			cacheData = MyDataBase.getInstance(mContext).getHttpCache(requestUrl, memberId, spId);
			if(!cacheData.isEmpty()){
				String httpCacheData = MapUtil.getString(cacheData, "httpCacheData");
				Map<String, Object> map = JSON.parseObject(httpCacheData, Map.class);
				map.put("url", requestUrl);
				EventProcessor.getEventProcessor().addAction("umsapp://data/http-post", map, mContext);
			}
		}

		// The network request starts even after a cached reply was sent, so that the cache is
		// refreshed.
		HttpAsyncTask v5UpdatinfoTask = TaskFactory.createTask(postDataHandler, requestUrl, jsonParams.toJSONString());
		HttpController.getInstance().execute(v5UpdatinfoTask);
	}
	
	private BaseHttpHandler postDataHandler = new BaseHttpHandler() {

		@Override
		protected void onMessageHandle(Message msg) {

			@SuppressWarnings("unchecked")
			Map<String, String> data = (Map<String, String>) msg.obj;

			System.out.println("========postDataHandler======="+data);
			String errcode = MapUtil.getString(data, "errcode");
			// Only errcode 0 or 200 counts as success; other responses are neither cached nor
			// forwarded.
			if("0".equals(errcode) || "200".equals(errcode)){
				
				Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();
				String memberId = MapUtil.getString(userInfo, "memberId");
				String spId = MapUtil.getString(userInfo, "spId");
				if(!"false".equals(isCache)){
					MyDataBase.getInstance(mContext).setHttpCache(requestUrl
							, memberId, spId,
							JSON.toJSONString(data));
				}
				//已经返回过缓存数据时不再回调更新html
				if(cacheData.isEmpty() || "false".equals(isCache)){
					data.put("url", requestUrl);
					EventProcessor.getEventProcessor().addAction("umsapp://data/http-post", data, mContext);
				}
				
			}
		}

		@Override
		protected void onExceptionHandle(Message msg) {
			super.onExceptionHandle(msg);
			// Shows the errmsg entry of the error map to the user; the page itself gets no
			// http-post reply for a failure.
			String errmsg = MapUtil.getString((Map<?, ?>) msg.obj, "errmsg");
			UIUtils.showToast(mContext, errmsg);
			System.out.println("========postDataHandler======="+"error:"+msg.obj);
		}
		
	};

}
