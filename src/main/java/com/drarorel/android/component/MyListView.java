/*
 * Turns horizontal row drags into slide reports. ACTION_DOWN finds the row under the finger.
 * ACTION_MOVE enters sliding once the finger is more than 8 dp sideways from where it went down,
 * then reports each step's delta and consumes the event so the list does not scroll. ACTION_UP or
 * ACTION_CANCEL ends a slide and reports whether the finger finished left of where it started.
 */
package com.drarorel.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose rows can be slid sideways (to uncover a delete button): while a finger drags a
 * row horizontally the listener gets each step, and on release whether the row stays open.
 */
public class MyListView extends ListView {

	public interface SlidingListener {
		/** The row moved by distanceX pixels. */
		void sliding(View currentView, int distanceX);

		/** The finger left the row; extended tells whether it was slid open. */
		void slidingUp(View currentView, boolean extended);
	}

	private SlidingListener mSlidingListener;
	private View mCurrentView;
	private float mDownX;
	private float mLastX;
	private boolean mSliding;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSlidingListener(SlidingListener listener) {
		mSlidingListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				int position = pointToPosition((int) ev.getX(), (int) ev.getY());
				// Row views are indexed from the first visible row, so position 12 with first
				// visible 10 is child 2. A touch outside any row gives null.
				mCurrentView = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
				mDownX = mLastX = ev.getX();
				mSliding = false;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				float dx = ev.getX() - mLastX;
				// At density 2 the threshold is 16 pixels. Only sideways travel is measured.
				if (!mSliding && Math.abs(ev.getX() - mDownX) > getResources().getDisplayMetrics().density * 8) {
					mSliding = true;
				}
				if (mSliding && mSlidingListener != null) {
					mSlidingListener.sliding(mCurrentView, (int) dx);
					// mLastX moves only while sliding, so the first reported delta covers
					// everything since the down event.
					mLastX = ev.getX();
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mSliding) {
					if (mSlidingListener != null) {
						// The row counts as slid open when the finger is released left of the down
						// point.
						mSlidingListener.slidingUp(mCurrentView, ev.getX() < mDownX);
					}
					mSliding = false;
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}
}
