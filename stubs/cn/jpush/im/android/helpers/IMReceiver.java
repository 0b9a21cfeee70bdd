// Stand-in for the JMessage IM client (cn.jpush.im), kept in-process: see JMessageClient.
// Receives the tap on a message notification: finds the logged-in user's message whose server
// id the intent carries and posts a NotificationClickEvent for it.
package cn.jpush.im.android.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.ImStore;
import cn.jpush.im.android.api.model.Message;

public class IMReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof Long) {
                Message message = ImStore.findByServerId((Long) value);
                if (message != null) {
                    ImStore.post(new NotificationClickEvent(message));
                    return;
                }
            }
        }
    }
}
