/*
 * Pairs a bitmap with its cache key; instances come only from the static factory because the
 * constructor is private.
 */
package com.android.common.image.fi;

import android.graphics.Bitmap;

public class BitmapHolder {

	public Bitmap bitmap;
	public String key;

	public static BitmapHolder getBitmapHolder(String key, Bitmap bitmap) {
		BitmapHolder holder = new BitmapHolder();
		holder.key = key;
		holder.bitmap = bitmap;
		return holder;
	}

	private BitmapHolder() {
	}

}
