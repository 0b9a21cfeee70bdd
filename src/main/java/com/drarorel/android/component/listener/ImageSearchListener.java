/*
 * Exposes one image-search handler through INSTANCE, set by the last subclass built, and callers
 * can ask canSearch before passing a bitmap to search.
 */
package com.drarorel.android.component.listener;

import android.app.Activity;
import android.graphics.Bitmap;

public abstract class ImageSearchListener {

    protected static ImageSearchListener INSTANCE;

    public ImageSearchListener() {
        INSTANCE = this;
    }

    public static ImageSearchListener getInstance() {
        return INSTANCE;
    }

    public abstract boolean canSearch();

    public abstract boolean search(Activity activity, Bitmap bitmap);

}
