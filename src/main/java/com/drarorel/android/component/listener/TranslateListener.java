/*
 * Keeps a single translate handler: the newest subclass instance overwrites INSTANCE, and
 * getInstance returns it, or null if none was made.
 */
package com.drarorel.android.component.listener;

import android.app.Activity;
import android.view.View;

public abstract class TranslateListener {

    protected static TranslateListener INSTANCE;

    public TranslateListener() {
        INSTANCE = this;
    }

    public static TranslateListener getInstance() {
        return INSTANCE;
    }

    public abstract void translate(Activity activity, View view, String text);

}
