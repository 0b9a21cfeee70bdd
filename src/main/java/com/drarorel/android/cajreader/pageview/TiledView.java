/*
 * Draws one document page: until the page bitmap is ready it paints a white box and cycles a
 * 12-frame loading animation, then it draws the bitmap and overlays notes, selected text and
 * curves. Callers construct it with a PageRender, call setViewPages to fix the target rectangles,
 * then layoutView to place it and start the animation timer. The timer thread only advances
 * mLoadingIndex and posts message 0, and the handler invalidates so drawing happens on the view's
 * own thread. The timer stops on close or on the first successful bitmap draw, and the static
 * test_count allows at most three timers across all instances.
 */
package com.drarorel.android.cajreader.pageview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;

import com.drarorel.android.cajreader.PageRender;
import com.drarorel.android.cajreader.PixmapObject;
import com.drarorel.android.cajreader.R;
import com.drarorel.android.cajreader.note.NoteObject;
import com.drarorel.android.cajreader.note.PageNoteObjects;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class TiledView extends View {
	
	/**
	 * Shared by all instances and decoded once, by the first view constructed with a PageRender.
	 */
	static Bitmap [] mLoading = null;
	Paint paint = new Paint();
	
	LayoutObject obj1 = null;
	LayoutObject obj2 = null;
	Rect dstRect1 = new Rect();
	Rect dstRect2 = new Rect();
	
	Bitmap mBakBitmap = null;
	int mLoadingIndex = 0;
	/**
	 * Count of running timers across instances; layoutView starts a new timer only while this is
	 * below 3, and close and setBitmap decrement it.
	 */
	static int test_count = 0;
	/**
	 * Timer ticks run on a background thread, so they post here and invalidate() runs on the
	 * thread that created the view.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				invalidate();
			}
			super.handleMessage(msg);
		}
	};

	Timer mUpdateTimer = null;
	public void close(){
		// Decrements only when a timer exists, so calling close twice, or after setBitmap, leaves
		// the count unchanged.
		if (mUpdateTimer != null) {
			test_count--;
			mUpdateTimer.cancel();
			mUpdateTimer = null;
			mBakBitmap = null;
		}
		
	}
	public TiledView(Context context) {
		super(context);
	}
	
	public LayoutObject getTopPageObject() {
		return obj1;
	}
	
	public int getTopPage() {
		// Throws NullPointerException until setViewPages has supplied a non-null first object.
		return obj1.page;
	}

	public void layoutView(int l, int t, int r, int b) {
		mLoadingIndex = 0;
		// Grows the view by 5 px on each side, matching the 5 px shift in setViewPages; for
		// example (0,0,100,200) becomes (-5,-5,105,205).
		layout(l - 5, t - 5, r + 5, b + 5);
		setVisibility(View.VISIBLE);
		
		if (mUpdateTimer == null) {
			if (test_count < 3) {
				test_count++;
				mUpdateTimer = new Timer();
				// First tick after 1000 ms, then every 200 ms, stepping the frame index 0..11 and
				// wrapping 11 back to 0.
				mUpdateTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						int next = mLoadingIndex + 1;
						if (next >= 12) {
							next = 0;
						}
						mLoadingIndex = next;
						handler.sendEmptyMessage(0);
					}
				}, 1000, 200);
			}
		}
	}

	int mIconSize;
	public TiledView(Context context, PageRender render) {
		super(context);
		
		mrender = render;
		myview = mrender.getMyview();
		setBackgroundResource(R.drawable.view_frame);
		
		Resources res = getResources();
		paint.setAntiAlias( true );
		
		if (mLoading == null) {
			mLoading = new Bitmap[12];
			mLoading[0] = BitmapFactory.decodeResource(res, R.drawable.blue_loading0);
			mLoading[1] = BitmapFactory.decodeResource(res, R.drawable.blue_loading1);
			mLoading[2] = BitmapFactory.decodeResource(res, R.drawable.blue_loading2);
			mLoading[3] = BitmapFactory.decodeResource(res, R.drawable.blue_loading3);
			mLoading[4] = BitmapFactory.decodeResource(res, R.drawable.blue_loading4);
			mLoading[5] = BitmapFactory.decodeResource(res, R.drawable.blue_loading5);
			mLoading[6] = BitmapFactory.decodeResource(res, R.drawable.blue_loading6);
			mLoading[7] = BitmapFactory.decodeResource(res, R.drawable.blue_loading7);
			
			mLoading[8] = BitmapFactory.decodeResource(res, R.drawable.blue_loading8);
			mLoading[9] = BitmapFactory.decodeResource(res, R.drawable.blue_loading9);
			mLoading[10] = BitmapFactory.decodeResource(res, R.drawable.blue_loading10);
			mLoading[11] = BitmapFactory.decodeResource(res, R.drawable.blue_loading11);
		}
		// Half the icon size, used as the distance from the centre to each edge of the loading
		// icon.
		mIconSize = res.getDimensionPixelSize(R.dimen.icon_size) / 2;
	}
	
	PageRender mrender;
	PageRender.MyView myview;
	
	public void setViewPages(LayoutObject obj1, LayoutObject obj2) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int statusBarHeight = 0;
		// Read the system status bar height through the internal resource class
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int width = dm.widthPixels;
		int height = dm.heightPixels - statusBarHeight;
		
		this.obj1 = obj1;
		this.obj2 = obj2;
		
		if (obj1 != null) {
			// Mutates the caller's object, so passing the same object again shifts it a further 5
			// px.
			obj1.ptViewOrg.x += 5;
			obj1.ptViewOrg.y += 5;
			dstRect1.set(obj1.ptViewOrg.x, obj1.ptViewOrg.y, obj1.ptViewOrg.x + obj1.width, obj1.ptViewOrg.y + obj1.height);
			
			int w = Math.min(width, obj1.width);
			int h = Math.min(height, obj1.height);
			dstRect2.set(obj1.ptViewOrg.x, obj1.ptViewOrg.y, w, h);
			// Centres the icon in the rectangle from the origin to (w, h); origin (5,5), w=720,
			// h=1000 and mIconSize 24 give centre (362,502) and icon (338,478,386,526).
			dstRect2.set(dstRect2.centerX() - mIconSize, dstRect2.centerY() - mIconSize, dstRect2.centerX() + mIconSize, dstRect2.centerY() + mIconSize);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (obj1 == null) return;
		
		// Asked on every draw; a null result or null bitmap means the page is not rendered yet.
		PixmapObject pix = myview.getPageImage(obj1.page, obj1.scale, 1);
		if (pix == null || pix.getBitmap() == null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xffffffff);
			// Inset by 5 px so the enlarged layout margin keeps showing the frame background.
			canvas.drawRect(5, 5, getWidth() - 5, getHeight() - 5, paint);
			canvas.drawBitmap(mLoading[mLoadingIndex], null, dstRect2, paint);
		} else {
			setBitmap(pix.getBitmap(), canvas);
		}
		
	}

	private void setBitmap(Bitmap bitmap, Canvas canvas) {
		// The first successful page draw ends the animation for this view.
		if (mUpdateTimer != null) {
			test_count--;
			mUpdateTimer.cancel();
			mUpdateTimer = null;
		}
		
		try {
			canvas.drawBitmap(bitmap, null, dstRect1, paint);
		} catch (RuntimeException e) {
		}

		PageNoteObjects pageObjs;
		if (myview.canShowNote()) {
			pageObjs = myview.getPageObjects(obj1.page, false);
			if (pageObjs != null)
				pageObjs.draw(canvas, paint, obj1.ptViewOrg, myview.getDeviceDPI() * obj1.scale);
		}

		// Selected-text and curve overlays are drawn even when canShowNote is false.
		NoteObject noteObj = mrender.getSelectTextObject(obj1.page);
		if (noteObj != null)
			noteObj.draw(canvas, paint, obj1.ptViewOrg, myview.getDeviceDPI() * obj1.scale);
		
		noteObj = myview.getCurveObject(obj1.page);
		if (noteObj != null)
			noteObj.draw(canvas, paint, obj1.ptViewOrg, myview.getDeviceDPI() * obj1.scale);
	}
}
