// Stand-in for AndroidSwipeLayout's com.daimajia.swipe.SwipeLayout: a FrameLayout whose last
// child (the surface) slides sideways under a horizontal drag to uncover a bottom view (the
// view given to setDrag, else the first child); released past half the bottom view's width it
// opens, else it closes. A tap while it stands open closes it; a tap on a closed row without a
// click listener of its own is passed on as the list's item click.
package com.daimajia.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public enum DragEdge {
        Left, Top, Right, Bottom
    }

    public enum ShowMode {
        LayDown, PullOut
    }

    /** Told when the layout has come fully open or fully closed. */
    public interface SwipeListener {
        /**
         * Only onOpen and onClose are declared here, while the library's SwipeListener also
         * declares onStartOpen, onStartClose, onUpdate and onHandRelease.
         */
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final int touchSlop;
    private DragEdge dragEdge = DragEdge.Right;
    private View bottomView;
    private ShowMode showMode = ShowMode.PullOut;
    private boolean swipeEnabled = true;
    private float offset;
    private boolean open;
    private float downX;
    private float downY;
    private float downOffset;
    private boolean dragging;
    private ValueAnimator animator;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        // The library reads its own XML attributes, such as drag_edge and show_mode, from attrs.
        // Here attrs only reaches FrameLayout, so those settings take effect only through setDrag
        // and setShowMode.
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDrag(DragEdge dragEdge, View child) {
        // Top and Bottom become Right here, so the row only ever slides sideways, whereas the
        // library also drags from the top and bottom edges.
        this.dragEdge = dragEdge == DragEdge.Left ? DragEdge.Left : DragEdge.Right;
        this.bottomView = child;
        requestLayout();
    }

    public void setShowMode(ShowMode mode) {
        this.showMode = mode;
        requestLayout();
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void open() {
        open(true);
    }

    public void open(boolean smooth) {
        moveTo(bottomWidth(), smooth);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        moveTo(0, smooth);
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View bottom() {
        if (bottomView != null && bottomView.getParent() == this) {
            return bottomView;
        }
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private float bottomWidth() {
        View bottom = bottom();
        return bottom == null ? 0 : bottom.getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View b = bottom();
        if (b != null) {
            int w = b.getMeasuredWidth();
            int l = dragEdge == DragEdge.Right ? getWidth() - getPaddingRight() - w : getPaddingLeft();
            b.layout(l, b.getTop(), l + w, b.getBottom());
        }
        if (offset > bottomWidth()) {
            offset = bottomWidth();
        }
        apply();
    }

    private void apply() {
        int sign = dragEdge == DragEdge.Right ? -1 : 1;
        View s = surface();
        if (s != null) {
            s.setTranslationX(sign * offset);
        }
        View b = bottom();
        if (b != null && b != s) {
            b.setTranslationX(showMode == ShowMode.PullOut ? -sign * (b.getWidth() - offset) : 0);
            b.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
    }

    private void setOffset(float value) {
        offset = Math.max(0, Math.min(bottomWidth(), value));
        apply();
    }

    private void moveTo(final float target, boolean smooth) {
        if (animator != null) {
            animator.cancel();
        }
        if (!smooth || offset == target) {
            setOffset(target);
            settled();
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
                if (animation.getAnimatedFraction() >= 1f) {
                    settled();
                }
            }
        });
        animator.start();
    }

    private void settled() {
        boolean nowOpen = offset > 0;
        if (nowOpen == open) {
            return;
        }
        open = nowOpen;
        for (SwipeListener l : new ArrayList<>(swipeListeners)) {
            if (open) {
                l.onOpen(this);
            } else {
                l.onClose(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || bottom() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = offset;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    startDrag();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                // a tap on the surface of an open row closes it instead of reaching the surface
                if (open && Math.abs(ev.getX() - downX) <= touchSlop && onSurface(ev.getX())) {
                    close();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /** This layout takes the touches of its row, so a tap is passed on as the list's item click. */
    private void performAdapterViewItemClick() {
        View row = this;
        ViewParent parent = getParent();
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(row);
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        }
    }

    private boolean onSurface(float x) {
        View s = surface();
        return s != null && x >= s.getLeft() + s.getTranslationX() && x < s.getRight() + s.getTranslationX();
    }

    private void startDrag() {
        dragging = true;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || bottom() == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = offset;
                dragging = false;
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    startDrag();
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    setOffset(downOffset + (dragEdge == DragEdge.Right ? -dx : dx));
                    return true;
                }
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // The release is settled by position alone, half the bottom view's width,
                    // while the library's release also weighs the fling speed.
                    if (offset > bottomWidth() / 2) {
                        open();
                    } else {
                        close();
                    }
                    return true;
                }
                if (open && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    close();
                    return true;
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && !hasOnClickListeners()) {
                    performAdapterViewItemClick();
                }
                return super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }
}
