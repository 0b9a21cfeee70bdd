/*
 * Keeps a single explain handler: building any subclass replaces INSTANCE, and getInstance returns
 * that latest object, or null if none was made.
 */
package com.drarorel.android.component.listener;

import android.app.Activity;
import android.view.View;

public abstract class ExplainListener {

    protected static ExplainListener INSTANCE;

    public ExplainListener() {
        INSTANCE = this;
    }

    public static ExplainListener getInstance() {
        return INSTANCE;
    }

    public abstract void explain(Activity activity, View view, String text);

}
