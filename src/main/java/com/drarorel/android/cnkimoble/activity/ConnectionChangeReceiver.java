/*
 * Reacts to a connectivity broadcast by reading the mobile and Wi-Fi network info. When neither is
 * connected, it shows the no_network string as a short toast. Both branches cast the receiving
 * context to Publication_Activity, so the receiver must be delivered that activity as its context,
 * or the cast throws ClassCastException.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	/**
	 * Overwritten with the context of each broadcast received.
	 */
	private Context context;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		final ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// devices without a mobile or wifi radio report no network info for it
		if ((mobNetInfo == null || !mobNetInfo.isConnected())
				&& (wifiNetInfo == null || !wifiNetInfo.isConnected())) {

			Toast.makeText( context , context.getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();
			
			Publication_Activity ka = (Publication_Activity) context;
		} else {
			Publication_Activity ka = (Publication_Activity) context;
		}

	}

}
