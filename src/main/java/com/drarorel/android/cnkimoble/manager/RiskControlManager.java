/*
 * Guards the home screen's cached data against a crash loop by keeping one JSON record in shared
 * preferences that holds the main-screen start time, the last crash time and a home-crashed flag.
 * setMainStamp runs when the main screen starts, and setCrashStamp runs on a crash. A crash within
 * ten seconds of the last main stamp sets the flag, after which getHomeRiskControllResult replaces
 * cached home data with an empty string until setHomeCrash(false) clears it. Every method reads
 * the whole record, parses it, changes one field and writes it back.
 */
package com.drarorel.android.cnkimoble.manager;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MySharedPreferences;

import org.json.JSONObject;

/**
 * 描述：风险控制,记录主界面调起的时间以及发生崩溃时的时间,
 * 对比这些时间去判断是否是首页导致的崩溃.
 */
public class RiskControlManager {

    public static final String sp_key_control_time_log = "sp_key_control_time_log";
    private static boolean mIsLogWritable;
    /**
     * Ten seconds in milliseconds, the window within which a crash is blamed on the home screen.
     */
    private static final long max_duration = 10*1000;

    /**
     * 首页发生过崩溃时,首页的缓存数据返回空
     */
    public static String getHomeRiskControllResult(String result) {
        String controlLog = MySharedPreferences.getMySharedPreferences().getValue(sp_key_control_time_log, "");
        LogSuperUtil.i("advertise", "controlLog=" + controlLog, mIsLogWritable);
        try {
            // With no record, and likewise on any parse error below, the cached data is passed
            // through unchanged.
            if (TextUtils.isEmpty(controlLog)) {
                return result;
            } else {
                RiskControlParamsBean mRiskControlParamsBean = GsonUtils.parse2Class(new JSONObject(controlLog), RiskControlParamsBean.class);
                boolean isHomeCrashed = mRiskControlParamsBean.isHomeCrashed;
                if(isHomeCrashed){
                    LogSuperUtil.i("advertise", "首页缓存数据导致崩溃了,缓存数据返回空", true);
                    return "";
                }else{
                    return result;
                }
            }
        } catch (Exception e) {
            LogSuperUtil.i("advertise","e="+e, true);
            return result;
        }
    }
    /**
     * 记录主界面的调起时间
     */
    public static void setMainStamp(long timeStamp) {
        String controlLog = MySharedPreferences.getMySharedPreferences().getValue(sp_key_control_time_log, "");
        LogSuperUtil.i("advertise", "controlLog=" + controlLog, mIsLogWritable);
        RiskControlParamsBean mRiskControlParamsBean = null;
        try {
            if (TextUtils.isEmpty(controlLog)) {
                // A first stamp creates the record; otherwise crashTime and isHomeCrashed are kept
                // and only mainTime changes.
                mRiskControlParamsBean = new RiskControlParamsBean();
                mRiskControlParamsBean.mainTime = timeStamp;
            } else {
                mRiskControlParamsBean = GsonUtils.parse2Class(new JSONObject(controlLog), RiskControlParamsBean.class);
                mRiskControlParamsBean.mainTime = timeStamp;
            }
            MySharedPreferences.getMySharedPreferences().setValue(sp_key_control_time_log, GsonUtils.tojson(mRiskControlParamsBean));
        } catch (Exception e) {
            LogSuperUtil.i("advertise","e="+e, true);
        }
    }
    /**
     * 记录崩溃时间
     */
    public static void setCrashStamp(long timeStamp) {
        String controlLog = MySharedPreferences.getMySharedPreferences().getValue(sp_key_control_time_log, "");
        LogSuperUtil.i("advertise", "controlLog=" + controlLog, mIsLogWritable);
        try {
            // With no stored record, parsing the empty string throws and is caught, so nothing is
            // saved; setMainStamp must have run first for a crash to be judged.
            RiskControlParamsBean mRiskControlParamsBean = GsonUtils.parse2Class(new JSONObject(controlLog), RiskControlParamsBean.class);
            mRiskControlParamsBean.crashTime = timeStamp;
            // For example, mainTime 1000 and crashTime 8000 differ by 7000, which is under 10000,
            // so the flag is set; a crashTime of 12000 is not flagged. A mainTime of 0 means never
            // stamped and is never flagged.
            if(mRiskControlParamsBean.mainTime>0&&(mRiskControlParamsBean.crashTime-mRiskControlParamsBean.mainTime)<max_duration){
                mRiskControlParamsBean.isHomeCrashed = true;
                LogSuperUtil.i("advertise", "首页缓存数据可能导致崩溃了", mIsLogWritable);
            }else {
                LogSuperUtil.i("advertise", "不是首页的锅,mainTime=" + mRiskControlParamsBean.mainTime+",crashTime="+mRiskControlParamsBean.crashTime, mIsLogWritable);
            }
            MySharedPreferences.getMySharedPreferences().setValue(sp_key_control_time_log, GsonUtils.tojson(mRiskControlParamsBean));
        } catch (Exception e) {
            LogSuperUtil.i("advertise","e="+e, true);
        }
    }
    public static void setHomeCrash(boolean isCrashed) {
        LogSuperUtil.i("advertise", "设置首页是否崩溃，isHomeCrashed=" + isCrashed, mIsLogWritable);
        String controlLog = MySharedPreferences.getMySharedPreferences().getValue(sp_key_control_time_log, "");
        RiskControlParamsBean mRiskControlParamsBean = null;
        try {
            // Like setCrashStamp, this only changes an existing record; with none stored, the
            // exception is caught and the flag is not written.
            mRiskControlParamsBean = GsonUtils.parse2Class(new JSONObject(controlLog), RiskControlParamsBean.class);
            mRiskControlParamsBean.isHomeCrashed = isCrashed;
            MySharedPreferences.getMySharedPreferences().setValue(sp_key_control_time_log, GsonUtils.tojson(mRiskControlParamsBean));
        } catch (Exception e) {
            LogSuperUtil.i("advertise","e="+e, true);
        }
    }

  public static   class RiskControlParamsBean{
        public boolean isHomeCrashed; //首页是否崩溃了
        public long crashTime; //奔溃的时间
        public long mainTime; //主界面的时间，当该时间接近crashTime时就需要处理！
    }
}
