/*
 * Answers whether two home-page cache logs may be written. Each method compares the system time
 * with a fixed cutoff parsed by DateUtil, then clears the flag, so both return false in every
 * case.
 */
package com.drarorel.android.cnkimoble.manager;

import com.drarorel.android.cnkimoble.util.DateUtil;

public class DebugLogManager {
    public static boolean isHomeCacheLogWritable() {
        boolean isLog = false;
        // The cutoff is still parsed and compared on every call, even though the result is then
        // discarded.
        long givenTime = DateUtil.getTimeFromFormat2("2019-05-16");
        long currentTime =DateUtil.getCurrentTimeBySystem();
        if (currentTime<givenTime) {
            isLog = true;
        } else {
            isLog = false;
        }
        // 日志写入当前始终关闭
        if(isLog){
            isLog = false;
        }
        return isLog;
    }

    public static boolean isHomeHotLitratureCacheLogWritable(){
        boolean isLog = false;
        long givenTime = DateUtil.getTimeFromFormat2("2019-04-03");
        long currentTime =DateUtil.getCurrentTimeBySystem();
        if (currentTime<givenTime) {
            isLog = true;
        } else {
            isLog = false;
        }
        // 日志写入当前始终关闭
        if(isLog){
            isLog = false;
        }
        return isLog;
    }
}
