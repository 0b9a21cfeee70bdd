/*
 * A ListView subclass that only forwards its two constructors and adds no behaviour of its own.
 */
package com.android.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 提醒列表（各行为 {@link RemindSlideView}，由行自己处理左右滑动）。
 */
public class ListViewRemind extends ListView {

    public ListViewRemind(Context context) {
        super(context);
    }

    public ListViewRemind(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
