/*
 * Keeps one instance for the process; every load is handed to Glide for the given context and
 * view.
 */
package com.drarorel.android.cnkimoble.journal.imageload;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads an image into a view with Glide, showing the given picture while it loads and when it
 * fails. Nothing is loaded for an activity that is finishing.
 */
public class GlideLoadUtils {

    private static GlideLoadUtils sInstance;

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized GlideLoadUtils getInstance() {
        if (sInstance == null) {
            sInstance = new GlideLoadUtils();
        }
        return sInstance;
    }

    public void glideLoad(Context context, String url, ImageView imageView, int defaultRes) {
        // Contexts that are not activities are always loaded for.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // defaultRes is used both as the placeholder and as the error image, so a null or failing
        // URL leaves it showing.
        Glide.with(context).load(url).placeholder(defaultRes).error(defaultRes).into(imageView);
    }
}
