package com.drarorel.android.cajreader;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import com.drarorel.android.cajreader.note.CurveObject;
import com.drarorel.android.cajreader.note.NoteObject;
import com.drarorel.android.cajreader.pageview.MyLinearLayout;
import com.drarorel.android.cajreader.pageview.PageBox;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Activity that lays out document pages, holds the current scale and page, and routes touches to
 * text selection, note editing and pencil drawing.
 */
public class PageRender extends BaseActivity {
	protected String TAG = "PageRender";
	public static float maxScale = 1.0f;
	private CAJObject mCaj = null;
	public int mPageCount = 5, mCurPage = 1;
	/**
	 * Index i holds the box of page i+1, since hit tests return 1-based page numbers with 0 for a
	 * miss.
	 */
	public List<PageBox> pageRects = new ArrayList<PageBox>();
	private boolean inTextSelectProcess = false;
	private int curHitPage;
	float mLastTouchX;
	float mLastTouchY;
	float mLastTouchX1;
	float mLastTouchY1;
	// 缩放尺寸
	public float mScale = 1.0f;
	public SCALE_MODE ScaleMode = SCALE_MODE.FITWIDTH;
	private SelectedTextObject selectedTextObject;

	// 当前处于框选状态的批注，一次只能框1个
	NoteObject curSelectedObject;
	// 处于框选状态的块的编号,-1表示没有块被命中
	private int resizeBoxHit = -1;
	// 布局模式
	public int layoutMode = 1;
	private Point windowSize = new Point();
	private MyView myview;
	// 手绘相关
	private boolean mInPencil = false;
	CurveObject pencilNote;
	// 允许编辑批注
	boolean mCanEditNote = true;
	boolean mInAutoMode = false;

	/**
	 * NUMBER marks a scale set by pinching; the FIT and AUTO modes are the named layouts.
	 */
	public enum SCALE_MODE {
		NUMBER, // 数字
		REALSIZE, // 实际大小
		FITWIDTH, // 适配宽度
		FITWIDTH2, // 双页宽度
		FITPAGE, // 整页
		AUTOFITWIDTH, // 自动适配宽度
		AUTOFITPAGE, // 自动整页
		AUTOFIT, // 自动
	};

	private class SwipeCallback implements
			MyLinearLayout.OnSwipeGestureListener {
		@Override
		public void swipeLeft() {
			Log.e(TAG, "swipeLeft");
			myview.swipeLeft();
		}

		@Override
		public void swipeRight() {
			Log.e(TAG, "swipeRight");
			myview.swipeRight();
		}
	};

	/**
	 * Orders notes by ascending page number.
	 */
	private class SortNotes implements Comparator<NoteObject> {
		// 按页码排序
		public int compareByPage(NoteObject obj1, NoteObject obj2) {
			return obj1.getPage() - obj2.getPage();
		}

		@Override
		public int compare(NoteObject obj1, NoteObject obj2) {
			return compareByPage(obj1, obj2);
		}

	};

	public class MyView extends FrameLayout implements GestureDetector.OnGestureListener {
		int inSelectedAnchor = -1;
		private int selectTextX2;
		private int selectTextY2;
		private int oldWidthSize = 0;
		private boolean beginTextSelect = false;
		private boolean selectedObjectIsModified = false;
		private boolean cancelClick = false;
		// 最近一次长按事件所在的坐标
		private int lastLongPressX;
		private int lastLongPressY;
		boolean in_swipe_progress = false;
		public PageRender render;
		private GestureDetector gestureScanner;

		/**
		 * Shows the note toolbar next to the current text selection. The selection bounds are
		 * widened by 20 above and below, then shifted from page coordinates into window
		 * coordinates.
		 */
		private void showTextNoteToolbar(PageBox box) {
			SelectedTextObject obj = getSelectTextObject(-1);
			if (obj == null)
				return;
			Rect rc = NoteObject.PointtoDP(obj.bounds(), box.scaleF);
			rc.top -= 20;
			rc.bottom += 20;
			rc.offset(-getScrollX1() + box.contentLeft(),
					-getScrollY1() + box.contentTop() + getWindowTop());
			View communnit_dialog = LayoutInflater.from(
					PageRender.this.getApplicationContext()).inflate(
					R.layout.cajreader_note_toolbar, null);
			// 设置各个按钮的事件
			setupNoteToolbar(communnit_dialog);
			showNoteToolbar(PageRender.this.getApplicationContext(),
					communnit_dialog, rc);
		}

