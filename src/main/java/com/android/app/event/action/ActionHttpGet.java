/*
 * Performs an HTTP GET for a web page and returns the result as the http-get event. render parses
 * the url from the action string, keeps it in a field and starts an asynchronous task;
 * workitemHandler later receives the response, tags it with that same url so the page can match
 * reply to request, and posts it through EventProcessor. The handler reads requestUrl when the
 * response arrives, so render must have run first.
 */
package com.android.app.event.action;

import android.content.Context;
import android.os.Message;

import com.android.app.event.BasicProtocol;
import com.android.app.event.EventProcessor;
import com.android.app.global.Protocol;
import com.android.common.http.HttpController;
import com.android.common.http.HttpHandler;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.logger.aspectj.TraceAspect;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActionHttpGet extends BaseAction {

	//render方法的跟踪切点
	private static final JoinPoint.StaticPart RENDER_STATIC_PART;

	static {
		Factory factory = new Factory("ActionHttpGet.java", ActionHttpGet.class);
		RENDER_STATIC_PART = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionHttpGet", "", "", "", "void"),
				47);
	}

	private String requestUrl;
	private Map<String, String> cacheData;
	private String isCache;
	
	public ActionHttpGet(String action, Context context) {
		super(action, context);
	}

	@Override
	public void render() {
		JoinPoint joinPoint = Factory.makeJP(RENDER_STATIC_PART, this, this);
		TraceAspect.aspectOf().handleAction(joinPoint);

		cacheData = ObjectFactory.newHashMap();

		// Registers mContext as Protocol's global context before any request work starts.
		Protocol.setGlobalContext(mContext);


		//得到所有请求相关参数
		BasicProtocol protocol = new BasicProtocol(actionString);
		Map<String, String> params = protocol.getParams();

		requestUrl = MapUtil.getString(params, "url");
		isCache = MapUtil.getString(params, "isCache");

		requestData();
	}
	
	/**
	 * 加载网络数据，并且把数据返回给web
	 */
	private void requestData() {
		
		HttpAsyncTask v5UpdatinfoTask = TaskFactory.createTask(workitemHandler, requestUrl);
		HttpController.getInstance().execute(v5UpdatinfoTask);
	}
	
	private HttpHandler workitemHandler = new HttpHandler() {

		@Override
		public void handleMessage(Message msg) {

			@SuppressWarnings("unchecked")
			Map<String, String> data = (Map<String, String>) msg.obj;
			// A null response object still yields a reply: the page gets a map holding only the
			// url.
			if(data == null){
				data = ObjectFactory.newHashMap();
			}

			data.put("url", requestUrl);

			EventProcessor.getEventProcessor().addAction("umsapp://data/http-get", data, mContext);
		}
		
	};

}
