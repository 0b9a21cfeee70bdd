/*
 * Wraps the Universal Image Loader singleton behind IImageLoder, and init must run first. init
 * builds default display options from one placeholder drawable. It also builds a configuration
 * with a limited-age, MD5-named disk cache, three LIFO worker threads, the HTTPS-capable
 * AuthImageDownloader and a 500x500 memory-cache size cap. The loadImage overloads then hand
 * requests to the singleton, and the clearCache overloads drop memory entries, disk files or both.
 * Every instance method except init dereferences imageLoader, so calling one before init throws
 * NullPointerException.
 */
package com.android.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.util.Utils;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * 
 * <dl>
 * <dt>ImageLoader功能类</dt>
 * </dl>
 */
public class ImageManager implements IImageLoder {

	/**
	 * 同时清除磁盘和内存缓存
	 */
	public static final int CLEAR_CACHE_ALL = 1;
	
	/**
	 * 清除内存缓存
	 */
	public static final int CLEAR_CACHE_MEMORY = 2;
	
	/**
	 * 清除磁盘缓存
	 */
	public static final int CLEAR_CACHE_DISC = 3;
	
	// 内存缓存图片后期处理时，最大宽度
	private int maxImageWidthForMemoryCache = 500;
	
	// 内存缓存图片后期处理时，最大高度
	private int maxImageHeightForMemoryCache = 500;
	
	/**
	 * Set by init to the library's process-wide singleton; deInit destroys that shared instance.
	 */
	private ImageLoader imageLoader;
	
	/**
	 * Default options from init's placeholder; only the two-argument loadImage uses them.
	 */
	private DisplayImageOptions options;
	
	/**
	 * 初始化ImageLoader
	 * @param context
	 * @param cacheDir
	 * @param defImgRes
	 */
	public void init(Context context, String cacheDir, int defImgRes) {
		options = getOptions(defImgRes);
		ImageLoaderConfiguration config = getConfiguration(context, cacheDir);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}
	
	/**
	 * 关闭ImageLoader
	 */
	public void deInit() {
		imageLoader.destroy();
	}
	
	/**
	 * 设置ImageLoader缓存相关配置
	 * @param context
	 * @param cacheDir
	 * @return
	 */
	private ImageLoaderConfiguration getConfiguration(Context context, String cacheDir) {
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
		builder.denyCacheImageMultipleSizesInMemory() //inMemory是否应该只存同一份尺寸的图片
		    .discCacheFileCount(100); //磁盘中允许缓存的最大文件数量
		// 设置磁盘缓存路径
		File file = Utils.isEmpty(cacheDir) ? StorageUtils.getIndividualCacheDirectory(context) : new File(cacheDir);
		// 磁盘中允许保存的最大临时缓存文件大小（单位：B）
		builder.diskCacheSize(30 * 1024 * 1024);
		// 设置磁盘缓存最长保存时长，超时内容将删除（360小时，单位S）
		builder.diskCache(new LimitedAgeDiskCache(file, 15 * 24 * 60 * 60));
		// 设置磁盘缓存文件名生成器，即生成文件名
		builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// LIFO starts the most recently requested image first; at most three downloads run at
		// once, at normal thread priority.
		builder.tasksProcessingOrder(QueueProcessingType.LIFO);
		builder.threadPriority(Thread.NORM_PRIORITY);
		builder.threadPoolSize(3);
		// HTTPS 方式加载图片时使用
		builder.imageDownloader(new AuthImageDownloader(context));
		// 内存缓存图片后期处理（可选）
		builder.memoryCacheExtraOptions(maxImageWidthForMemoryCache, maxImageHeightForMemoryCache);
		// Decoded bitmaps kept in memory are capped at the 500x500 limits held in the two fields
		// above.
		return builder.build();
	}

	/**
	 * DisplayImageOptions是用于设置图片显示的相关参数
	 * @return
	 */
	public static DisplayImageOptions getOptions(int defImgRes) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// One resource id serves as the loading, empty-URI and failure image. RGB_565 stores 2
		// bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory but dropping alpha.
		builder.showImageOnLoading(defImgRes).// 加载图片时的图片
			showImageForEmptyUri(defImgRes). // uri为null时的图片
			showImageOnFail(defImgRes). // 加载失败时的图片
			cacheInMemory(true) //是否缓存在内存
			.cacheOnDisc(true) //是否缓存在磁盘
			.bitmapConfig(Bitmap.Config.RGB_565);
		return builder.build();
	}
	
	/**
	 * 清除缓存
	 * @param cleanType
	 */
	public void clearCache(int cleanType) {
		// Any value other than CLEAR_CACHE_MEMORY or CLEAR_CACHE_DISC clears both caches, whether
		// it is CLEAR_CACHE_ALL or an unknown int.
		if (cleanType == CLEAR_CACHE_MEMORY) {
			imageLoader.clearMemoryCache();
		} else if (cleanType == CLEAR_CACHE_DISC) {
			imageLoader.clearDiscCache();
		} else {
			imageLoader.clearMemoryCache();
			imageLoader.clearDiscCache();
		}
	}
	
	/**
	 * 清除图片的磁盘和内存缓存
	 * @param imageUrl
	 * @param imageView
	 */
	public void clearCache(String imageUrl, ImageView imageView) {
		// Rebuilds the memory key the library would use for this request: the URL plus a target
		// size taken from the view, with the 500x500 limits as the fallback size.
		String memoryCacheKey = MemoryCacheUtils.generateKey(imageUrl, ImageSizeUtils.defineTargetSizeForView(new ImageViewAware(imageView), new ImageSize(maxImageHeightForMemoryCache, maxImageWidthForMemoryCache)));
		imageLoader.getMemoryCache().remove(memoryCacheKey);
        File file = imageLoader.getDiscCache().get(imageUrl);
        // The null check skips URLs for which the disk cache gives no file; otherwise the cached
        // file is deleted.
        if (file != null) {
        	file.delete();
        }
	}
	
	/**
	 * 根据 URL 清除缓存
	 * 
	 * @param imgUrl
	 */
	public void clearCache(String imgUrl) {
		// The whole memory cache is emptied here, not only imgUrl's entries; only the disk removal
		// is limited to this URL.
		imageLoader.getMemoryCache().clear();
		File file = imageLoader.getDiscCache().get(imgUrl);
		if (file != null) {
			file.delete();
		}
	}
	
	@Override
	public void loadImage(String imageUrl, ImageView imageView) {
		imageLoader.displayImage(imageUrl, imageView, options);
	}

	@Override
	public void loadImage(String imageUrl, ImageView imageView, int applyDefImg) {
		imageLoader.displayImage(imageUrl, imageView, getOptions(applyDefImg));
	}

	@Override
	public void loadImage(String imageUrl, ImageView imageView, ImageLoadingListener listener) {
		// No options are passed here, so the field options and its placeholder are not used; the
		// library falls back to the configuration's defaults, which init does not set.
		imageLoader.displayImage(imageUrl, imageView, listener);
	}

	@Override
	public void loadImage(String imageUrl, final ImageSize imageSize, ImageLoadingListener listener) {
		// Loads the image at the requested size without a view; the bitmap reaches the caller only
		// through the listener.
		imageLoader.loadImage(imageUrl, imageSize, listener);
	}
	
}
