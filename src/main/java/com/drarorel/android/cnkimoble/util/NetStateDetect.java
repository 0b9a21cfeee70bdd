/*
 * Listens for connectivity broadcasts and turns each one into calls on a NetState listener, based
 * on the Wi-Fi and mobile NetworkInfo states. The Context constructor registers the receiver,
 * close unregisters it, and setConnectedListener attaches the listener. Each broadcast runs the
 * Wi-Fi checks first, then calls either the all-disconnected or the connected callback.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetStateDetect extends BroadcastReceiver{

	public interface NetState{
		/**wifi,GPRS网络连接上时调用此方法*/
		public void onConnected();
		
		/**wifi网络连接时调用*/
		public void onWifiConneted();
		
		/**wifi网络断开时调用*/
		public void onWifiDisConnected();
		
		/**wifi和GPRS网络都断开时调用
		 * @param isWifi Wifi网络是否已断开
		 * @param isMobile GPRS 网络是否已断开
		 * */
		public void onDisConnected(boolean isWifi,boolean isMobile);
	}
	
	
	/**
	 * 监听网络变化是否连接上
	 */
	private NetState mNetState;
	private Context mContext;

	/**
	 * 拒绝直接使用此构造方法，请使用带Context的构造方法
	 */
	public NetStateDetect() {
		
	}
	
	/**
	 * 监听网络变化是否连接上,构造方法
	 * @param context 场景
	 */
	public NetStateDetect(Context context){

		// The receiver is registered for CONNECTIVITY_ACTION as soon as it is built, so broadcasts
		// can arrive before a listener is set, and those are ignored because of the null checks.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(this, intentFilter);
		mContext=context;
	}
	
	/**
	 * 结束网络监听,每次启动一次监听完了必须关闭
	 */
	public void close(){
		// This must be paired with the Context constructor on the same Context, since that
		// constructor is what registered the receiver.
		mContext.unregisterReceiver(this);
	}
	
	/**
	 * 网络监听事件
	 * @param lis 
	 */
	public void setConnectedListener(NetState lis){
		mNetState=lis;
	}
	

	// 自动获取监听网络变化
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// 网络状态
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// A network counts as up only when it is present, connected and available, and a missing
		// NetworkInfo counts as down.
		boolean isWifiConnect = wifi != null && wifi.isConnected() && wifi.isAvailable();
		boolean isMobileConnected = mobile != null && mobile.isConnected() && mobile.isAvailable();
		
		if (isWifiConnect) {
			if(mNetState!=null)
			mNetState.onWifiConneted();
		}
		
		// 没有对应网络信息时也视为已断开
		boolean isDisWifi = wifi == null || wifi.getState() == NetworkInfo.State.DISCONNECTED;
		// A missing or DISCONNECTED wifi is reported before onDisConnected or onConnected.
		if (!isWifiConnect && isDisWifi)
		if(mNetState!=null)
			mNetState.onWifiDisConnected();
		
		// If either network is up, onConnected runs. For example, with Wi-Fi connected and no
		// mobile network, onWifiConneted runs first and then onConnected.
		if (!isWifiConnect && !isMobileConnected) {
			boolean isDisMobile = mobile == null || mobile.getState() == NetworkInfo.State.DISCONNECTED;
			
			// onDisConnected needs both networks to be missing or DISCONNECTED. For example, if
			// Wi-Fi is CONNECTING and mobile is absent, the state is not DISCONNECTED, so no
			// callback runs for that broadcast.
			if (isDisWifi && isDisMobile) 
			if(mNetState!=null)
				mNetState.onDisConnected(isDisWifi, isDisMobile);
		}else {
			// This branch is reached whenever Wi-Fi or mobile is up, so a Wi-Fi connection also
			// gets onConnected.
			if(mNetState!=null)
				mNetState.onConnected();
		}
	}

}
