/*
 * Lets the user drag out a selection rectangle over a page and reports its corners. onTouchEvent
 * steps mStep through 0 (idle), 1 (pressed) and 2 (dragging). Each move updates the live corner
 * and invalidates, so onDraw strokes a thin blue outline. When the finger lifts after a real drag,
 * or the drag leaves the mWidth by mHeight bounds, endSelect sends the start and end points to
 * PageRender under mBackId.
 */
package com.drarorel.android.cajreader.pageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.drarorel.android.cajreader.PageRender;

import java.util.Vector;

public class DrawView extends View {
	private Paint paint;
	private int mShareStartX, mShareStartY, mShareFinalX, mShareFinalY;
	private int mLastx2, mLasty2;
	/**
	 * A release while still at 1, a press with no in-bounds move, is ignored.
	 */
	private int mStep;
	/**
	 * Bounds for move events; a point at or beyond them ends the selection.
	 */
	private int mWidth, mHeight;
	private int mBackId;

	public DrawView(Context context, AttributeSet attributeset) {
		super(context);
		paint = new Paint(Paint.DITHER_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		// 设置画笔笔触的宽度
		paint.setStrokeWidth(1.0f);
		// 设置画笔颜色——可以理解为画笔颜料的颜色
		paint.setColor(Color.BLUE);

		paint.setAntiAlias(true);

		setSize(500, 500);

	}

	public DrawView(Context context, int width, int height, int back_id) {
		super(context);
		mBackId = back_id;
		mWidth = width;
		mHeight = height;
		paint = new Paint(Paint.DITHER_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		// 设置画笔笔触的宽度
		paint.setStrokeWidth(1.0f);
		// 设置画笔颜色——可以理解为画笔颜料的颜色
		paint.setColor(Color.BLUE);

		paint.setAntiAlias(true);

		mStep = 0;
	}

	public void setSize(int width, int height) {
	}

	/**
	 * The corner getters return the raw press and release points, not sorted, so X1 may exceed X2.
	 */
	public int getX1() {
		return mShareStartX;
	}

	public int getY1() {
		return mShareStartY;
	}

	public int getX2() {
		return mShareFinalX;
	}

	public int getY2() {
		return mShareFinalY;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect rect = new Rect();
		// sort() swaps reversed edges, so a drag from (100,200) to (40,260) becomes left 40, top
		// 200, right 100, bottom 260. A zero-width or zero-height drag gives an empty rect, which
		// is not drawn.
		rect.set(mShareStartX, mShareStartY, mLastx2, mLasty2);
		rect.sort();
		if (!rect.isEmpty()) {
			canvas.drawRect(rect, paint);
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The action is masked, so secondary-pointer events land in their own cases and are
		// ignored.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mShareStartX = (int) event.getX();
			mShareStartY = (int) event.getY();
			mLastx2 = (int) event.getX();
			mLasty2 = (int) event.getY();
			mStep = 1;
			return true;
		case MotionEvent.ACTION_UP:
			if (mStep == 2) {
				mShareFinalX = (int) event.getX();
				mShareFinalY = (int) event.getY();					
				// A release in the same column or row as the press discards the selection instead
				// of sending it.
				if (mShareFinalX == mShareStartX || mShareFinalY == mShareStartY) {
					eraseLast();
				} else {
					endSelect();
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			if(mStep == 0){
				break;
			}
			int x =(int) event.getX();
			int y =(int) event.getY();
			// Leaving the view finishes with the last in-bounds point; mStep returns to 0, so
			// later moves in the same gesture are ignored.
			if (x < 0 || y < 0 || x >= mWidth || y >= mHeight) {
				mShareFinalX = mLastx2;
				mShareFinalY = mLasty2;
				endSelect();
				break;
			}
			//画矩形
			mLastx2 = (int) event.getX();
			mLasty2 = (int) event.getY();
			invalidate();
			mStep = 2;
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Returns to idle and redraws; the rectangle fields are left unchanged.
	 */
	public void eraseLast() {
		invalidate();
		mStep = 0;
	}

	private void endSelect() {
		mStep = 0;
		
		// Sent boxed as four Integer values, in the order start x, start y, end x, end y.
		if (mShareStartX != mShareFinalX && mShareStartY != mShareFinalY) {
 			Vector v = new Vector();
 		    v.add(mShareStartX);
 	        v.add(mShareStartY);
 		    v.add(mShareFinalX);
 		    v.add(mShareFinalY);
 		    PageRender.SendMessage(mBackId, 0, 0, v);
		}
	}

	private Bitmap drawRectangle(Bitmap bitmap, int x, int y, int width, int height) {
		if (bitmap == null) return null;
		int a1 = 0, a2 = 0, b1 = 0, b2 = 0;
		if (width > x) {
			a1 = x;
			a2 = width - x;
		} else {
			a1 = width;
			a2 = x - width;
		}
		if (height > y) {
			b1 = y;
			b2 = height - y;
		} else {
			b1 = height;
			b2 = y - height;
		}
        for (int i=a1; i<a1+a2; ++i) {
        	bitmap.setPixel(i, b1, Color.BLUE);
        	bitmap.setPixel(i, b1+b2, Color.BLUE);
        }
        for (int j=b1; j<b1+b2; ++j) {
        	bitmap.setPixel(a1, j, Color.BLUE);
        	bitmap.setPixel(a1+a2, j, Color.BLUE);
        }
        
        return bitmap;
	}
	
	private Bitmap eraseRectangle(Bitmap bitmap, int x, int y, int width, int height) {
		if (bitmap == null) return null;
		int a1 = 0, a2 = 0, b1 = 0, b2 = 0;
		if (width > x) {
			a1 = x;
			a2 = width - x;
		} else {
			a1 = width;
			a2 = x - width;
		}
		if (height > y) {
			b1 = y;
			b2 = height - y;
		} else {
			b1 = height;
			b2 = y - height;
		}
        for (int i=a1; i<a1+a2; ++i) {
        	bitmap.setPixel(i, b1, Color.TRANSPARENT);
        	bitmap.setPixel(i, b1+b2, Color.TRANSPARENT);
        }
        for (int j=b1; j<b1+b2; ++j) {
        	bitmap.setPixel(a1, j, Color.TRANSPARENT);
        	bitmap.setPixel(a1+a2, j, Color.TRANSPARENT);
        }
        
        return bitmap;
	}
}
