/*
 * Clears the app's cached data in one synchronous pass while a wait dialog is shown. It clears the
 * image cache, deletes the current user's chat files, clears the cache data of both local
 * databases, and then closes the dialog and shows a done toast.
 */
package com.android.app.event.action;

import android.content.Context;

import com.android.app.db.ContactsDB;
import com.android.app.db.MyDataBase;
import com.android.app.manager.UserInfoManager;
import com.android.custom.MainApp;
import com.android.custom.MyManager;
import com.android.custom.util.FileUtil;
import com.android.util.MapUtil;
import com.android.util.UIUtils;
import com.drarorel.android.cnkimobile.R;

import java.io.File;
import java.util.Map;

public class ActionClearCache extends BaseAction {
    public ActionClearCache(String actionStr, Context context) {
        super(actionStr, context);
    }

    @Override
    public void render() {
        showWaitDialog(mContext.getResources().getString(R.string.clear_cache));
        MyManager.getAsyncImageManager().clearCache(1);
        Map<String,String> userInfo = UserInfoManager.getInstance().getUserInfo();
        String memberId = MapUtil.getString(userInfo,"memberId");
        String corpId = MapUtil.getString(userInfo,"corpId");
        // The per-user folder name joins the two ids with an underscore: corpId c1 and memberId m2
        // give c1_m2, so the path ends in /Government/c1_m2/.
        String userId = corpId+"_"+memberId;
        //  chart 缓存数据 删除
        String path = FileUtil.CURRENT_PATH + "/Government/"+userId+"/";
        FileUtil.deleteAllFiles(new File(path));

        ContactsDB.getInstance(MainApp.getContext()).clearCacheData();
        MyDataBase.getInstance(MainApp.getContext()).clearCacheData();

        dismissLoadingDialog();
        // The done text comes from the fully qualified R class, while the wait text above comes
        // from the imported one.
        String clearCacheDone = mContext.getResources().getString(com.jalravel.umsapp.aphone.appid98.R.string.clear_cache_done);
        UIUtils.showToast(mContext, clearCacheDone);
    }
}
