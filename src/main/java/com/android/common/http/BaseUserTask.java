/*
 * Abstract base for a request task, with integer codes for request method, end handling, cache
 * handling and UI notifications. Subclasses implement execute, the cache and return hooks,
 * exception handling, and UI notification, and any order among these calls is left to them.
 * Nothing here holds state or runs a request.
 */
package com.android.common.http;

/**
 * Declares only constants and abstract methods, so all task state belongs to subclasses.
 */
public abstract class BaseUserTask {
	
	/**
	 * get请求方式
	 */
	public static final int GET = 0;
	/**
	 * post请求方式
	 */
	public static final int POST = 1;
	
	
	/**
	 * 结束任务时处理方式：返回caller view非UI线程处理json数据/map并返回caller
	 */
	public static final int END_TYPE_RETURNDATA  = 0;
	/**
	 * 结束任务时处理方式：返回caller view 并且保存到本地缓存
	 */
	public static final int END_TYPE_SAVE_UPDATEUI = 1;
	/**
	 * 结束任务时处理方式：不返回caller view 只更新缓存
	 */
	public static final int END_TYPE_UPDATE_DATA  = 2;
	
	/**
	 *缓存处理类型:任务默认的，不对缓存处理
	 */
	public static final int CACHE_TYPE_ACTION  = 0;
	
	/**
	 *缓存处理类型:通过请求到的数据更新缓存
	 */
	public static final int CACHE_TYPE_SAVE  = 1;
	/**
	 *缓存处理类型:删除缓存文件
	 */
	public static final int CACHE_TYPE_DELETE  = 2;
	
	/**
	 * 代表任务完成，返回数据给外层view 
	 */
	public static final int TASK_NOTIFY_DATA_RESPONSE = 1;
		
	/**
	 * 代表缓存文件已更新成功
	 */
	public static final int TASK_NOTIFY_CACHE_UPDATED_SUCCESS = 2;
	
	/**
	 * 代表缓存文件不存在
	 */
	public static final int TASK_NOTIFY_CACHE_GET_NULL = 3;
	 
	/**
	 * 代表保存缓存文件错误，但仍返回数据给外层view
	 */
	public static final int TASK_NOTIFY_SAVE_CACHE_ERROR_RESPONSE = 4;
	/**
	 * 代表任务失败
	 */
	public static final int TASK_NOTIFY_TASK_ERROR_FAIL = 5;
	/**
	 * 代表服务端维护
	 */
	public static final int TASK_NOTIFY_TASK_SERVER_ENABLE = 6;
	/**
	 * 代表缺少SIM卡
	 */
	public static final int TASK_NOTIFY_TASK_ERROR_NO_SIM = 7; 
	/**
	 * 代表meizu飞行模式  没网络也算
	 */
	public static final int TASK_NOTIFY_TASK_ERROR_AIR_MODEL = 8; 
	
	/**
	 * 没权限
	 */
	public static final int TASK_NOTIFY_TASK_CONNECTION_ERROR = 9; 
	
	/**
	 * 公用的进度数字
	 */
	public static final int TASK_NOTIFY_TASK_PUBLIC_PROGRESS = 10; 
	/**
	 * Takes the next value after the progress code 10. Notify codes share values with the end-type
	 * and cache-type codes, for example 1 and 2, so a value's meaning depends on the method it is
	 * passed to.
	 */
	public static final int TASK_NOTIFY_GET_NULL = 11; 
	
	
	/**
	 * These plain ints are compared with response codes elsewhere.
	 */
	public static final int HTTP_CODE_NET_CMCC = 402;
	/**
	 * 700 lies outside the standard HTTP status range of 100 to 599, so it can only come from the
	 * server's own convention.
	 */
	public static final int HTTP_CODE_NOT_LOGIN = 700;
	
	
	/**
	 * 开始执行任务
	 */
	public abstract void execute();
	
	/**
	 * 缓存策略实现;通过该方法控制任务执行
	 */
	protected abstract boolean onPreExecuteCheckCache();
	

	/**
	 * 任务进行中:从服务端得到数据后,更新缓存
	 */
	protected abstract void onUpdateCache(Object data);
	
	/**
	 * 任务执行完毕:保存缓存并返回数据
	 */
	protected abstract void onSaveCacheAndReturnData(Object data);
	
	/**
	 * 仅返回取到的数据
	 */
	protected abstract void onReturnData(Object data);
		
	/**
	 * 异常处理
	 */
	protected abstract void exceptionHandle(String data, Exception e);
	
	/**
	 * 发送消息通知UI
	 */
	public abstract void notifyUIObject(int what,Object obj);
	
	/**
	 * 发送延时消息通知UI
	 */
	public abstract void notifyUIObjectDelay(int what,Object obj);
	
}
