/*
 * Holds one cache entry as plain public fields with no logic of its own, so every reader and
 * writer must agree on what each field means.
 */
package com.drarorel.android.cajreader.pageview;

import com.drarorel.android.cajreader.PixmapObject;

/**
 * A page image to make or kept in the cache: the page, the zoom it is drawn at, whether it is
 * the reflowed (auto) form, its priority (1 first) and its disk cache key.
 */
public class ImageCacheObject {
	public PixmapObject Image;
	public int Page;
	public float Scale;
	public boolean mAutoMode;
	public int mPriority;
	public String key;
}
