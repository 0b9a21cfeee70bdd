/*
 * Owns the app's services for their lifetime. onCreate registers the bitmap cache, DAO and cache
 * managers before the base setup, then the directory data, an image manager and an external
 * storage receiver. Card insert and removal events rebuild the work directory with the context
 * saved in onCreate. onDestroy shuts down the image manager and the receiver, runs the base
 * teardown, stops AppManagerService, deletes expired cache entries, releases the DAO layer and
 * empties the shared HTTP headers.
 */
package com.android.custom;

import android.content.Context;
import android.content.Intent;

import com.android.app.service.AppManagerService;
import com.android.common.cache.fi.CacheManager;
import com.android.common.db.DaoManager;
import com.android.common.http.HttpConfig;
import com.android.common.image.ImageManager;
import com.android.common.image.fi.BitmapCacheManager;
import com.android.custom.global.DirData;
import com.android.framework.manager.BaseManager;
import com.android.framework.manager.CommonBaseManager;
import com.android.util.ExternalStorageReceiver;

/**
 * 服务管理
 */
public class MyServiceManager extends CommonBaseManager {
    private Context mContext;

    /**
     * Package-private, so only this package can construct it.
     */
    MyServiceManager() {
    }

    //监听是否有内存卡插入，插拔
    private ExternalStorageReceiver.ExternalStorageListener externalStorageListener = new ExternalStorageReceiver.ExternalStorageListener() {

        // mContext is set before the receiver is registered, so it is available when these
        // callbacks fire.
        @Override
        public void onMediaMounted() {
            //重新初始化工作目录
            BaseManager.getService(DirData.class).initWorkDir(mContext);
        }

        @Override
        public void onMediaRemoved() {
            //重新初始化工作目录
            BaseManager.getService(DirData.class).initWorkDir(mContext);
        }

    };

    @Override
    protected void onCreate(Context context) {
        addService(new BitmapCacheManager(context));
        addService(new DaoManager(context));
        addService(new CacheManager(context));
        super.onCreate(context);
        mContext = context;

        addService(new DirData(context));
        // Registering it here means MyManager.getAsyncImageManager finds it instead of making a
        // second one.
        ImageManager imageManager = new ImageManager();
        imageManager.init(mContext, null, android.R.color.transparent);
        addService(imageManager);

        addService(new ExternalStorageReceiver(context, externalStorageListener));
    }

    @Override
    protected void onDestroy() {
        // The image manager and receiver are released before the base teardown; the cache and DAO
        // steps come after it.
        getService(ImageManager.class).deInit();
        getService(ExternalStorageReceiver.class).release();
        super.onDestroy();
        mContext.stopService(new Intent(mContext, AppManagerService.class));
        getService(CacheManager.class).deleteOutTimeCache();
        getService(DaoManager.class).release();
        HttpConfig.getHeaderMap().clear();

    }
}
