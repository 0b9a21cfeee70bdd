/*
 * Wraps one note toolbar operation type as a BAction that forwards to the WebViewActivity passed
 * as the first argument.
 */
package com.drarorel.android.epub3;

import org.readium.sdk.android.launcher.WebViewActivity;

public class NoteToolbarAction extends BAction {

    public enum ACTION_TYPE { DELETE, COPY_TEXT, COPY_ANNOT_TEXT, SET_COLOR, EDIT}

    private ACTION_TYPE		mType;
    NoteToolbarAction(ACTION_TYPE type) {
        mType = type;
    }

    @Override
    public boolean isEnabled(Object... args) {
        // Always enabled, whatever the arguments.
        return true;
    }

    @Override
    protected void run(Object... args) {
        // Nothing happens without a WebViewActivity as the first argument; otherwise the whole
        // argument array, including the activity, is forwarded.
        if (args.length > 0 && args[0] instanceof WebViewActivity) {
            ((WebViewActivity) args[0]).doNoteToolbarAction(mType, args);
        }
    }


}
