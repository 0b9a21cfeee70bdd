/*
 * Builds a horizontally scrolling row of equal-width titles for a ViewPager and keeps it in step
 * with the pager. initData makes one TextView per string, whose click sets the pager's page, and
 * registers a page-change listener. select recolours the titles, scrolls the chosen one toward the
 * centre and records mCurrentIndex. onDraw reads mCurrentIndex to paint an underline below that
 * title. The click handlers read mViewPager, so initData must run before any title can be tapped.
 */
package com.drarorel.android.cnkimoble.view.topindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The titles of a ViewPager's pages in a row: the current one is coloured and underlined, a tap
 * on a title turns to its page, and turning the page moves the selection.
 */
public class ViewPagerTitle extends HorizontalScrollView {

    private static final int NORMAL_COLOR = Color.rgb(102, 102, 102);
    private static final int SELECT_COLOR = Color.rgb(42, 131, 211);

    private final LinearLayout mTitleLayout;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mIndicatorHeight;
    private ViewPager mViewPager;
    private int mCurrentIndex;

    public ViewPagerTitle(Context context) {
        this(context, null);
    }

    public ViewPagerTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the row to the full width when the titles are narrower, so the
        // weighted titles share the whole strip.
        setFillViewport(true);
        mTitleLayout = new LinearLayout(context);
        mTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTitleLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(SELECT_COLOR);
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        // A ViewGroup skips onDraw unless this flag is cleared, and the underline is painted
        // there.
        setWillNotDraw(false);
    }

    public void initData(String[] titles, ViewPager viewPager, int defaultIndex) {
        mViewPager = viewPager;
        mTitleLayout.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            final int index = i;
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 splits the row evenly among all titles.
            mTitleLayout.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // The listener is added before this call, so a real page change reaches select. select is
        // also called directly because ViewPager sends no onPageSelected when the page is already
        // current.
        viewPager.setCurrentItem(defaultIndex);
        select(defaultIndex);
    }

    private void select(int index) {
        mCurrentIndex = index;
        for (int i = 0; i < mTitleLayout.getChildCount(); i++) {
            ((TextView) mTitleLayout.getChildAt(i)).setTextColor(i == index ? SELECT_COLOR : NORMAL_COLOR);
        }
        // getChildAt gives null for an index outside the titles, so nothing scrolls in that case.
        View selected = mTitleLayout.getChildAt(index);
        if (selected != null) {
            // This centres the title in the visible strip. For example, a 100 pixel title at left
            // 500 in a 400 pixel strip scrolls to 500 - 150 = 350, and smoothScrollTo keeps the
            // value inside the scroll range.
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View selected = mTitleLayout.getChildAt(mCurrentIndex);
        if (selected != null) {
            // The canvas is in the row's scrolled coordinates, so the bar spans the title's own
            // left and right edges along the bottom mIndicatorHeight pixels and moves with it.
            canvas.drawRect(selected.getLeft(), getHeight() - mIndicatorHeight, selected.getRight(), getHeight(),
                    mIndicatorPaint);
        }
    }
}