		/**
		 * Same toolbar placement as above, but anchored on a single point, for adding a new note.
		 */
		private void showAddCommNoteToolbar(int page, int x, int y, PageBox box) {
			Rect rc = new Rect(x, y, x, y);
			rc.top -= 20;
			rc.bottom += 20;
			rc.offset(-getScrollX1() + box.contentLeft(),
					-getScrollY1() + box.contentTop() + getWindowTop());
			View communnit_dialog = LayoutInflater.from(
					PageRender.this.getApplicationContext()).inflate(
					R.layout.cajreader_note_toolbar2, null);
			// 设置各个按钮的事件
			setupNoteToolbar2(communnit_dialog);
			showNoteToolbar(PageRender.this.getApplicationContext(),
					communnit_dialog, rc);
		}

		/**
		 * Selects the whole text line under a long press. Returns false when no line is hit, so
		 * the caller can fall back to the add-note toolbar.
		 */
		private boolean pressInTextLine(int page, int x, int y, PageBox box) {
			TextLineObject textLine = pageTextLineHitTest(page, x, y);
			if (null != textLine) {
				SelectedTextObject note = new SelectedTextObject();
				note.setPage(page);
				note.addRect(textLine.getLineRect());
				Log.d(TAG, textLine.text);
				note.setDesc(textLine.text);
				note.setTitle(textLine.text);
				note.setSelectWordPos(textLine.getWordPos(
						(int) (PageLayout.mulDiv(x, 7200.0f, getScaleF(page))),
						(int) (PageLayout.mulDiv(y, 7200.0f, getScaleF(page)))));
				clearTextSelect();
				setSelectTetObject(note);
				refreshNote(note);
				closeNoteToolbar();
				// The toolbar is posted so it is shown after the current gesture has been handled.
				post(new Runnable() {
					public void run() {
						showTextNoteToolbar(box);
					}
				});
				return true;
			}
			return false;
		}

		// 点到文本框或者曲线，显示弹出导航
		// x,y在页面体中的坐标
		private void pageLongPress(final int page, final int x, final int y,
				final PageBox box) {
			lastLongPressX = x;
			lastLongPressY = y;
			if (!mCanEditNote)
				return;
			if (mInAutoMode)
				return;
			// 是否点到批注
			if (pressInNoteObject(page, x, y, box))
				return;
			// 是否点到文字
			if (pressInTextLine(page, x, y, box))
				return;
			// 弹出添加导航
			post(new Runnable() {
				public void run() {
					showAddCommNoteToolbar(page, x, y, box);
				}
			});

		}

		public NoteObject getCurveObject(int page) {
			if (pencilNote != null && pencilNote.getPage() == page)
				return pencilNote;
			else
				return null;
		}

		/**
		 * A tap inside the left or right edge band pages or scrolls when it also falls in the top
		 * or bottom band. In continuous mode, one step scrolls by the window height less one band
		 * width, clamped to the range 0 to getScrollMaxY(). Otherwise the tap shows the toolbar.
		 */
		public void onClick(float x, float y) {
			clearTextSelect();
			// 计算偏移
			int scrollx = getScrollX1();
			int scrolly = getScrollY1();
			int x1 = (int) (x - scrollx);
			int y1 = (int) (y - scrolly);
			Log.d(TAG, "onClick x1=" + x1 + " y1=" + y1);
			if ((x1 < StaticData.mTapBoxWidth)
					|| (x1 > windowSize.x - StaticData.mTapBoxWidth)) {
				if (layoutMode == 1) {
					// 连续模式
					int y2 = scrolly;
					if (y1 > (windowSize.y - StaticData.mTapBoxWidth)) {
						y2 += (windowSize.y - StaticData.mTapBoxWidth);
						if (y2 > getScrollMaxY())
							y2 = getScrollMaxY();
					} else if (y < StaticData.mTapBoxWidth) {
						y2 -= (windowSize.y - StaticData.mTapBoxWidth);
						if (y2 < 0)
							y2 = 0;
					}
					// Returns only when scrolling actually happened, so a tap already at the top
					// or bottom still opens the toolbar.
					if (y2 != scrolly) {
						scrollTo1(scrollx, y2);
						return;
					}
				} else {
					// 非连续模式
					if (y > windowSize.y - StaticData.mTapBoxWidth) {
						nextPage();
					} else if (y < StaticData.mTapBoxWidth)
						prevPage();
				}
			}
			post(new Runnable() {
				public void run() {
					showToolbar();
				}
			});
		}

