// Part of the stand-in for the PullRefreshView library (com.ybao.pullrefreshview): the text row
// shared by BaseHeaderView and BaseFooterView. Its height follows the pull; released past its
// full height it starts working (refresh or load) until told to stop.
package com.ybao.pullrefreshview.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

abstract class PullStateView extends TextView {

    private final int fullHeight;
    private boolean working;

    PullStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        fullHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!working) {
            setPullHeight(0);
        }
    }

    boolean isWorking() {
        return working;
    }

    void pull(int distance) {
        setPullHeight(Math.min(distance, fullHeight * 2));
        setText(distance >= fullHeight ? releaseText() : pullText());
    }

    void release() {
        if (getHeight() >= fullHeight || getLayoutParams().height >= fullHeight) {
            working = true;
            setPullHeight(fullHeight);
            setText(workingText());
            startWork();
        } else {
            setPullHeight(0);
        }
    }

    void stopWork() {
        working = false;
        setPullHeight(0);
    }

    private void setPullHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    abstract String pullText();

    abstract String releaseText();

    abstract String workingText();

    abstract void startWork();
}
