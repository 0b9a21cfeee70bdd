/*
 * Static helpers that delegate user data persistence to UserData: saving settings, book classes
 * and user config together, loading settings, and reading back the last login name from the
 * settings preferences.
 */
package com.drarorel.android.cnkimoble.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.util.Aes;

/**
 * 用户数据的管理类
 */

public class UserDataManager {
    /**
     * 保存所有用户相关的数据信息，目前有 设置信息，书籍分类的信息，用户配置
     */
    public static void saveAllData(Context context){
        UserData.saveSetting();
        UserData.saveBookClass();
        UserData.saveUserConfig();
    }


    /**
     * 加载您上次所设定的数据
     */
    public static void loadSetting(Context context){
        UserData.loadSetting();
    }

    /**
     * 取出上次登陆的用户名
     */
    public static String getLastUserName(){
        SharedPreferences sp = UserData.getSetting();
        String userName = sp.getString("UserName", "");
        // A missing "aes" flag reads as false, so a name stored without it is returned as stored,
        // and a missing name gives "".
        boolean isAes = sp.getBoolean("aes", false);
        if(isAes){
            userName = Aes.decrypt(CnkiExpress.AES_KEY, userName);
        }
        return userName;
    }
}
