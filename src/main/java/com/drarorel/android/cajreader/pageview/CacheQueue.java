/*
 * Keeps rendered page images in an in-memory list of ImageCacheObject entries, backed by a
 * DiskLruCache on disk. The constructor starts InitDiskCacheTask to open the disk cache in the
 * background. Every disk read blocks on mDiskCacheLock until that task clears mDiskCacheStarting.
 * objectForPage searches the list first; on a disk hit it adds a placeholder entry and lets
 * BitmapWorkerTask decode the stored PNG and ask PageRender to redraw the page. addObject stores
 * entries, writes their bitmaps to disk, and evicts one off-screen entry once the list grows past
 * maxCacheObj.
 */
package com.drarorel.android.cajreader.pageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.drarorel.android.cajreader.PageRender;
import com.drarorel.android.cajreader.PixmapObject;
import com.drarorel.android.cajreader.utils.RC4InputStream;
import com.drarorel.android.cajreader.utils.RC4OutputStream;
import com.drarorel.android.component.GeneralUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.jakewharton.disklrucache.DiskLruCache;

public class CacheQueue {
	private static final String TAG = "CacheQueue";
	/**
	 * 100 * 1024 * 1024 = 104,857,600 bytes, the size limit handed to DiskLruCache.open.
	 */
	public static int DISK_CACHE_SIZE = 1024*1024*100;
	private static final String DISK_CACHE_SUBDIR = "thumbnails";
	public static boolean enableDiskCache = true;
	public static int CACHE_TIME = 1500;
	/**
	 * Upper bound on list entries before addObject evicts one; being static, setMaxCacheObj
	 * changes it for every instance.
	 */
	public static int maxCacheObj = 500;
	/**
	 * Guarded by synchronizing on the list itself; the newest entries sit at the end.
	 */
	List<ImageCacheObject> objs = new ArrayList<ImageCacheObject>();
	private DiskLruCache mDiskLruCache;
	private final Object mDiskCacheLock = new Object();
	/**
	 * Stays true until InitDiskCacheTask finishes, whether or not the open succeeded, so readers
	 * wait instead of seeing a null cache too early.
	 */
	private boolean mDiskCacheStarting = true;
	public CacheQueue(Context context) {
        File cacheDir = getDiskCacheDir(context, DISK_CACHE_SUBDIR);
        new InitDiskCacheTask().execute(cacheDir);
	}
	
	/**
	 * Matches on page and autoMode only, scanning from the newest entry back, so an entry made at
	 * a different ratio is still returned. On a miss it probes the disk cache, and that call can
	 * block until disk initialization completes.
	 */
	public ImageCacheObject objectForPage(int page, float ratio, boolean autoMode) {
		synchronized (objs) {
			for (int i = objs.size() - 1; i >= 0; i--) {
				ImageCacheObject obj = objs.get(i);
				if (obj != null && obj.Page == page && obj.mAutoMode == autoMode) {
					return obj;
				}
			}
		}
		
		if (enableDiskCache) {
			if (PageRender.Instance() != null && PageRender.Instance().getFileObject() != null) {
				// The key combines the document path, the page and the ratio as a whole
				// percentage; for example ratio 1.5 gives 150, so ratios that differ by less than
				// 0.01 can share a key.
				final String key = GeneralUtil.getHashKey(PageRender.Instance().getFileObject().getPathName(), page, (int)(ratio*100));
				if (bitmapInDiskCache(key)) {
					Log.d(TAG, "in disk cache " + page + ", " + ratio);
					// The entry is returned at once with an empty PixmapObject; the bitmap arrives
					// later from BitmapWorkerTask, so callers must cope with a missing bitmap.
					ImageCacheObject obj = new ImageCacheObject();
					obj.Scale = ratio;
					obj.Page = page;
					obj.mPriority = 1;
					obj.mAutoMode = autoMode;
					obj.Image = new PixmapObject();
					obj.key = key;
					addObject(obj);
					new BitmapWorkerTask().execute(obj);
					return obj;
				}
			}
		}
		return null;
	}
	class BitmapWorkerTask extends AsyncTask<ImageCacheObject, Void, ImageCacheObject> {
		@Override
		protected ImageCacheObject doInBackground(ImageCacheObject... params) {
			ImageCacheObject obj = params[0];
			// Skips the disk read if the entry was evicted or cleared before the task ran.
			if (! inCacheQueue(obj)) {
				return obj;
			}
			Bitmap bmp = getBitmapFromDiskCache(obj.key);
			if (bmp != null) {
				Log.d(TAG, "getBitmapFromDiskCache success");
			}
			// Sets the bitmap even when it is null, as happens when memory was too low or the
			// decode failed.
			obj.Image.setBitmap(bmp);
			return obj;
		}
		
		@Override
		protected void onPostExecute(ImageCacheObject obj) {
			// Only a successful decode triggers a redraw of that page.
			if (obj.Image.getBitmap() != null) {
				PageRender.UpdatePage(obj.Page);
			}
		}
	}
	
