/*
 * Shows a title-less dialog pinned to the top of the window at a caller-chosen vertical offset,
 * inflated from the search top layout. The static factories put the offset and a
 * translucent-navigation flag into the arguments bundle. onCreate reads them back into fields, and
 * onCreateView, which the framework calls after it, applies them to the dialog's window
 * attributes. Touches outside the dialog neither cancel it nor get blocked by it.
 */
package com.drarorel.android.cnkimoble.view.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.drarorel.android.cnkimobile.R;

public class PopFragment extends DialogFragment {
    private static final String EXT_BAR = "isTranslucentDecor";
    private static final String EXT_Y = "y value";
    private int y;
    private boolean isTranslucentDecor;

    public PopFragment() {
    }

    /**
     * Same as getInstant(y, false), so the translucent navigation flag is not set.
     */
    public static PopFragment getInstant(int y){
        return getInstant(y, false);
    }

    public static PopFragment getInstant(int y, boolean isTranslucentDecor) {
        PopFragment instance = new PopFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXT_Y, y);
        bundle.putBoolean(EXT_BAR, isTranslucentDecor);
        // The values travel in the arguments bundle rather than in fields, so they are still there
        // when the framework recreates the fragment.
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppCompat_NoActionBar);
        Bundle arguments = getArguments();
        // A fragment built with the no-argument constructor has no arguments, and both fields then
        // fall back to 0 and false.
        if (arguments != null){
            y = arguments.getInt(EXT_Y, 0);
            isTranslucentDecor = arguments.getBoolean(EXT_BAR, false);
        }else{
            y = 0;
            isTranslucentDecor = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        View view =  inflater.inflate(R.layout.layout_search_top_pw, container, false);
        Window win = getDialog().getWindow();
        win.setBackgroundDrawableResource(android.R.color.transparent);
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = win.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Plain assignment replaces every flag the window already had with this one, which lets
        // touches outside the dialog reach the windows behind it.
        wl.flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        if (isTranslucentDecor) {
            wl.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }
        wl.gravity = Gravity.TOP;
        // With TOP gravity, y is the offset in pixels down from the top edge.
        wl.y = y;
        win.setAttributes(wl);
        return view;
    }
}
