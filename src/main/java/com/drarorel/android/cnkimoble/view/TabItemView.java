/*
 * Builds its TextView in code at construction; the scroll tab then sets it up through initText,
 * the text size and colour setters and setTabCompoundDrawables. All three constructors chain to
 * the three-argument one, so init runs exactly once however the view is made.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * One tab of a scroll tab: a centred single-line text with an optional picture above it.
 */
public class TabItemView extends RelativeLayout {

    /**
     * 文本内容
     */
    protected TextView mTextView;

    /**
     * 下标
     */
    private int mIndex;

    /**
     * Kept for init and for scaling drawable sizes.
     */
    protected Context mContext;

    public TabItemView(Context context) {
        this(context, null);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must be set before init, which builds the TextView from it.
        mContext = context;
        init();
    }

    private void init() {
        mTextView = new TextView(mContext);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setFocusable(true);
        mTextView.setPadding(0, 0, 0, 0);
        mTextView.setSingleLine();
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mTextView, textLayoutParams);
    }

    /**
     * The index is stored with the text so the tab can later report which position it shows.
     */
    public void initText(int i, String text) {
        mIndex = i;
        mTextView.setText(text);
    }

    public TextView getmTextView() {
        return mTextView;
    }

    public int getmIndex() {
        return mIndex;
    }

    public void setTabTextSize(int tabTextSize) {
        ViewUtils.setTextSize(mTextView, tabTextSize);
    }

    public void setTabTextColor(int tabTextColor) {
        mTextView.setTextColor(tabTextColor);
    }

    /**
     * Bounds are set from the intrinsic size scaled like the layout, since setCompoundDrawables
     * draws nothing for a drawable without bounds.
     */
    public void setTabCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // The array lets one loop size all four sides; null sides are skipped and passed on as
        // null.
        Drawable[] drawables = {left, top, right, bottom};
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setBounds(0, 0,
                        ViewUtils.scale(mContext, drawable.getIntrinsicWidth()),
                        ViewUtils.scale(mContext, drawable.getIntrinsicHeight()));
            }
        }
        mTextView.setCompoundDrawables(left, top, right, bottom);
    }
}
