package com.drarorel.android.cnkimobile.library.re.transfer;

/** wifi网络功能回调 */
public interface IOnWifiProgress
{
	/** id下载开始 */
	public void onStart(String id, String filename);
	
	/** id进度回调 */
	public void onProgress(String id, long cur, long len);
	
	/** 完成下载 */
	public void onComplete(String id);
	
	/** 下载失败 */
	public void onFailed(String id);
}
