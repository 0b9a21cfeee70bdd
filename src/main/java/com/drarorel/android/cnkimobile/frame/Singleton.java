/*
 * Makes the instance on demand by calling the subclass's create. Both getInstance and close lock
 * on this Singleton object, so at most one create call runs at a time and no caller sees a
 * half-set field.
 */
package com.drarorel.android.cnkimobile.frame;

/**
 * A lazily created single instance: the first getInstance() calls create(), later calls return
 * the same object until close().
 */
public abstract class Singleton<T> {
	private T mInstance;

	protected abstract T create();

	public final T getInstance() {
		synchronized (this) {
			if (mInstance == null) {
				// If create returns null, nothing is stored, and the next getInstance calls create
				// again.
				mInstance = create();
			}
			return mInstance;
		}
	}

	/** Drops the instance; the next getInstance() creates a new one. */
	public final void close() {
		synchronized (this) {
			mInstance = null;
		}
	}
}
