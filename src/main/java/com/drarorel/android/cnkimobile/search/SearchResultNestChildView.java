/*
 * ListView that acts as a nested-scrolling child through a NestedScrollingChildHelper. While
 * isLastItemVisible holds, the four dispatch methods return false without reaching the parent.
 * That happens when there is no adapter, when the adapter is empty with no footers, or when the
 * list's last rows are on screen. On API 19 and below, onTouchEvent starts the nested scroll by
 * hand and dispatches a pre-scroll from raw touch Y deltas. Above 19 it passes every event
 * straight to ListView.
 */
package com.drarorel.android.cnkimobile.search;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.drarorel.android.cnkimoble.util.MyLog;

public class SearchResultNestChildView extends ListView implements NestedScrollingChild {

	private NestedScrollingChildHelper mNestedScrollingChildHelper;

	public SearchResultNestChildView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SearchResultNestChildView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchResultNestChildView(Context context) {
		super(context);
	}

	/**
	 * Created on first use with nested scrolling enabled, so any of the overrides below can run
	 * before or without an explicit setup call.
	 */
	private NestedScrollingChildHelper getScrollingChildHelper() {
		if (mNestedScrollingChildHelper == null) {
			mNestedScrollingChildHelper = new NestedScrollingChildHelper(this);
			mNestedScrollingChildHelper.setNestedScrollingEnabled(true);
		}
		return mNestedScrollingChildHelper;
	}

	@Override
	public void setNestedScrollingEnabled(boolean enabled) {
		getScrollingChildHelper().setNestedScrollingEnabled(enabled);
	}

	@Override
	public boolean isNestedScrollingEnabled() {
		return getScrollingChildHelper().isNestedScrollingEnabled();
	}

	@Override
	public boolean startNestedScroll(int axes) {
		return getScrollingChildHelper().startNestedScroll(axes);
	}

	@Override
	public void stopNestedScroll() {
		getScrollingChildHelper().stopNestedScroll();
	}

	@Override
	public boolean hasNestedScrollingParent() {
		return getScrollingChildHelper().hasNestedScrollingParent();
	}

	@Override
	public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
			int[] offsetInWindow) {
		MyLog.v("childnest", "dispatchNestedScroll,dyConsumed = " + dyConsumed);
		// Reports nothing consumed and does not tell the parent once the end of the list is
		// visible.
		if (isLastItemVisible()) {
			return false;
		}
		return getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
				offsetInWindow);
	}

	@Override
	public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
		if (isLastItemVisible()) {
			return false;
		}
		return getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
	}

	@Override
	public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {

		if (isLastItemVisible()) {
			return false;
		}
		return getScrollingChildHelper().dispatchNestedFling(velocityX, velocityY, consumed);
	}

	@Override
	public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
		if (isLastItemVisible()) {
			return false;
		}
		return getScrollingChildHelper().dispatchNestedPreFling(velocityX, velocityY);
	}

	/**
	 * lastY holds the raw screen Y of the previous touch event. offset and consumed are reused on
	 * every move to avoid allocations, and their contents are not read here.
	 */
	private int lastY;
	private final int offset[] = new int[2];
	private final int consumed[] = new int[2];

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int sdkInt = android.os.Build.VERSION.SDK_INT;

		// nested scrolling is driven by hand only up to API 19
		if (sdkInt > 19) {
			return super.onTouchEvent(ev);
		}
		MyLog.v("childnest", "run on touch event");

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = (int) ev.getRawY();

			break;
		case MotionEvent.ACTION_MOVE:

			int rawY = (int) ev.getRawY();
			// Current minus previous. A finger moving from raw Y 500 to 510 gives a delta of +10.
			int delta = rawY - lastY;
			lastY = rawY;

			View lastChild = getChildAt(getChildCount() - 1);
			if (lastChild != null) {
				MyLog.v("childnest", "lastChildBottom = " + lastChild.getBottom() + ",list.bottom = " + getBottom());
			}

			if (startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)) {
				dispatchNestedPreScroll(0, delta, consumed, offset);

			}
			break;
		case MotionEvent.ACTION_UP:
			// Always true at this point, since higher API levels returned earlier. It ends the
			// nested scroll when the finger lifts.
			if (sdkInt < 20) {
				stopNestedScroll();
			}
			break;

		default:
			break;
		}
		// ListView still handles every event after the manual dispatch, so the list scrolls as
		// usual.
		return super.onTouchEvent(ev);
	}

	protected boolean isLastItemVisible() {
		final Adapter adapter = getAdapter();

		// Having no adapter, or an empty adapter with no footer views, counts as being at the end.
		if (null == adapter || (adapter.isEmpty() && getFooterViewsCount() < 1)) {
			return true;
		} else {
			final int lastItemPosition = adapter.getCount() - 1;
			final int lastVisiblePosition = getLastVisiblePosition();

			// Needs the last visible position to be at least the second-to-last item. With 20
			// items, lastItemPosition is 19, so a last visible position of 18 or 19 passes. That
			// child's bottom must also not exceed getBottom().
			if (lastVisiblePosition >= lastItemPosition - 1) {
				final int childIndex = lastVisiblePosition
						- getFirstVisiblePosition();
				// Math.min keeps the index within the attached children.
				final View lastVisibleChild = getChildAt(Math.min(childIndex,
						getChildCount() - 1));
				if (lastVisibleChild != null) {
					return lastVisibleChild.getBottom() <= getBottom();
				}
			}
		}
		return false;
	}
}
