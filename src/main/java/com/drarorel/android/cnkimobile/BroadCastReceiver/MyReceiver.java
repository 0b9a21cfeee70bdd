/*
 * Receives broadcasts but does nothing with them, because its onReceive body is empty, so every
 * intent is ignored.
 */
package com.drarorel.android.cnkimobile.BroadCastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
