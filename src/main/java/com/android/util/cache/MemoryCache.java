/*
 * Wraps an LruCache whose limit is percent of the heap maximum in bytes; subclasses read and write
 * through the protected methods and override getSize to weigh each entry.
 */
package com.android.util.cache;

import android.util.LruCache;

/**
 * 内存缓存：容量为最大堆内存的 percent 比例，条目大小由 {@link #getSize} 决定。
 */
public class MemoryCache<K, V> {

    private final LruCache<K, V> mCache;

    protected MemoryCache(float percent) {
        int maxSize = (int) (Runtime.getRuntime().maxMemory() * percent);
        mCache = new LruCache<K, V>(maxSize) {
            @Override
            protected int sizeOf(K key, V value) {
                return getSize(value);
            }
        };
    }

    protected int getSize(V value) {
        // Counts every entry as 1, so unless this is overridden the byte-sized limit works as a
        // count of entries.
        return 1;
    }

    protected V getFromCache(K key) {
        return mCache.get(key);
    }

    protected void putToCache(K key, V value) {
        mCache.put(key, value);
    }

    public void clearCache() {
        mCache.evictAll();
    }

    public void release() {
        mCache.evictAll();
    }
}
