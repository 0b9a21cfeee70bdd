package com.drarorel.android.cnkimobile.frame;

/**
 * A lazily created single instance: the first getInstance() calls create(), later calls return
 * the same object.
 */
public abstract class Singleton<T> {
	private T mInstance;

	protected abstract T create();

	public final T getInstance() {
		synchronized (this) {
			if (mInstance == null) {
				mInstance = create();
			}
			return mInstance;
		}
	}
}
