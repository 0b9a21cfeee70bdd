/*
 * GridView that, given a very large AT_MOST height, measures to the full height of all its rows
 * instead of a limited scrolling viewport.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomGridView extends GridView{
    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Under AT_MOST with this large bound, GridView reports the height its rows need; the
        // parent's height constraint is replaced.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                536870911, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
