/*
 * Exposes the ePub reader through an abstract API. Callers get it from the static INSTANCE via
 * getInstance and then pass the opaque book object that open returns to close, bookIsOk,
 * getRightsErrorCode and the intent builders. Only the font path is stored here.
 */
package com.drarorel.android.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * The ePub reader as the rest of the SDK sees it: the one instance that was made last (see
 * getInstance), which opens books, makes the intents that show them, and knows where the fonts
 * for ePub pages lie.
 */
public abstract class EpubBase {
	protected static EpubBase INSTANCE;

	/**
	 * Held per instance rather than statically, so it belongs to whichever object INSTANCE refers
	 * to.
	 */
	private String mFontPath;

	/** The ePub reader, or null when none has been made. */
	public static EpubBase getInstance() {
		return INSTANCE;
	}

	public void setFontPath(String path) {
		mFontPath = path;
	}

	public String getFontPath() {
		return mFontPath;
	}

	public abstract void init(Context context, List<String> libList, int dpi);

	public abstract void setKey(byte[] key);

	/** Opens a book; null when it cannot be opened. */
	public abstract Object open(String path);

	public abstract void close(Object book);

	public abstract boolean bookIsOk(Object book);

	public abstract int getRightsErrorCode(Object book);

	public abstract Intent newIntent(Activity context, Object book, String dbPath);

	public abstract Intent newIntentEx(Activity context, Object book, String dbPath, String navPath, Object gotoNote);

	public abstract void enableDefaultHyperlinkColor(boolean enable);

	public abstract boolean createThumbnail(String path, int width, int height, String imagePath);
}
