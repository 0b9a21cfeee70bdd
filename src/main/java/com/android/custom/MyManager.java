/*
 * Static shortcuts into the BaseManager service registry. The image manager and the preference
 * store are created and registered on first use if missing. A missing DirData makes the app
 * restart instead. Each getter returns the registry's instance after any creation, so callers get
 * the registered object.
 */
package com.android.custom;

import com.android.common.db.BaseDao;
import com.android.common.db.DaoManager;
import com.android.common.image.ImageManager;
import com.android.custom.global.DirData;
import com.android.framework.global.AccountData;
import com.android.framework.global.GlobalData;
import com.android.framework.manager.BaseManager;
import com.android.util.MyPreference;

public class MyManager {
    
    /**
     * 异步链接图片
     */
    public static ImageManager getAsyncImageManager() {
        // MyServiceManager.onCreate normally registers one already, so this path runs only when it
        // is absent.
        if (BaseManager.getService(ImageManager.class) == null) {
            ImageManager manager = new ImageManager();
            manager.init(MainApp.getApp(), null, android.R.color.transparent);
            MyServiceManager.addService(manager);
        }
        return BaseManager.getService(ImageManager.class);
    }

    public static DirData getDirData() {
        if (BaseManager.getService(DirData.class) == null) {
            // The method then returns whatever the registry holds after the restart call.
            MainApp.getApp().restartApplication();
        }
        return BaseManager.getService(DirData.class);
    }

    public static MyPreference getMyPreference() {
        if (BaseManager.getService(MyPreference.class) == null) {
            MyServiceManager.addService(new MyPreference(MainApp.getApp()));
        }
        return BaseManager.getService(MyPreference.class);
    }

    public static <T extends BaseDao<?>> T getDao(Class<T> tClass) {// 范型
        // DaoManager must already be registered, as MyServiceManager.onCreate does.
        return BaseManager.getService(DaoManager.class).getDao(tClass);
    }

    public static AccountData getAccountData() {
        // Looked up by the key "accountData" and cast, so the stored value must be an AccountData.
        return (AccountData) BaseManager.getService(GlobalData.class).getData("accountData");
    }
}
