/*
 * Callback pair a task invokes before its HTTP request and after it finishes.
 */
package com.android.common.http;

public interface IHttpListener {
		
	void onHttpRequest();//http请求之前

	void onHttpResponse(BaseUserTask task);//http返回数据后
	
}
