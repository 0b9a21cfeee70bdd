/*
 * Handles Wi-Fi connection changes: on connect it runs the function registered under
 * WifiTransferBook.FUN_START_WIFI_LIST_ACTIVITY, and on disconnect it does nothing.
 */
package com.drarorel.android.cnkimobile.library.re.transfer;

import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.re.view.WifiTransferBook;

/** wifi连接回调 */
public class OnWifiConnectedListener implements IWifiConnectedListener
{
	/** wifi已经连接 */
	@Override
	public void onConnected()
	{
		FunctionEx fun = FunctionManager.getInstance()
				.getFunctionEx(WifiTransferBook.FUN_START_WIFI_LIST_ACTIVITY);
		// If no such function is registered, nothing happens.
		if (null != fun)
		{
			fun.runFunction();
		}
	}

	/** wifi未连接 */
	@Override
	public void onDisConnected()
	{
		
	}

}