	/**
	 * Keeps entries whose page lies in start..end inclusive and recycles the rest; i advances only
	 * when an entry is kept, because a removal shifts the next entry into slot i. With start 3 and
	 * end 5, pages 3, 4 and 5 stay.
	 */
	public void clear(int start, int end) {
		synchronized (objs) {
			int i = 0;
			while (i < objs.size()) {
				ImageCacheObject obj = objs.get(i);
				if (obj.Page >= start && obj.Page <= end) {
					i++;
				} else {
					obj.Image.recycle();
					objs.remove(i);
				}
			}
		}
	}
	public void clearAll() {
		synchronized (objs) {
			while (objs.size() > 0) {
				ImageCacheObject obj = objs.get(0);
				obj.Image.recycle();
				objs.remove(0);
			}
		}
	}
	/**
	 * Writes to disk under the image's own key, not obj.key, and only when that key is non-null.
	 */
	public void addObject(ImageCacheObject obj) {
		synchronized (objs) {
			objs.add(obj);
			if (obj.Image.getKey() != null) {
				addBitmapToCache(obj.Image.getKey(), obj.Image.getBitmap());
			}
			// Over the limit, at most one entry is removed per call: the oldest whose page is not
			// in view. The loop stops before the last slot, so the entry just added is never
			// evicted. If every entry is in view or PageRender has no instance, nothing is
			// removed.
			if (objs.size() > maxCacheObj) {
				for (int i = 0; i < objs.size() - 1; i++) {
					ImageCacheObject obj1 = objs.get(i);
					if (PageRender.Instance() != null && !PageRender.Instance().pageInView(obj1.Page)) {
						obj1.Image.recycle();
						objs.remove(i);
						break;
					}
				}
			}
		}
	}
	public void setMaxCacheObj(int range) {
		// Two entries per page of range, floored at 3: range 1 gives 3, range 10 gives 20.
		CacheQueue.maxCacheObj = range*2;
		if (CacheQueue.maxCacheObj < 3) CacheQueue.maxCacheObj = 3;
	}
	public boolean inCacheQueue(ImageCacheObject obj) {
		synchronized(objs) {
			return objs.contains(obj);
		}
	}
	
	class InitDiskCacheTask extends AsyncTask<File, Void, Void> {
        @Override
        protected Void doInBackground(File... params) {
            synchronized (mDiskCacheLock) {
                File cacheDir = params[0];
                try {
					// App version 2 with one value per entry; that single value is the stream at
					// index 0 used by the read and write methods. If the open fails, mDiskLruCache
					// stays null and every disk method then does nothing.
					mDiskLruCache = DiskLruCache.open(cacheDir, 2, 1, DISK_CACHE_SIZE);
				} catch (IOException e) {
					e.printStackTrace();
				}
                mDiskCacheStarting = false; // Finished initialization
                mDiskCacheLock.notifyAll(); // Wake any waiting threads
                return null;
            }
        }
    }
	
	public static File getDiskCacheDir(Context context, String uniqueName) {
        // Uses the external cache dir when storage is mounted or not removable, otherwise internal
        // storage. A null external dir also falls back to internal, and the subfolder name is then
        // appended.
        final File cacheDir =
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                        !Environment.isExternalStorageRemovable() ?
                        context.getExternalCacheDir() : context.getCacheDir();
        final String cachePath = cacheDir == null ? context.getCacheDir().getPath() : cacheDir.getPath();
        return new File(cachePath + File.separator + uniqueName);
    }
	
	public boolean bitmapInDiskCache(final String key) {
        synchronized (mDiskCacheLock) {
            // Wait while disk cache is started from background thread
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {}
            }
            // A non-null snapshot means the key exists; an IOException is treated as a miss.
            if (mDiskLruCache != null) {
                try {
                	if (mDiskLruCache.get(key) == null) {
                		return false;
                	}
					return true;
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
            return false;
        }
	}
	
	public void addBitmapToCache(String key, Bitmap bitmap) {
		if (!enableDiskCache) return;
		synchronized (mDiskCacheLock) {
			try {
				// Add to disk cache
				if (mDiskLruCache != null && mDiskLruCache.get(key) == null) {
					final DiskLruCache.Editor editor = mDiskLruCache.edit(key);
					if (editor != null) { 
						final OutputStream out = editor.newOutputStream(0);
						RC4OutputStream out2 = new RC4OutputStream(out);
						// PNG is lossless, so the quality value of 100 has no effect; the bytes
						// pass through RC4OutputStream before reaching the cache file.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out2);
						editor.commit();
					}
					// Flushes the journal even when edit returned null because the entry is
					// already being edited.
					mDiskLruCache.flush();
				}
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public Bitmap getBitmapFromDiskCache(String key) {
        synchronized (mDiskCacheLock) {
            // Wait while disk cache is started from background thread
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {}
            }
            if (mDiskLruCache != null) {
                Bitmap bitmap = null;
				try {
					DiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);
					if (snapshot == null) {
					    return null;
					}
					
					// The first pass decodes only the dimensions, so memory can be checked before
					// the bitmap is allocated.
					long availmem = GeneralUtil.getAvailMem();
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(new RC4InputStream(snapshot.getInputStream(0)), null, opt);
					if (opt.outHeight <= 0) {
						return null;
					}
					// Four bytes per pixel, so 1000 x 1400 needs 5,600,000 bytes. If available
					// memory is lower, the whole page cache is cleared and null is returned
					// without decoding.
					long need = opt.outWidth * 4 * opt.outHeight;
					Log.d(TAG, "availmem=" + availmem + ", need=" + need);
					if (availmem < need) {
						PageRender.Instance().clearCache();
						return null;
					}
					
					// A fresh snapshot stream is opened because the bounds pass consumed the
					// earlier one.
					final InputStream in = mDiskLruCache.get(key).getInputStream(0);
				    final InputStream decryptIn = new RC4InputStream(in);
				    opt.inPurgeable = true;
				    opt.inJustDecodeBounds = false;
				    bitmap =  BitmapFactory.decodeStream(decryptIn, null, opt);
				    
				    return bitmap;
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
            return null;
        }
		
	}
}
