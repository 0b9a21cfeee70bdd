/*
 * Adds a settable message to the loading view inherited from LoadDataProgress, found through its
 * text child.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

public class LoadDataProgressLoadEx extends LoadDataProgress {


    private TextView mProgressTxt;

    public LoadDataProgressLoadEx(Context context) {
        super(context);
    }

    public LoadDataProgressLoadEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadDataProgressLoadEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only this constructor calls init. The shorter ones run the parent's own constructor
        // chain, so mProgressTxt stays null until setText.
        init();
    }

    private void init() {
        mProgressTxt = (TextView) view_loading.findViewById(R.id.text);
    }

    public void setText(String text) {
        // This lazy lookup covers instances built through the shorter constructors.
        if (mProgressTxt == null) {
            init();
        }
        mProgressTxt.setText(text);
    }
}
