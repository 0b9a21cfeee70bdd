// Stand-in for the JPush push client's cn.jpush.android.service.JPushMessageReceiver (the
// receiver the push SDK reports alias, tag and message results to). The stand-in reports nothing
// to it: its subclass here overrides no callback.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
