/*
 * Splits touch input between the page view view1, swipe detection and pinch zoom.
 * onInterceptTouchEvent runs every event through onTouch1, lets view1.touchEvent claim it, and
 * takes over two-finger down and move events. onTouchEvent offers each event to view1 first. It
 * then feeds a ScaleGestureDetector, whose listener turns span changes into step ratios for
 * view1.onScale, and a GestureDetector, whose fling handler reports horizontal swipes. Both swipe
 * paths report through mListener.
 */
package com.drarorel.android.cajreader.pageview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.LinearLayout;

import com.drarorel.android.cajreader.PageRender;

public class MyLinearLayout extends LinearLayout {
	public static String TAG = "MyLinearLayout";
	/**
	 * Must be assigned before the first touch event, because both touch handlers call it without a
	 * null check.
	 */
	public PageRender.MyView view1;
	
	private ScaleGestureDetector scaleGestureDetector;
	private GestureDetector mGestureDetector;
	
	public MyLinearLayout(Context context) {
		super(context);
		init(context);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		scaleGestureDetector = new ScaleGestureDetector(context, scaleGestureListener);
		mGestureDetector = new GestureDetector(context,new GestureListener());
	}
	
    private float downX;
    private float upX;
    /**
     * Allows at most one swipe callback per press: it is set on the first move past MIN_DISTANCE
     * and cleared on the next down.
     */
    private boolean swiped;
    public  interface OnSwipeGestureListener {
    	public abstract void swipeLeft();
    	public abstract void swipeRight();
    }
    public OnSwipeGestureListener mListener = null;
    static final int MIN_DISTANCE = 20;
     
    /**
     * Compares getAction() unmasked, so a second finger's pointer down and up events match no case
     * and return false. deltaX is down x minus current x: moving 30 px right gives -30, which
     * calls swipeRight.
     */
    public boolean onTouch1(MotionEvent event) {
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            downX = event.getX();
            swiped = false;
            return true;
        }
        case MotionEvent.ACTION_UP: {
            return false;
        }         
        case MotionEvent.ACTION_MOVE: {
            upX = event.getX();
            float deltaX = downX - upX;
            if (Math.abs(deltaX) > MIN_DISTANCE) {
                if (swiped) return true;
                swiped = true;
                if (deltaX < 0) { 
                    if (mListener != null) mListener.swipeRight();
                    return true;
                }
                if (deltaX > 0) {
                    if (mListener != null) mListener.swipeLeft();
                    return true;
                }
            }
            else {
            	// A movement of 20 px or less, including exactly 20, is not a swipe.
            	Log.i(TAG, "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
                return false;
            }
        }
        }
        return false;
    }

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Log.d(TAG, "onTouchEvent " + ev.getAction());
		if (view1.touchEvent(ev)) {
			return true;
		}
		
		scaleGestureDetector.onTouchEvent(ev);
		// 手势检查
		mGestureDetector.onTouchEvent(ev);
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Log.d(TAG, "onInterceptTouchEvent "  + ev.getAction() + " Pointer=" + ev.getPointerCount());
		onTouch1(ev);
		// Once view1 claims an event, the gesture is intercepted, so further events go to this
		// layout's onTouchEvent instead of the children.
		if(view1.touchEvent(ev)){
			return true;
		}
		int mask = ev.getAction() & MotionEvent.ACTION_MASK;
		if (mask == MotionEvent.ACTION_DOWN || mask == MotionEvent.ACTION_POINTER_DOWN || mask == MotionEvent.ACTION_MOVE) {
            // Two-finger events are handled here at once, so the pinch starts without waiting for
            // the next event; one-finger events follow the default LinearLayout decision.
            if (ev.getPointerCount() == 2) {
            	onTouchEvent(ev);
            	return true;
            } else {
            	return super.onInterceptTouchEvent(ev);
            }
        }
		return super.onInterceptTouchEvent(ev);
    }
	
	private float oldDist;
    private float newDist;
    	
    ScaleGestureDetector.OnScaleGestureListener scaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			newDist = detector.getCurrentSpan();
			// The ratio is relative to the previous callback, not the gesture start, so
			// view1.onScale gets step factors: span 200 then 220 gives 1.1, and 242 next gives 1.1
			// again.
			float ratio = newDist / oldDist;
			Log.d(TAG, "onScale " + ratio);
			view1.onScale(ratio);
			oldDist = newDist;
			return true;
		}

		//当有2根或者2根以上手指接触触摸屏的时候将会响应此方法。
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			Log.d(TAG, "onScaleBegin " + detector.getScaleFactor());
			// Seeds oldDist with the starting span, so the first onScale does not divide by a
			// stale or zero value.
			newDist = detector.getCurrentSpan();
			oldDist = newDist;
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			Log.d(TAG, "onScaleEnd " + detector.getScaleFactor());
		}
    	
    };

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_DISTANCE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || e2 == null) {
                return false;
            }
            float distanceX = e2.getX() - e1.getX();
            float distanceY = e2.getY() - e1.getY();
            // A fling counts only when it is mostly horizontal, longer than 100 px and faster than
            // 100 px per second; dx 150, dy 40 and vx 500 pass. A positive dx means rightward,
            // which gives swipeRight.
            if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                if (mListener != null) {
                    if (distanceX > 0)
                        mListener.swipeRight();
                    else
                    	mListener.swipeLeft();
                }
                return true;
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }
}
