/*
 * Behaves the same as AppCompatTextView: the constructors pass straight through and onDraw only
 * calls super, so no extra drawing is added.
 */
package com.drarorel.android.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class PartBorderTextView extends AppCompatTextView {
    public PartBorderTextView(Context context) {
        super(context);
    }

    public PartBorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PartBorderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
