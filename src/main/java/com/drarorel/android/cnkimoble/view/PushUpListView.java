/*
 * Watches vertical drags on the list before normal scrolling and tells an OnTopListener when a
 * header view, set through setTopView, should be hidden or shown. ACTION_DOWN resets per-gesture
 * flags and records whether the first visible child starts at the top; ACTION_MOVE compares each y
 * with the previous one and reports toTop(true) on upward drags or toTop(false) on a downward drag
 * that began at the top. Every event still goes on to ListView, so scrolling itself is unchanged.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.drarorel.android.cnkimoble.util.LogSuperUtil;

/**
 * 特殊处理的上拉PushUpListView
 * 
 */
public class PushUpListView extends ListView {
	private View mTopView;// 顶部的View
	private OnTopListener mOnTopListener;// 监听接口
	private int mLastY;// 上一次滑动的位置
	private boolean mIsTop = false;// 是否处在顶部
	private boolean mIsToTopDone = false;// 是否已经执行到顶部

	public PushUpListView(Context context) {
		super(context);
	}

	public PushUpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PushUpListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE: { // 滑动操作
			int y = (int) ev.getY();
			// Negative dy means the finger moved up; going from y 400 to 380 gives dy -20.
			int dy = y - mLastY;
			if (mTopView != null) {
				// 若paddingTop不小于0并且上滑，执行一次隐藏顶部页眉动画

				if (mTopView.getPaddingTop() >= 0 && !mIsToTopDone && dy < 0) {
					// Set even when no listener is registered, so this callback fires at most once
					// per gesture, until the next ACTION_DOWN.
					mIsToTopDone = true;
					LogSuperUtil.i("myscroll", "特殊情况下的上滑，执行隐藏动画");
					if (mOnTopListener != null) {
						mOnTopListener.toTop(true); // 处于顶部
					}
				}
			}
			if (mIsTop && mOnTopListener != null) {
				if (mTopView != null) {
					if (dy < 0 && mTopView.getPaddingTop() >= 0) {
						// Clearing mIsTop makes this branch fire at most once per gesture; a move
						// with dy 0 leaves it armed.
						mIsTop = false;
						mOnTopListener.toTop(true); // 处于顶部
					} else if (dy > 0) {
						mIsTop = false;
						mOnTopListener.toTop(false); // 不是处于顶部
					}
				}
			}
			mLastY = y;
		}
			break;
		case MotionEvent.ACTION_DOWN: { // 按下操作
			mIsToTopDone = false;
			mLastY = (int) ev.getY();
			View topChildView = getChildAt(0);
			if (topChildView != null && topChildView.getTop() == 0)// 如果top等于0,表示在滑动到顶部
				mIsTop = true;
			else
				mIsTop = false;
		}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setOnTopListener(OnTopListener onTopListener) {
		this.mOnTopListener = onTopListener;
	}

	public void setTopView(View view) {
		this.mTopView = view;
	}

	public interface OnTopListener {
		/**
		 * 是否在顶部
		 * 
		 * @param isTop
		 */
		void toTop(boolean isTop);
	}
}
