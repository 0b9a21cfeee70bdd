/*
 * Wraps the shared Universal Image Loader instance with one set of display options that show the
 * nocoverpic image while loading, for empty URIs and on failure, with memory and disk caching on.
 * displayImage passes a URI and a view to the library and attaches MyImageLoadingListener, which
 * writes each loaded bitmap as a PNG file once setSavedToCache(true) has been called. The two
 * loadImage methods first try LocalCacheUtils and fall back to a library download. They store a
 * downloaded bitmap back through LocalCacheUtils and report through a caller-supplied Handler.
 * newInstance keeps one shared object in a static field.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.component.GeneralUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;

public class ImageLoad {
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    /**
     * Read by MyImageLoadingListener each time a display completes; it is false by default, so
     * nothing is written to disk until setSavedToCache(true) is called.
     */
    private boolean mSaved = false;
    public static final String TAG = "ImageLoad";
    private Context context;
    /**
     * Filled by the first newInstance call and reused after that; objects built with the public
     * constructor are separate and do not touch this field.
     */
    private static ImageLoad instance;

    /**
     * 构造函数，在构造函数中初始化图片的显示选项
     */
    public ImageLoad(Context context) {
        this.context = context;

        // ImageLoader.getInstance returns the library's process-wide loader, so every ImageLoad
        // object, and any other code using the library, shares the same loader and its caches.
        mImageLoader = ImageLoader.getInstance();

        //初始化配置
        mImageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // 配置：显示选项
        mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.nocoverpic)          //加载图片时的图片
                .showImageForEmptyUri(R.mipmap.nocoverpic)    //没有图片资源时的默认图片
                .showImageOnFail(R.mipmap.nocoverpic)       //加载失败时的图片
                .cacheInMemory(true)                   // 启用内存缓存
                .cacheOnDisc(true)                     // 启用存储缓存
                .build();
    }

    /**
     * @Title: setSavedToCache
     * @Description: 设置是否保存图片到SD card中
     */
    public void setSavedToCache(boolean saved) {
        mSaved = saved;
    }

    /**
     * @Title: newInstance
     * @Description: 获取ImageLoad对象,context仅在初次获取实例时用于初始化ImageLoader对象，以保证整个项目只有一个实例
     */
    public static ImageLoad newInstance(Context conext) {
        // Only the first call's context is used; later calls return the same object whatever
        // context they pass, and that first context stays held through the static field.
        if (instance == null) {
            instance = new ImageLoad(conext);
        }
        return instance;
    }

    /**
     * @param uri 图片地址
     * @param imageview 显示图片的Imageview
     * @Title: displayImage
     * @Description:显示图片
     */
    public void displayImage(String uri, ImageView imageview) {
        // Each call attaches a new MyImageLoadingListener, which reads mSaved when loading
        // completes, not when this call is made.
        mImageLoader.displayImage(uri, imageview, mOptions,
                new MyImageLoadingListener());

    }

    /**
     * @param handler 内部Handler
     * @param url     图片路径
     * @param iv      ImageView
     * @description: 带内存、磁盘缓存的加载图片
     */
    public void loadImage(final Handler handler,final String url, final ImageView iv) {
        // A cache hit and a download end the same way: the bitmap is set on iv and a message with
        // what = 2 is posted 1500 ms later, so the handler acts about 1.5 s after the image
        // appears.
        Bitmap bitmap = LocalCacheUtils.getBitmapFromLocal(url);
        if (bitmap != null) {
            iv.setImageBitmap(bitmap);
            Message message = handler.obtainMessage();
            message.what = 2;
            handler.sendMessageDelayed(message,1500);
        } else {
            // On a miss the library downloads with no target view, so this listener sets the
            // bitmap itself and saves it with LocalCacheUtils, and the next call for the same url
            // finds the local copy. A failed or cancelled load sends no message.
            mImageLoader.loadImage(url, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    /*load success*/
                    iv.setImageBitmap(loadedImage);
                    LocalCacheUtils.putBitmapToLocal(url, loadedImage);

                    Message message = handler.obtainMessage();
                    message.what = 2;
                    handler.sendMessageDelayed(message,1500);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }

    }

    /**
     * @param handler 内部Handler
     * @param url       图片路径
     * @description: 带内存、磁盘缓存的加载图片
     */
    public void loadImage(final Handler handler, final String url) {
        // Unlike the overload above, no view is updated and the bitmap is not sent: the handler
        // gets a message whose data holds "bitmap" = true, on a local hit or a finished download.
        Bitmap bitmap = LocalCacheUtils.getBitmapFromLocal(url);
        if (null != bitmap) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putBoolean("bitmap",true);
            message.setData(bundle);
            handler.sendMessage(message);
        } else {
            mImageLoader.loadImage(url, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    MyLog.v("userhead","onLoadingStarted");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // On failure or cancel an empty message is sent: the caller hears of the end
                    // of the load, with no "bitmap" flag.
                    MyLog.v("userhead","onLoadingFailed " + failReason.getCause());
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    /*load success*/
                    LocalCacheUtils.putBitmapToLocal(url, loadedImage);
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("bitmap",true);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    MyLog.v("userhead","onLoadingCancelled");
                    handler.sendEmptyMessage(0);
                }
            });
        }

    }

    /**
     * @ClassName: MyImageLoadingListener
     * @Description: 图片加载监听类
     */
    public class MyImageLoadingListener implements ImageLoadingListener {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // Returns at once unless setSavedToCache(true) was called; one flag covers every
            // display made through this object.
            if (!mSaved) {
                return;
            }
            FileOutputStream fOutput = null;
            try {
                // The file name is the MD5 of the image URI from GeneralUtil.CalcMd5, so the same
                // URI maps to the same file under the root dir's ImageCache folder.
                String md5Key = GeneralUtil.CalcMd5(imageUri);
                String mRootPath = UserData.getRootDir() + "/ImageCache/";

                File f = new File(mRootPath);
                if (!f.exists()) {
                    f.mkdirs();
                }

                // Any existing file for this URI is deleted first, so the new write replaces the
                // old image.
                f = new File(f,md5Key + ".png");
                if (f.exists()) {
                    f.delete();
                }

                fOutput = new FileOutputStream(f);
                // PNG is lossless, so the quality value 100 does not change the output; any
                // exception in these steps is caught and ignored, so a failed save does not reach
                // the caller.
                loadedImage.compress(Bitmap.CompressFormat.PNG, 100,fOutput);
                fOutput.close();

            } catch (Exception ex) {
            } finally {
            }
        }


        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    }
}
