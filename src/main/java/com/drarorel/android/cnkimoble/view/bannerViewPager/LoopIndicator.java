/*
 * Filled and updated by LoopViewPager through the package-private setCount and setSelected. The
 * public setters return this so they can be chained before setIndicator. Sizes take effect at the
 * next setCount, pictures at the next setSelected.
 */
package com.drarorel.android.cnkimoble.view.bannerViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The row of points under a LoopViewPager, one per page, the current one drawn with the select
 * picture. Sizes are given in dp.
 */
public class LoopIndicator extends LinearLayout {

    /**
     * Point width in dp.
     */
    private int mItemWidth = 8;
    private int mItemHeight = 8;
    /**
     * Space between points in dp, split half to each side.
     */
    private int mItemPadding = 4;
    private int mNormalResId;
    private int mSelectResId;
    /**
     * Remembered so setCount can keep the selection.
     */
    private int mSelected;

    public LoopIndicator(Context context) {
        this(context, null);
    }

    public LoopIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public LoopIndicator setIndicatorItemWidth(int width) {
        mItemWidth = width;
        return this;
    }

    public LoopIndicator setIndicatorItemHeight(int height) {
        mItemHeight = height;
        return this;
    }

    public LoopIndicator setIndicatorItemPadding(int padding) {
        mItemPadding = padding;
        return this;
    }

    public LoopIndicator setIndicatorNormalResId(int resId) {
        mNormalResId = resId;
        return this;
    }

    public LoopIndicator setIndicatorSelectResId(int resId) {
        mSelectResId = resId;
        return this;
    }

    /**
     * Makes one point per page; none are shown for a single page.
     */
    void setCount(int count) {
        // Old points are always removed, so calling this twice never doubles them.
        removeAllViews();
        if (count <= 1) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(getContext());
            // Example at density 2: 8 dp gives 16 px points, and padding 4 dp gives a 4 px margin
            // on each side, 8 px between points.
            LayoutParams params = new LayoutParams((int) (mItemWidth * density), (int) (mItemHeight * density));
            params.leftMargin = (int) (mItemPadding * density / 2);
            params.rightMargin = params.leftMargin;
            addView(point, params);
        }
        // The selection is kept if still in range, otherwise the first point is chosen.
        setSelected(mSelected < count ? mSelected : 0);
    }

    void setSelected(int position) {
        mSelected = position;
        // Every point is redrawn, so the previously selected one returns to the normal picture.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == position ? mSelectResId : mNormalResId);
        }
    }
}
