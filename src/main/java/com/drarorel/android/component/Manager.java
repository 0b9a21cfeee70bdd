/*
 * Each constructor stores the new instance in a static field, so getInstance returns the most
 * recently made subclass instance, or null before any is made. Each getter takes whether the book
 * is ePub and returns an array of resource ids.
 */
package com.drarorel.android.component;

import android.view.View;

/**
 * Lets the host change the reader's toolbars: each getter gives the resource ids of a toolbar
 * to use instead of the built-in one (null keeps the built-in one), and setStatus lets the host
 * adjust each toolbar button. The one made last is the one in use.
 */
public abstract class Manager {
	private static Manager sInstance;

	protected Manager() {
		sInstance = this;
	}

	public static Manager getInstance() {
		return sInstance;
	}

	public abstract int[] getTopToolbarResid(boolean bEpub);

	public abstract int[] getBottomToolbarResid(boolean bEpub);

	public abstract int[] getBottomToolbarResid1(boolean bEpub);

	public abstract int[] getBottomToolbarResid2(boolean bEpub);

	public abstract int[] getMoreMenuResid(boolean bEpub);

	public abstract void setStatus(View v);
}
