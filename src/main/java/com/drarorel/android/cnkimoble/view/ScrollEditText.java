/*
 * On each move event, asks the ancestor views not to intercept the gesture, so vertical drags
 * scroll the field's own text rather than the enclosing container.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText控件与ScrollView嵌套使用存在滑动冲突
 * 可使用此自定义控件达到 EditText控件在ScrollView内部正常垂直滑动的需求
 */
public class ScrollEditText extends EditText {
    public ScrollEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollEditText(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_MOVE) {
            // The request travels up through every ancestor and applies to the current gesture.
            // Down and up events are passed on without making it.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        // The event is still handled normally, so cursor placement and text scrolling keep
        // working.
        return super.onTouchEvent(event);
    }
}
