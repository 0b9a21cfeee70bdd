/*
 * Adds no behaviour to its rounded-image base class; both constructors only pass their arguments
 * through.
 */
package com.android.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.drarorel.android.customview.RoundImageView;

/**
 * 圆形头像。
 */
public class CircleImageView extends RoundImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
