/*
 * Serves bitmaps from an in-memory cache and, on a miss, decodes them with the caller's decoder
 * and stores the result. The cache key is the decoder's own key when that is non-empty, otherwise
 * the given uri. That same key is passed on to decode, so the store matches the lookup.
 */
package com.android.common.image.fi;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.common.image.fi.decode.BaseBitmapDecoder;
import com.android.util.MyLog;
import com.android.util.Utils;

public class BitmapCacheManager  {
    
	private ImageMemoryCache mImageMemoryCache = null;
	
	private static final int WIDHT = 0;
	private static final int HEIGHT = 0;
	
    public BitmapCacheManager(Context context) {
        final float percent = 0.4f;
        mImageMemoryCache = new ImageMemoryCache(percent);
    }
    
    public void release() {
        mImageMemoryCache.release();
    }
        
    public void clearCache() {
    	mImageMemoryCache.clearCache();
    }

    public Bitmap getBitmap(String uri, BaseBitmapDecoder decoder) {
    	String key = decoder.getKey();
    	if (!Utils.isEmpty(key)) {
    		uri = key;
    	}
    	Bitmap bitmap = mImageMemoryCache.getBitmapFromCache(uri);	
        if (bitmap == null) {
        	bitmap = decode(uri, decoder);
        }
        return bitmap;
    }


    
    /**
     * An OutOfMemoryError during decoding is logged, the whole memory cache is emptied to free
     * space, and null is returned, so callers see it as a failed decode. A null bitmap is never
     * put into the cache.
     */
    private Bitmap decode(String path, BaseBitmapDecoder decoder) {
        if(decoder == null) {
            return null;
        }
        
        Bitmap bitmap = null;
        try {
        	bitmap = decoder.decode();
        	if(bitmap != null) {
            	mImageMemoryCache.putBitmapToCache(path, bitmap);
        	}
        } catch(OutOfMemoryError e) {
        	e.printStackTrace();
        	MyLog.e(e);
        	clearCache();
        	return null;
        }
        
        return bitmap;
    }
    
   
    
}
