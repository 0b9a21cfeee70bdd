package com.drarorel.android.cnkimobile.library.re.transfer;

/** wifi连接状态回调 */
public interface IWifiConnectedListener
{
	/** wifi已经连接 */
	public void onConnected();
	
	/** wifi未连接 */
	public void onDisConnected();
}
