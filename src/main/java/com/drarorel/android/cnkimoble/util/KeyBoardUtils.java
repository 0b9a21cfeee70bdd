/*
 * Shows and hides the soft keyboard through the InputMethodManager system service, which each
 * method looks up from the given Context or from the view's own Context.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 文件名：KeyBoardUtils
 * 1、控住键盘打开；控制键盘关闭
 */
public class KeyBoardUtils {

    /**
     * 控制键盘打开
     */
    public static void openKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // showSoftInput targets mEditText, while toggleSoftInput acts on whichever window
        // currently has input focus, with HIDE_IMPLICIT_ONLY as its hide flag.
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 控制键盘关闭
     */
    public static void closeKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard even if it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * 关闭键盘
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() without an argument reports whether the input method is active at all; when
        // it is not, nothing is hidden.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 关闭键盘
     */
    public static void hideKeyboard2(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // Uses the token of the top-level window the view is attached to rather than the
            // view's own window token, which matters for views inside a sub-window such as a
            // popup.
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

}
