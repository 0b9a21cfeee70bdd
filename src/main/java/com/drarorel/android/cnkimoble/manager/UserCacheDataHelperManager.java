/*
 * Builds per-user cache key prefixes as user name + "_" + prefixName, so that users' cached data
 * do not collide. The name is used only when the account is logged in or offline, and is otherwise
 * empty: for example, "amy_history" versus "_history". The second overload takes the login state
 * from the caller instead of from the account.
 */
package com.drarorel.android.cnkimoble.manager;

import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

/**
 * 描述：获取用户缓存数据的前缀名 用作不同用户的缓存数据的区分
 */
public class UserCacheDataHelperManager {
    public static String getUserCachePrefixName(String prefixName) {
        String username = "";
        if(MainActivity.getMyCnkiAccount().isLogin()){
            username = MainActivity.getMyCnkiAccount().getUserName();
        }else if(MainActivity.getMyCnkiAccount().isOutLine()){
            username = MainActivity.getMyCnkiAccount().getUserName();
        }
        LogSuperUtil.i("mylogin", "username=" + username);
        return username + "_" + prefixName;
    }
    public static String getUserCachePrefixName(boolean isLogin,String prefixName){
        String username = "";
        if(isLogin){
            username = MainActivity.getMyCnkiAccount().getUserName();
        }else if(MainActivity.getMyCnkiAccount().isOutLine()){
            username = MainActivity.getMyCnkiAccount().getUserName();
        }
        LogSuperUtil.i("mylogin", "username=" + username);
        return username + "_" + prefixName;
    }
}
