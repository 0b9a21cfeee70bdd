/*
 * Holds the last share handler built in INSTANCE, which getInstance returns. Subclasses report,
 * for a given extra, which kinds of content they accept. They then share a file, bitmap, text or
 * note object, and each call takes that same extra.
 */
package com.drarorel.android.component.listener;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.Serializable;

public abstract class ShareListener {

    protected static ShareListener INSTANCE;

    public ShareListener() {
        INSTANCE = this;
    }

    public static ShareListener getInstance() {
        return INSTANCE;
    }

    public abstract boolean canShare(Serializable extra);

    public abstract boolean canShareFile(Serializable extra);

    public abstract boolean canShareImage(Serializable extra);

    public abstract boolean canShareNote(Serializable extra);

    public abstract boolean share(Activity activity, View view, File file, Serializable extra);

    public abstract boolean share(Activity activity, View view, Bitmap bitmap, Serializable extra);

    public abstract boolean share(Activity activity, View view, String content, Serializable extra);

    /**
     * The note is typed Object, so an argument whose static type is String picks the String
     * overload instead of this one.
     */
    public abstract boolean share(Activity activity, View view, Object note, Serializable extra);

}
