/*
 * Collapses a header child above a nested-scrolling child by scrolling this vertical LinearLayout
 * itself. The scroll offset stays between 0, where the header is fully shown, and the header's
 * height, where it is fully scrolled off. The first layout that reports a header height records
 * that height and the header's window y, then grows this layout by the same amount so the lower
 * child still fills the area once the header is gone. Drags move the layout during the child's
 * pre-scroll. Flings animate to one end through the Scroller that computeScroll steps each frame.
 * A stop without a fling snaps to the nearer end.
 */
package com.drarorel.android.cnkimobile.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;

public class SearchResultNestParentView extends LinearLayout implements NestedScrollingParent {
    /**
     * Window y of the header at its first measured layout; onStopNestedScroll and reset compare
     * the header's current window y against it.
     */
    private int imgY = 0;
    private View mNestView;
    private TextView tv;
    /**
     * Header height and also the upper bound that scrollTo enforces; it stays 0 until the layout
     * listener measures a visible header, so until then the layout cannot scroll.
     */
    private int mHideViewHeight;
    private NestedScrollingParentHelper mNestedScrollingParentHelper;
    private Scroller mScroller;
    private int mHideViewId;
    private int mNestViewId;
    private View myNestedScrollChild;
    /**
     * Set by onNestedFling and cleared by onStartNestedScroll, so a gesture that ended in a fling
     * skips the snap in onStopNestedScroll.
     */
    private boolean mIsFling = false;

    public SearchResultNestParentView(Context context) {
        super(context);
    }

    public SearchResultNestParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mNestedScrollingParentHelper = new NestedScrollingParentHelper(this);
        setOrientation(LinearLayout.VERTICAL);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.nestParent);
        // A missing attribute gives -1 (View.NO_ID), for which findViewById returns null, so
        // onFinishInflate then returns before registering the layout listener.
        mHideViewId = a.getResourceId(R.styleable.nestParent_hildViewId, -1);
        mNestViewId = a.getResourceId(R.styleable.nestParent_nestViewId, -1);
        a.recycle();

        mScroller = new Scroller(context, new DecelerateInterpolator(), false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mNestView = findViewById(mHideViewId);
        if (mNestView == null) {
            return;
        }
        final int[] imgP = new int[2];
        myNestedScrollChild = findViewById(mNestViewId);
        if (myNestedScrollChild == null) {
            return;
        }
        // The listener is registered only when both the header and the nested child are found
        // among this layout's descendants.
        mNestView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is never removed, so this guard keeps the first non-zero
                // measurement; heights stay fixed after the first layout that reports one. A
                // header that is gone (the translation assistant hides it) measures 0 and is
                // measured once it shows.
                if (mHideViewHeight > 0 || mNestView.getVisibility() == View.GONE) {
                    return;
                }
                mHideViewHeight = mNestView.getMeasuredHeight();

                mNestView.getLocationInWindow(imgP);

                imgY = imgP[1];
                LogSuperUtil.i("relate", "imgY=" + imgY, true);
                ViewGroup.LayoutParams lp = getLayoutParams();
                // Example: a 200 px header and an 800 px measured layout give a height of 1000 px,
                // so scrolling by 200 hides the header and leaves 800 px for the rest.
                lp.height = mHideViewHeight + getMeasuredHeight();
                setLayoutParams(lp);
                MyLog.v("csnest", "imgY = " + imgY + ",mHideViewHeight = " + mHideViewHeight);
            }
        });
    }

    /**
     * Each frame moves to the Scroller's current position through the clamping scrollTo, then
     * posts another invalidate until the animation finishes.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * Accepts any target implementing NestedScrollingChild, whatever the axes, and clears the
     * fling flag for the new gesture.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        if (target instanceof NestedScrollingChild) {
            mIsFling = false;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        mNestedScrollingParentHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void onStopNestedScroll(View target) {
        mNestedScrollingParentHelper.onStopNestedScroll(target);
        if (!mIsFling) {
            int[] l = new int[2];
            mNestView.getLocationInWindow(l);
            int sx = getScrollX();
            int sy = getScrollY();
            // offY is how far the header has moved up since its first layout; when only this
            // view's scroll moves the header, offY equals sy, so the two branches end at 0 or at
            // mHideViewHeight.
            int offY = imgY - l[1];
            // Example: header 200 tall, sy 150 and offY 150; 150 is not below 100, so the scroll
            // runs by 200 - 150 = 50 and the header ends hidden, while at sy 60 it runs by -60
            // back to 0.
            if (sy < mHideViewHeight / 2) {
                mScroller.startScroll(sx, sy, 0, 0 - offY);
                invalidate();
            } else {
                mScroller.startScroll(sx, sy, 0, mHideViewHeight - offY);
                invalidate();
            }
            MyLog.v("csnest", "onStopNestedScroll,nestViewy = " + l[1] + "(imgY - mHideViewHeight) = " + (imgY - mHideViewHeight) + ",getScrollX() = " + getScrollX() + ",getScrollY() = " + getScrollY());
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // This parent takes up to half of every pre-scroll delta and reports what it actually
        // scrolled as consumed, so the child only gets the rest.
        int dyDelta = dy / 2;
        if (Build.VERSION.SDK_INT < 20) {
            dyDelta = -dyDelta;
        }
        int oldScrollY = getScrollY();
        scrollBy(0, dyDelta);
        // consumed holds only the change scrollBy actually made after clamping: with scrollY 190
        // of 200, a dy of 40 asks for 20 but reports 10.
        consumed[1] = getScrollY() - oldScrollY;
    }

    /**
     * Positive velocityY scrolls by a full header height, which scrollTo clamps to
     * mHideViewHeight; otherwise it scrolls back to 0. Returning false leaves the fling to the
     * child as well.
     */
    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        mIsFling = true;
        if (velocityY > 0) {
            mScroller.startScroll(getScrollX(), getScrollY(), 0, mHideViewHeight);
            invalidate();
        } else {
            mScroller.startScroll(getScrollX(), getScrollY(), 0, -getScrollY());
            invalidate();
        }
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return mNestedScrollingParentHelper.getNestedScrollAxes();
    }

    /**
     * Returns true only for a positive dy while this layout is scrolled past 0, the nested child's
     * own scrollY is 0, and l[1] is less than imgY.
     */
    public boolean showImg(int dy) {
        if (dy > 0) {//代表向上滑动，去判断子View是否还有内容可以滑动
            int[] l = new int[2];
            MyLog.v("csnest", "getScrollY() = " + getScrollY() + ",img.y = " + imgY + ",pos[1] = " + l[1]);
            if (getScrollY() > 0 && myNestedScrollChild.getScrollY() == 0) {
                if (l[1] < imgY) {
                    MyLog.v("csnest", "hideImg");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Every scroll, including scrollBy and the Scroller steps, passes through this clamp, so the
     * offset stays within 0 to mHideViewHeight.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (y < 0) {
            y = 0;
        }
        if (y > mHideViewHeight) {
            y = mHideViewHeight;
        }
        super.scrollTo(x, y);
    }

    public void reset() {
        int[] l = new int[2];
        mNestView.getLocationInWindow(l);
        // Example: with imgY 100 and height 200 the threshold is (100 - 200) / 2 = -50, so a
        // header at -80 is animated back to the top and one at -20 is left as is.
        if (l[1] < (imgY - mHideViewHeight) / 2) {
            mScroller.startScroll(getScrollX(), getScrollY(), 0, 0 - getScrollY());
            invalidate();
        }
    }

    public boolean hideImg(int dy) {
        return false;
    }
}
