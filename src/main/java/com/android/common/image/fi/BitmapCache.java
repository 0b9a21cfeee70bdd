/*
 * Caches decoded bitmaps by image URL in two layers: a per-instance hard map capped at
 * HARD_CACHE_CAPACITY, and a static soft-reference map shared by all instances. When the hard map
 * overflows, its least recently used entry is demoted to the soft map. Lookups try the hard map
 * first, then the soft map. Stores go to the hard map and drop any soft copy.
 */
package com.android.common.image.fi;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

//BitmapCache提供一个已加载的图片的Bitmap的管理器，该管理器分软缓存和硬缓存。
@Deprecated
public class BitmapCache {
	
    public static final int HARD_CACHE_CAPACITY = 50;

    private static final ConcurrentHashMap<String, SoftReference<Bitmap>> mSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
            HARD_CACHE_CAPACITY / 2);

    /**
     * The access-order flag (the true argument) keeps the least recently used entry eldest. For
     * example, the 51st distinct key lifts size to 51, which demotes that eldest entry into the
     * soft map.
     */
    private final HashMap<String, Bitmap> mHardBitmapCache = new LinkedHashMap<String, Bitmap>(
            HARD_CACHE_CAPACITY / 2, 0.75f, true) {

        private static final long serialVersionUID = 8125833324694845735L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            if (size() > HARD_CACHE_CAPACITY) {
                mSoftBitmapCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
                return true;
            } else {
                return false;
            }
        }
    };

    public void release() {
        synchronized (mHardBitmapCache) {
            for (Map.Entry<String, Bitmap> entry : mHardBitmapCache.entrySet()) {
                entry.getValue().recycle();
            }
        }
        for (String key : mSoftBitmapCache.keySet()) {
            SoftReference<Bitmap> sr = mSoftBitmapCache.get(key);
            if (sr.get() != null) {
                sr.get().recycle();
            }
        }
    }

    public Bitmap getBitmapFromCache(String imageUrl) {
        synchronized (mHardBitmapCache) {
            final Bitmap bitmap = mHardBitmapCache.get(imageUrl);
            if (bitmap != null) {
                mHardBitmapCache.remove(imageUrl);
                mHardBitmapCache.put(imageUrl, bitmap);
                return bitmap;
            }
        }

        // Soft hits are returned without being promoted back into the hard map. A reference the
        // collector has already cleared is removed, so later lookups skip it.
        SoftReference<Bitmap> bitmapReference = mSoftBitmapCache.get(imageUrl);
        if (bitmapReference != null) {
            final Bitmap bitmap = bitmapReference.get();
            if (bitmap != null) {
                return bitmap;
            } else {
                mSoftBitmapCache.remove(imageUrl);
            }
        }

        return null;
    }
    
    public void putBitmapToCache(String imageUrl, Bitmap bitmap) {
        synchronized (mHardBitmapCache) {
            // Removing before putting places the key at the newest end of the access order.
            // Clearing the soft entry keeps each key in one layer only.
            mSoftBitmapCache.remove(imageUrl);
            mHardBitmapCache.remove(imageUrl);
            mHardBitmapCache.put(imageUrl, bitmap);
        }
    }
}
