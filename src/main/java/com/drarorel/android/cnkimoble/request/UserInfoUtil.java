/*
 * Reads the current user's token and name from objects held by MainActivity, and returns an empty
 * string instead of null when either is missing.
 */
package com.drarorel.android.cnkimoble.request;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.server.SyncUtility;

public class UserInfoUtil {

    public static String getUserToken() {
        SyncUtility syncUtility = MainActivity.GetSyncUtility();
        String usertoken = "";
        // With no sync utility there is no token, so the empty string is returned at once.
        if (syncUtility == null) {
            return usertoken;
        }
        usertoken = syncUtility.getToken();
        // A null token is turned into an empty string as well.
        if (TextUtils.isEmpty(usertoken)) {
            return "";
        } else {
            return usertoken;
        }
    }

    public static String getUserName() {
        String name = "";
        // The name is read only for a logged-in or offline account; otherwise it stays empty.
        if (MainActivity.getMyCnkiAccount().isLogin()) {
            name = MainActivity.getMyCnkiAccount().getUserName();
        } else if (MainActivity.getMyCnkiAccount().isOutLine()) {
            name = MainActivity.getMyCnkiAccount().getUserName();
        }

        LogSuperUtil.i("mylogin","username=" + name);
        return name;
    }

}
