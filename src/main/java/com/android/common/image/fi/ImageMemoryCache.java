/*
 * Specialises the generic memory cache for bitmaps keyed by string, with package-level get and
 * put, and weighs each entry by the size of its pixel data.
 */
package com.android.common.image.fi;

import android.graphics.Bitmap;

import com.android.util.EnvironmentInfo;
import com.android.util.cache.MemoryCache;

/**
 * 图片内存保存器
 *
 */
class ImageMemoryCache extends MemoryCache<String, Bitmap>{
	
	protected ImageMemoryCache(float percent) {
		super(percent);
	}

    /**
     * Row bytes times height, e.g. a 100 by 100 ARGB_8888 bitmap has 400 row bytes, giving 400 *
     * 100 = 40000.
     */
    static int getBitmapSize(Bitmap bitmap) {
        EnvironmentInfo.SdkUtil.hasHoneycombMR1();
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    Bitmap getBitmapFromCache(String key) {
    	return getFromCache(key);
    }
    
    void putBitmapToCache(String key, Bitmap value) {
    	putToCache(key, value);
    }
    
    @Override
    protected int getSize(Bitmap value) {
    	return getBitmapSize(value);
    }
}