		/**
		 * x,y is the moving end of the drag in page view units. The fixed end, selectTextX2 and
		 * selectTextY2, is already in page units. The selection is rebuilt from scratch on each
		 * move.
		 */
		private void selectText(int page, int x, int y, PageBox box) {
			// 计算x2,y2
			int x1 = NoteObject.DPtoPoint(x, getScaleF(page));
			int y1 = NoteObject.DPtoPoint(y, getScaleF(page));
			int x2 = selectTextX2;
			int y2 = selectTextY2;
			Log.d(TAG, "x1=" + x1 + ",y1=" + y1 + ",x2=" + selectTextX2
					+ ",y2=" + selectTextY2);
			clearTextSelect();
			SelectTextObject selection = mCaj.SelectTextEx(page, x1, y1, x2,
					y2, 5);
			// 更新选中文字的尺寸
			if (null != selection && selection.Found > 0) {
				Log.d(TAG, selection.FoundText);
				SelectedTextObject note = new SelectedTextObject();
				note.setPage(page);
				note.setRects(selection.Rects);
				note.setDesc(selection.FoundText);
				note.setTitle(selection.FoundText);

				clearTextSelect();
				setSelectTetObject(note);
				refreshNote(note);
			}
		}

		private boolean isTextSelected() {
			return selectedTextObject != null;
		}

		/**
		 * Deltas are in screen pixels and are converted to page units. Both the old and the new
		 * bounds are refreshed so no trace of the object is left at its old place. A zero move
		 * changes nothing and does not mark the object as modified.
		 */
		private void moveOrResizeObject(int x, int y) {
			if (x == 0 && y == 0)
				return;
			// 刷新该区域
			Rect rc = curSelectedObject.bounds();
			rc.sort();
			curSelectedObject.moveOrResize(
					resizeBoxHit,
					NoteObject.DPtoPoint(x,
							getScaleF(curSelectedObject.getPage())),
					NoteObject.DPtoPoint(y,
							getScaleF(curSelectedObject.getPage())));
			Rect rc1 = curSelectedObject.bounds();
			rc1.sort();
			rc1.union(rc);
			refreshRect(curSelectedObject.getPage(), NoteObject.PointtoDP(rc1,
					getScaleF(curSelectedObject.getPage())));
			setNoteModify(curSelectedObject);
			selectedObjectIsModified = true;
		}

		public void swipeLeft() {
			if (!canSwipe(0))
				return;
			if (mCurPage == mPageCount)
				return;
			turnToPage(mCurPage + 1, -1, -1);
		}

		public void swipeRight() {
			if (!canSwipe(1))
				return;
			if (mCurPage <= 1)
				return;
			turnToPage(mCurPage - 1, -1, -1);
		}

		/**
		 * Direction 0 is the next page and 1 is the previous page. Swiping works only in layout
		 * mode 0, outside text selection and resize drags, and only when the view is scrolled to
		 * the matching end.
		 */
		public boolean canSwipe(int direction) {
			if (layoutMode != 0)
				return false;
			if (inTextSelectProcess)
				return false;
			if (curSelectedObject != null && resizeBoxHit != -1)
				return false;
			// 滚动最后或滚动最顶端才可以翻页
			int scroll = getScrollY1();
			if (scroll != 0 && direction == 1)
				return false;
			if (direction == 0 && scroll + windowSize.x < oldWidthSize)
				return false;
			if (in_swipe_progress)
				return false;
			return true;
		}

