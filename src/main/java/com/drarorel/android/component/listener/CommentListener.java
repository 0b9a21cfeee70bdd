/*
 * Holds one app-wide comment handler: each subclass constructor stores itself in INSTANCE, so
 * getInstance returns the most recently built one, or null before any exists.
 */
package com.drarorel.android.component.listener;

import android.app.Activity;

import java.io.Serializable;

public abstract class CommentListener {

    protected static CommentListener INSTANCE;

    public CommentListener() {
        INSTANCE = this;
    }

    public static CommentListener getInstance() {
        return INSTANCE;
    }

    public abstract boolean canComment(Serializable extra);

    public abstract boolean comment(Activity activity, Serializable extra);

}
