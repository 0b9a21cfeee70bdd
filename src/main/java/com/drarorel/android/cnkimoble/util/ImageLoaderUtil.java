/*
 * Holds app-wide Universal Image Loader settings: a lazily built, shared set of display options
 * and a one-call setup of the library's global configuration. initConfiguration must run before
 * the library loads any image. getDisplayImageOptions serves any caller that wants the same
 * placeholder, caching and decoding behaviour.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drarorel.android.cnkimobile.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**ImageLoader 工具类
 *
 */
public class ImageLoaderUtil {
    private static DisplayImageOptions msDisplayImageOptions;

    public static DisplayImageOptions getDisplayImageOptions(){
        // Built on the first call and reused, so every caller gets the same options object.
        if(msDisplayImageOptions == null){
            initDisplayImageOptions();
        }
        return msDisplayImageOptions;
    }

    private static void initDisplayImageOptions(){
        int defaultBg = R.mipmap.nocoverpic;
        msDisplayImageOptions
                = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultBg)		//设置图片下载期间显示的图片
                .showImageForEmptyUri(defaultBg)	//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(defaultBg)			//设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)				//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) 					//设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) 			//是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.ARGB_8888) //设置图片的解码类型
                .build();

        // These flags are set after build, on the decoding options the built object reports: no
        // density scaling, so a bitmap keeps its pixel size, plus the purgeable and
        // input-shareable flags.
        BitmapFactory.Options decodingOptions = msDisplayImageOptions.getDecodingOptions();
        decodingOptions.inInputShareable=true;
        decodingOptions.inPurgeable=true;
        decodingOptions.inScaled=false;
    }
    public static void initConfiguration(Context context){
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                // 设置线程池中线程优先级
                .threadPriority(Thread.NORM_PRIORITY - 2)
                // 当同一个Uri获取不同大小的图片，缓存到内存时，只使用一个
                .denyCacheImageMultipleSizesInMemory()
                // 自定义缓存文件命名
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                // 自定义磁盘大小
                .diskCacheSize(50 * 1024 * 1024)
                // 使用LIFO加载顺序显示图像URI
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