		/**
		 * x1 and y1 are content coordinates, with scroll added. The last touch fields keep raw
		 * screen coordinates for move deltas.
		 */
		public boolean touchEvent(MotionEvent event) {
			// 把滚动算上
			int x1 = (int) (event.getX() + getScrollX1());
			int y1 = (int) (event.getY() + getScrollY1());
			Log.d(TAG,
					"touchEvent " + (event.getAction() & MotionEvent.ACTION_MASK)
							+ ", x=" + event.getX() + ",y=" + event.getY());
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				Log.d(TAG, "ACTION_DOWN ");
				mLastTouchX1 = mLastTouchX = event.getX();
				mLastTouchY1 = mLastTouchY = event.getY();
				curHitPage = pageHitTest(x1, y1);
				// A down outside every page is not consumed, so no later move or up event acts on
				// a stale page.
				if (0 == curHitPage) {
					return false;
				}
				// 命中页面的区域
				final PageBox boxHit = pageRects.get(curHitPage - 1);
				int x2 = x1 - boxHit.contentLeft();
				int y2 = y1 - boxHit.contentTop();
				// Page 0 means a pencil curve not yet bound to a page. The first touch binds it to
				// the hit page, and later strokes stay on that page.
				if (mInPencil && pencilNote.getPage() == 0) {
					pencilNote.setPage(curHitPage);
					pencilNote.addPoint(new Point(NoteObject.DPtoPoint(x2,
							getScaleF(curHitPage)),NoteObject.DPtoPoint(y2,
							getScaleF(curHitPage))));
				}
				if (inTextSelectProcess) {
					;
				} else if (isTextSelected()) {
					// 已选文字且在其中,进入文字选择模式
					closeNoteToolbar();
					if (0 == curHitPage)
						return false;
					Log.d(TAG, "ACTION_DOWN page=" + curHitPage);
					// Dragging one anchor pins the opposite corner as the fixed end: anchor 0 pins
					// bottom-right, and anchor 1 pins top-left.
					if (hitInSelectedTextAnchor(curHitPage, x2, y2, boxHit)) {
						inTextSelectProcess = true;
						if (inSelectedAnchor == 0) {
							Point bottomright = getSelectTextObject(-1)
									.getBottomRightPoint();
							selectTextX2 = bottomright.x;
							selectTextY2 = bottomright.y;
						} else if (inSelectedAnchor == 1) {
							Point topleft = getSelectTextObject(-1)
									.getTopLeftPoint();
							selectTextX2 = topleft.x;
							selectTextY2 = topleft.y;
						}
						return true;
					} else {
						clearTextSelect();
						cancelClick = true;
					}
				} else {
					if (beginTextSelect) {
						// 进入文字选择模式
						inTextSelectProcess = true;
						beginTextSelect = false;
						selectTextX2 = NoteObject.DPtoPoint(x2,
								getScaleF(curHitPage));
						selectTextY2 = NoteObject.DPtoPoint(y2,
								getScaleF(curHitPage));
						return true;
					} else {
						if (curSelectedObject != null) {
							resizeBoxHit = curSelectedObject.resizeBoxHitTest(
									x2, y2,
									getScaleF(curSelectedObject.getPage()));
							// A touch outside the resize boxes deselects the note. cancelClick is
							// set either way, so the tap does not also open the toolbar.
							if (resizeBoxHit == -1)
								cancelSelectedNote();
							cancelClick = true;
						} else {
							NoteObject curSelectNote = noteHitTest(curHitPage,
									x2, y2);
							if (null != curSelectNote
									&& !curSelectNote.isSelected()) {
								selectNote(curSelectNote);
								cancelClick = true;
							}
						}

					}
				}
				break;
			case MotionEvent.ACTION_UP:

				Log.d(TAG, "ACTION_UP " + inTextSelectProcess);
				if (mInPencil && pencilNote != null) {
					pencilNote.addCurve();
				}
				// 当前选择了文字
				if (inTextSelectProcess) {
					if (getSelectTextObject(-1) != null && curHitPage > 0) {
						final PageBox boxHit2 = pageRects.get(curHitPage - 1);
						showTextNoteToolbar(boxHit2);
					}
					inSelectedAnchor = -1;
					inTextSelectProcess = false;
					return true;
				}
				// Sorting happens once per drag, on release, instead of on every move.
				if (curSelectedObject != null) {
					if (selectedObjectIsModified) {
						selectedObjectIsModified = false;
						curSelectedObject.sort();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				Log.d(TAG, "ACTION_MOVE inTextSelectProcess="
						+ inTextSelectProcess);
				if (inTextSelectProcess && curHitPage > 0) {
					final PageBox boxHit1 = pageRects.get(curHitPage - 1);
					x1 = x1 - boxHit1.contentLeft();
					y1 = y1 - boxHit1.contentTop();
					selectText(curHitPage, x1, y1, boxHit1);
					return true;
				}
				if (mInPencil && curHitPage > 0) {
					Log.d(TAG, "pp:" + event.getX() + "," + event.getY() + ";"
							+ mLastTouchX1 + "," + mLastTouchY1);
					// Points are added only after more than 2 pixels of travel since the last
					// recorded point. For example, a move from (100,100) to (101,102) adds
					// nothing.
					if (Math.abs(event.getX() - mLastTouchX1) > 2
							|| Math.abs(event.getY() - mLastTouchY1) > 2) {
						mLastTouchX1 = event.getX();
						mLastTouchY1 = event.getY();
						final PageBox boxHit1 = pageRects.get(curHitPage - 1);
						x1 = x1 - boxHit1.contentLeft();
						y1 = y1 - boxHit1.contentTop();
						pencilNote.addPoint(new Point(NoteObject.DPtoPoint(x1,
								getScaleF(curHitPage)),NoteObject.DPtoPoint(y1,
								getScaleF(curHitPage))));
						refreshNote(pencilNote);
					}
					return true;
				}
				if (curSelectedObject != null && resizeBoxHit != -1) {
					float x = event.getX();
					float y = event.getY();
					moveOrResizeObject((int) (x - mLastTouchX),
							(int) (y - mLastTouchY));
					mLastTouchX = x;
					mLastTouchY = y;
					return true;
				}
			}
			return false;
		}

		/**
		 * A double tap in the middle band cycles the scale: FITWIDTH2 or NUMBER goes to FITWIDTH,
		 * and any other mode goes to FITWIDTH2. A double tap in an edge band jumps to the last or
		 * first page, by the top or bottom band.
		 */
		public void doubleTap(float x, float y) {
			Log.d(TAG, "onDoubleTap");
			// 计算偏移
			int scrollx = getScrollX1();
			int scrolly = getScrollY1();
			int x1 = (int) (x - scrollx);
			int y1 = (int) (y - scrolly);
			Log.d(TAG, "doubleTap x1=" + x1 + " y1=" + y1);
			if (x1 >= StaticData.mTapBoxWidth
					&& x1 <= windowSize.x - StaticData.mTapBoxWidth) {
				// 在中间区域双击切换缩放模式
				if (!mInAutoMode) {
					if (ScaleMode == SCALE_MODE.FITWIDTH2)
						ScaleMode = SCALE_MODE.FITWIDTH;
					else if (ScaleMode == SCALE_MODE.NUMBER)
						ScaleMode = SCALE_MODE.FITWIDTH;
					else
						ScaleMode = SCALE_MODE.FITWIDTH2;
					recalcLayout();
				}
				return;
			}
			clearTextSelect();
			if (y > windowSize.y - StaticData.mTapBoxWidth) {
				lastPage();
			} else if (y < StaticData.mTapBoxWidth)
				firstPage();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// 交给手势识别器处理
			gestureScanner.onTouchEvent(event);
			return true;
		}

		public void onScale(float scale) {
			if (mInAutoMode)
				return;
			// The new scale is clamped to the range 0.2 to maxScale. For example, with mScale 0.8,
			// a pinch of 1.5 gives 1.2, which is capped to 1.0 by default.
			float newScale = mScale * scale;
			Log.d(TAG, "onScale " + (newScale));
			setScale(Math.max(0.2f, Math.min(newScale, maxScale)));
			ScaleMode = SCALE_MODE.NUMBER;
			recalcLayout();
		}

		@Override
		public boolean onFling(MotionEvent arg0, MotionEvent arg1,
				float velocityX, float velocityY) {
			Log.e(TAG, "onFling");
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// The long press uses raw event coordinates, without scroll added, for the page hit
			// test.
			int x = (int) e.getX();
			int y = (int) e.getY();
			// 命中页面
			int hitPage = pageHitTest(x, y);
			if (0 != hitPage) {
				final PageBox boxHit = pageRects.get(hitPage - 1);
				pageLongPress(hitPage, x - boxHit.contentLeft(),
						y - boxHit.contentTop(), boxHit);
			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			Log.d(TAG, "onShowPress");
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.d(TAG, "onSingleTapUp");
			return false;
		}

		@Override
		public boolean onDown(MotionEvent arg0) {
			return false;
		}

	}

}
