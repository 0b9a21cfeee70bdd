/*
 * Builds one tab: a single-line label centered in a RelativeLayout and a small arrow image pinned
 * to the right edge and centered vertically. The owning strip sets the tab's index and text
 * through initText, styles it with the setters, and switches the arrow's image and visibility as
 * taps come in. The arrow box sizes and drawable bounds are passed through ViewUtils.scale.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 每个具体的Tab
 */
public class ImageTabItemView extends RelativeLayout {

    /**
     * 文本内容
     */
    private TextView mTextView;

    /**
     * 小箭头
     */
    private ImageView mIv;

    /**
     * 下标
     */
    private int mIndex ;

    /**
     * Kept because init and setTabCompoundDrawables need it to build child views and size
     * drawables.
     */
    private Context mContext;

    public ImageTabItemView(Context context) {
        this(context, null);
    }

    public ImageTabItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTabItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        mTextView = new TextView(mContext);
        mTextView.setGravity(Gravity.CENTER);
        // The label wraps its width and fills the height; CENTER_IN_PARENT together with center
        // gravity keeps the text centered in the tab.
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        mIv = new ImageView(mContext);
        // The arrow box is a fixed 15 by 25 before scaling, with a right margin of 10 from the tab
        // edge.
        RelativeLayout.LayoutParams ivLayoutParams = new RelativeLayout.LayoutParams(ViewUtils.scale(mContext, 15),
                ViewUtils.scale(mContext, 25));
        ivLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        ivLayoutParams.rightMargin = ViewUtils.scale(mContext, 10);
        ivLayoutParams.leftMargin = ViewUtils.scale(mContext, 140);

        mTextView.setFocusable(true);
        mTextView.setPadding(0, 0, 0, 0);
        mTextView.setSingleLine();

        // The arrow is added after the label, so it draws on top where the two overlap.
        addView(mTextView, textLayoutParams);
        addView(mIv, ivLayoutParams);
    }

    /**
     * The strip's click handler reads this index through getmIndex; until initText is called it is
     * 0.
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
     * setCompoundDrawables uses each drawable's existing bounds, so every non-null drawable first
     * gets bounds from its scaled intrinsic size, and a null side stays empty. The drawable
     * objects themselves are changed, so a drawable shared across tabs shares its bounds.
     */
    public void setTabCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (left != null)
            left.setBounds(0, 0,
                    ViewUtils.scale(mContext, left.getIntrinsicWidth()),
                    ViewUtils.scale(mContext, left.getIntrinsicHeight()));
        if (top != null)
            top.setBounds(0, 0,
                    ViewUtils.scale(mContext, top.getIntrinsicWidth()),
                    ViewUtils.scale(mContext, top.getIntrinsicHeight()));
        if (right != null)
            right.setBounds(0, 0,
                    ViewUtils.scale(mContext, right.getIntrinsicWidth()),
                    ViewUtils.scale(mContext, right.getIntrinsicHeight()));
        if (bottom != null)
            bottom.setBounds(0, 0,
                    ViewUtils.scale(mContext, bottom.getIntrinsicWidth()),
                    ViewUtils.scale(mContext, bottom.getIntrinsicHeight()));
        mTextView.setCompoundDrawables(left, top, right, bottom);
    }

    public void setTabBackgroundResource(int resid) {
        this.setBackgroundResource(resid);
    }

    public void setTabBackgroundDrawable(Drawable background) {
        this.setBackgroundDrawable(background);
    }

    public void setTabIV(int resid) {
        // The image is set as the view's background, so it stretches to fill the fixed arrow box.
        mIv.setBackgroundResource(resid);
    }

    public void setTabIV(Drawable drawable) {
        mIv.setBackgroundDrawable(drawable);
    }

    public void setIVGone() {
        // INVISIBLE rather than GONE keeps the arrow's space, so the label does not shift when the
        // arrow appears.
        mIv.setVisibility(INVISIBLE);
    }

    public void setIVVisible() {
        mIv.setVisibility(VISIBLE);
    }
}
