/*
 * Offers one shared object with glideLoad overloads for a Context, an Activity, a support Fragment
 * and a framework Fragment, each with or without a default image id. Each overload checks its
 * target, then logs under the tag "ImageLoader" and returns when the target is unusable. When the
 * check passes, it returns with no further work. glideLoadCache first derives an MD5 name from the
 * URL and looks up a cache directory, then runs the same context check.
 */
package com.drarorel.android.cnkimoble.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.ImageView;

/**
 *   Description: 图片加载工具类（目前只检查加载目标是否可用）
 */
public class ImageLoadUtils {
	private String TAG = "ImageLoader";

	public void glideLoad(Context context, String url, ImageView imageView) {
		if (context == null) {
			Log.i(TAG, "Picture loading failed,context is null");
			return;
		}
	}
	public void glideLoad(Activity activity, String url, ImageView imageView) {
		// Only isDestroyed is checked here, so an Activity that is finishing but not yet destroyed
		// passes.
		if (activity.isDestroyed()) {
			Log.i(TAG, "Picture loading failed,activity is Destroyed");
			return;
		}
	}
	public void glideLoad(Fragment fragment, String url, ImageView imageView) {
		// getActivity returns null for a fragment that is not attached, so both a null fragment
		// and a detached one are rejected.
		if (fragment == null || fragment.getActivity() == null) {
			Log.i(TAG, "Picture loading failed,fragment is null");
			return;
		}
	}

	public void glideLoad(android.app.Fragment fragment, String url, ImageView imageView) {
		if (fragment == null || fragment.getActivity() == null) {
			Log.i(TAG, "Picture loading failed,android.app.Fragment is null");
			return;
		}
	}
	public void glideLoad(Context context, String url, ImageView imageView,int defaultImg) {
		if (context == null) {
			Log.i(TAG, "Picture loading failed,context is null");
			return;
		}
	}
	public void glideLoad(Activity activity, String url, ImageView imageView,int defaultImg) {
		if (activity.isDestroyed()) {
			Log.i(TAG, "Picture loading failed,activity is Destroyed");
			return;
		}
	}
	public void glideLoad(Fragment fragment, String url, ImageView imageView,int defaultImg) {
		if (fragment == null || fragment.getActivity() == null) {
			Log.i(TAG, "Picture loading failed,fragment is null");
			return;
		}
	}

	public void glideLoad(android.app.Fragment fragment, String url, ImageView imageView,int defaultImg) {
		if (fragment == null || fragment.getActivity() == null) {
			Log.i(TAG, "Picture loading failed,android.app.Fragment is null");
			return;
		}
	}
	/**
	 * 加载要缓存的图片
	 * @param context
	 * @param url
	 * @param imageView
	 */
	public void glideLoadCache(Context context, String url, ImageView imageView) {
		String glideCacheName = MD5Encoder.encodeMD5(url);
		String cacheImgPath = FileUtil.getGlideImageCacheDir();
		if (context == null) {
			Log.i(TAG, "Picture loading failed,context is null");
			return;
		}
	}

	/**
	 * The holder class is loaded only on the first getInstance call, so the instance is created
	 * lazily, and the class loader builds it once even when several threads call getInstance.
	 */
	private static class GlideLoadUtilsHolder {
		private static final ImageLoadUtils INSTANCE = new ImageLoadUtils();
	}

	public static ImageLoadUtils getInstance() {
		return GlideLoadUtilsHolder.INSTANCE;
	}
}
