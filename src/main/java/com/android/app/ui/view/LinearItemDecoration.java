/*
 * Adds a solid divider below every item of a vertical RecyclerView. Sizes given in dp are
 * converted to whole pixels with the screen density when they are set, and each chained setter
 * returns this. getItemOffsets reserves the divider height under each child, and onDraw paints
 * into that gap, inset by the parent padding and the margins.
 */
package com.android.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖直列表的分割线：颜色、高度（dp）与左右边距（dp）可链式设置。
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    private final float mDensity;
    private final Paint mPaint = new Paint();
    private int mHeight;
    private int mMarginLeft;
    private int mMarginRight;

    public LinearItemDecoration(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
        // The default is one dp truncated to pixels and never below 1; density 2.75 gives 2 px.
        mHeight = Math.max(1, (int) mDensity);
    }

    public LinearItemDecoration color(int color) {
        mPaint.setColor(color);
        return this;
    }

    public LinearItemDecoration height(int heightDp) {
        // The conversion truncates and is floored at 1 px, so height(1) at density 0.75 still
        // draws 1 px.
        mHeight = Math.max(1, (int) (heightDp * mDensity));
        return this;
    }

    public LinearItemDecoration margin(int leftDp, int rightDp) {
        mMarginLeft = (int) (leftDp * mDensity);
        mMarginRight = (int) (rightDp * mDensity);
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every child gets the gap, including the last, so a divider also follows the final item.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mMarginLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - mMarginRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The divider starts below the child's bottom margin, where the gap from
            // getItemOffsets lies.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
