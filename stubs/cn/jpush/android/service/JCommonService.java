// Stand-in for the JPush push client's cn.jpush.android.service.JCommonService (the service the
// push SDK runs its connection in). No push service exists here: the service does nothing and
// cannot be bound.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
