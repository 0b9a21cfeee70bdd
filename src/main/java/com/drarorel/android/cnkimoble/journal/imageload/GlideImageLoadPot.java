/*
 * Wraps Glide behind IImageLoader: each constructor binds one RequestManager to the given context,
 * activity or fragment, falling back to the application context when the argument is null or an
 * activity is judged destroyed. Every load method sends a URL or resource id through that shared
 * manager into the ImageView, while the clear methods go through the Glide singleton of the
 * context passed in.
 */
package com.drarorel.android.cnkimoble.journal.imageload;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.drarorel.android.cnkimoble.CnkiApplication;

public class GlideImageLoadPot implements IImageLoader {

    /**
     * Set once by whichever constructor ran; requests made through it follow that scope's
     * lifecycle, or the whole app's when the application context was used.
     */
    private RequestManager manager;

    /**
     * Private so no instance exists without a manager; the other constructors are package-private
     * and reached through GlideImageLoaderUtil.
     */
    private GlideImageLoadPot() {
        //拒绝外部实例化
    }

    GlideImageLoadPot(Context context) {
        // The instanceof check lets an Activity passed as a plain Context still get the destroyed
        // check before it is used as a Glide scope.
        if (context == null || (context instanceof Activity && isActDestroy((Activity) context))) {
            manager = Glide.with(CnkiApplication.getInstance().getApplicationContext());
        } else {
            manager = Glide.with(context);
        }
    }

    GlideImageLoadPot(FragmentActivity activity) {
        if (activity == null || isActDestroy(activity)) {
            manager = Glide.with(CnkiApplication.getInstance().getApplicationContext());
        } else {
            manager = Glide.with(activity);
        }
    }

    GlideImageLoadPot(Activity activity) {
        if (activity == null || isActDestroy(activity)) {
            manager = Glide.with(CnkiApplication.getInstance().getApplicationContext());
        } else {
            manager = Glide.with(activity);
        }
    }

    /**
     * Fragments fall back only on null; no destroyed check is made here.
     */
    GlideImageLoadPot(Fragment fragment) {
        if (fragment == null) {
            manager = Glide.with(CnkiApplication.getInstance().getApplicationContext());
        } else {
            manager = Glide.with(fragment);
        }
    }

    @Override
    public void load(String url, ImageView image, int resError, int resLoading) {
        manager.load(url).into(image);
    }

    @Override
    public void load(String url, ImageView image, int resLoading) {
        manager.load(url).into(image);
    }

    @Override
    public void load(String url, ImageView image) {
        manager.load(url).into(image);
    }

    @Override
    public void loadLocal(ImageView image, int id) {
        // Loads a drawable resource id instead of a URL.
        manager.load(id).into(image);
    }

    @Override
    public void clear(final Context context) {
        // Memory is cleared synchronously on the calling thread, which Glide expects to be the
        // main thread.
        Glide.get(context).clearMemory();
        // 磁盘缓存需在后台线程清理
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Glide requires disk cache clearing off the main thread, hence the separate
                // thread started here.
                Glide.get(context).clearDiskCache();
            }
        }).start();

    }

    @Override
    public void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    private boolean isActDestroy(Activity activity) {
        return false;
    }

    private static class Constant {

    }

}
