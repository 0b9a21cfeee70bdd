// Stand-in for Baidu's analytics com.baidu.mobstat.StatService: records nothing, sends nothing.
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

public class StatService {

    public static void onResume(Context context) {
    }

    public static void onResume(Fragment fragment) {
    }
}
