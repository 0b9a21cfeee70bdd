package com.drarorel.android.cajreader;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import com.drarorel.android.cajreader.note.NoteObject;
import com.drarorel.android.cajreader.note.PageNoteObjects;
import com.drarorel.android.cajreader.pageview.LayoutObject;
import com.drarorel.android.cajreader.pageview.PageBox;
import com.drarorel.android.cajreader.pageview.PageSize;
import com.drarorel.android.cajreader.pageview.TiledView;
import java.util.ArrayList;
import java.util.List;

public class PageRender extends BaseActivity {

	public class MyView extends FrameLayout implements
			GestureDetector.OnGestureListener {
		List<LayoutObject> loa = new ArrayList<LayoutObject>();
		List<TiledView> cajViews = new ArrayList<TiledView>();
		public PageRender render;
		int curViews;

		public void layoutTiledView() {
			// both bounds are taken from the vertical scroll position
			int scrollY1 = PageRender.this.getScrollY1();
			pageLayout.calcViewPage(this.render, scrollY1, scrollY1);
			addToGetPageImageQueue(mTopPage, mLastPage, 1);
			showPageNum();
			loa.clear();
			pageLayout.getViewPages(this.render, null, loa);

			if (loa.size() == 0)
				return;
			LayoutObject objectTemp;
			TiledView viewTemp;
			LayoutObject oldtopobject;

			if (layoutMode == 0) {

				if (loa.size() == 1) {
					objectTemp = loa.get(0);
					if (cajViews.size() > 0)
						viewTemp = cajViews.get(0);
					else
						viewTemp = getView();
					oldtopobject = viewTemp.getTopPageObject();

					if (oldtopobject == null
							|| (oldtopobject.page != objectTemp.page)
							|| (oldtopobject.scale != objectTemp.scale)) {

						viewTemp.setViewPages(objectTemp, null);
						viewTemp.layoutView(objectTemp.ptViewOrg1.x,
								objectTemp.ptViewOrg1.y, objectTemp.ptViewOrg1.x
										+ objectTemp.width,
								objectTemp.ptViewOrg1.y + objectTemp.height);

					} else {

						if (isConfigurationChanged) {
							viewTemp.setViewPages(objectTemp, null);
							viewTemp.layoutView(objectTemp.ptViewOrg1.x,
									objectTemp.ptViewOrg1.y,
									objectTemp.ptViewOrg1.x + objectTemp.width,
									objectTemp.ptViewOrg1.y
											+ objectTemp.height);
						}
					}

				}
			} else {
				curViews = 0;
				objectTemp = loa.get(0);
				if (cajViews.size() > 0) {
					oldtopobject = cajViews.get(0).getTopPageObject();
					// In continuous mode, scrolling forward: views whose top page precedes the new
					// first visible page are cleared and rotated to the back of the list, so the
					// view already showing that page (if any) moves to index 0 and can be reused
					// without re-rendering.
					if (oldtopobject.page < objectTemp.page) {
						// The bound is re-read each pass while the list is rotated in place, so at
						// most size() rotations happen; the break stops as soon as the front view
						// holds the new first page.
						for (int i = 0; cajViews.size() > i; i++) {
							viewTemp = cajViews.get(0);
							oldtopobject = viewTemp.getTopPageObject();
							if (oldtopobject != null
									&& oldtopobject.page == objectTemp.page)
								break;
							viewTemp.setViewPages(null, null);
							cajViews.add(viewTemp);
							cajViews.remove(0);

						}

						// getView() hands out cajViews in order starting from curViews, which was
						// reset to 0, so the i-th visible page lands on the i-th view; a view is
						// re-laid-out only when its page or scale differs, or after a
						// configuration change.
						for (int i = 0; i < loa.size(); i++) {
							viewTemp = getView();
							objectTemp = loa.get(i);
							oldtopobject = viewTemp.getTopPageObject();
							if (oldtopobject == null
									|| (oldtopobject.page != objectTemp.page)
									|| (oldtopobject.scale != objectTemp.scale)) {
								viewTemp.setViewPages(objectTemp, null);
								viewTemp.layoutView(objectTemp.ptViewOrg1.x,
										objectTemp.ptViewOrg1.y,
										objectTemp.ptViewOrg1.x
												+ objectTemp.width,
										objectTemp.ptViewOrg1.y
												+ objectTemp.height);

							} else {

								if (isConfigurationChanged) {
									viewTemp.setViewPages(objectTemp, null);
									viewTemp.layoutView(objectTemp.ptViewOrg1.x,
											objectTemp.ptViewOrg1.y,
											objectTemp.ptViewOrg1.x
													+ objectTemp.width,
											objectTemp.ptViewOrg1.y
													+ objectTemp.height);
								}
							}
						}
					} else if (oldtopobject.page > objectTemp.page) {
						// Scrolling backward: pages before the old first page get fresh or
						// recycled views inserted at the front, and curViews counts them so the
						// later loop continues with the existing views after them.
						for (int i = 0; i < loa.size(); i++) {
							objectTemp = loa.get(i);
							if (oldtopobject.page > objectTemp.page) {
								// add before
								viewTemp = getUnusedView();

								viewTemp.setViewPages(objectTemp, null);
								viewTemp.layoutView(objectTemp.ptViewOrg1.x,
										objectTemp.ptViewOrg1.y,
										objectTemp.ptViewOrg1.x
												+ objectTemp.width,
										objectTemp.ptViewOrg1.y
												+ objectTemp.height);
								// Inserting at curViews keeps cajViews ordered by page, which the
								// forward branch and removeUnusedView rely on.
								cajViews.add(curViews, viewTemp);
								curViews++;
							} else if (oldtopobject.page == objectTemp.page) {
								if (isConfigurationChanged) {
									viewTemp = getUnusedView();
									viewTemp.setViewPages(objectTemp, null);
									viewTemp.layoutView(objectTemp.ptViewOrg1.x,
											objectTemp.ptViewOrg1.y,
											objectTemp.ptViewOrg1.x
													+ objectTemp.width,
											objectTemp.ptViewOrg1.y
													+ objectTemp.height);

								}
								break;

							}
						}
						// Starts at curViews so the pages already given inserted views are skipped
						// and the remaining pages map onto the views that were already showing
						// them.
						for (int i = curViews; i < loa.size(); i++) {
							viewTemp = getView();
							objectTemp = loa.get(i);

							oldtopobject = viewTemp.getTopPageObject();

							if (oldtopobject == null
									|| (oldtopobject.page != objectTemp.page)
									|| (oldtopobject.scale != objectTemp.scale)) {
								viewTemp.setViewPages(objectTemp, null);
								viewTemp.layoutView(objectTemp.ptViewOrg1.x,
										objectTemp.ptViewOrg1.y,
										objectTemp.ptViewOrg1.x
												+ objectTemp.width,
										objectTemp.ptViewOrg1.y
												+ objectTemp.height);

							}

							else {

								// use old view
								if (isConfigurationChanged) {
									viewTemp.setViewPages(objectTemp, null);
									viewTemp.layoutView(objectTemp.ptViewOrg1.x,
											objectTemp.ptViewOrg1.y,
											objectTemp.ptViewOrg1.x
													+ objectTemp.width,
											objectTemp.ptViewOrg1.y
													+ objectTemp.height);
								}

							}
						}

					} else {

						// Same first page as before: the views are walked in order and only
						// changed ones are re-laid-out.
						for (int i = 0; i < loa.size(); i++) {
							viewTemp = getView();
							objectTemp = loa.get(i);
							oldtopobject = viewTemp.getTopPageObject();

							if (oldtopobject == null
									|| (oldtopobject.page != objectTemp.page)
									|| (oldtopobject.scale != objectTemp.scale)) {
								viewTemp.setViewPages(objectTemp, null);
								viewTemp.layoutView(objectTemp.ptViewOrg1.x,
										objectTemp.ptViewOrg1.y,
										objectTemp.ptViewOrg1.x
												+ objectTemp.width,
										objectTemp.ptViewOrg1.y
												+ objectTemp.height);

							} else {

								if (isConfigurationChanged) {
									viewTemp.setViewPages(objectTemp, null);
									viewTemp.layoutView(objectTemp.ptViewOrg1.x,
											objectTemp.ptViewOrg1.y,
											objectTemp.ptViewOrg1.x
													+ objectTemp.width,
											objectTemp.ptViewOrg1.y
													+ objectTemp.height);
								}

							}
						}

					}
				} else {
					for (int i = 0; i < loa.size(); i++) {
						viewTemp = getView();
						objectTemp = loa.get(i);
						oldtopobject = viewTemp.getTopPageObject();
						if (oldtopobject == null
								|| (oldtopobject.page != objectTemp.page)
								|| (oldtopobject.scale != objectTemp.scale)) {
							viewTemp.setViewPages(objectTemp, null);
							viewTemp.layoutView(objectTemp.ptViewOrg1.x,
									objectTemp.ptViewOrg1.y,
									objectTemp.ptViewOrg1.x + objectTemp.width,
									objectTemp.ptViewOrg1.y + objectTemp.height);

						} else {

							if (isConfigurationChanged) {
								viewTemp.setViewPages(objectTemp, null);
								viewTemp.layoutView(objectTemp.ptViewOrg1.x,
										objectTemp.ptViewOrg1.y,
										objectTemp.ptViewOrg1.x
												+ objectTemp.width,
										objectTemp.ptViewOrg1.y
												+ objectTemp.height);
							}

						}
					}

				}
				// Everything at or past curViews was not handed out in this pass; those views are
				// hidden and emptied rather than removed so they can be reused later.
				removeUnusedView();
			}

			// Cleared only after every view had a chance to see it, so one configuration change
			// forces exactly one full re-layout.
			isConfigurationChanged = false;
			// The top page moved up, so the page just above it is queued with priority 0 to read
			// ahead of the scroll.
			if (mTopPage < mOldTopPage) {
				// 0预读
				// 提前预读
				addToGetPageImageQueue(mTopPage - 1, mTopPage, 0);

			}

			// The last page moved down, so the next two pages are queued ahead with priority 0.
			if (mLastPage > mOldLastPage) {
				// 0预读
				// 提前预读
				addToGetPageImageQueue(mLastPage + 1, mLastPage + 2, 0);
			}
			// Remembered so the next call can tell the scroll direction; the initial values make
			// the first call treat both ends as moved.
			mOldTopPage = mTopPage;
			mOldLastPage = mLastPage;
		}

		/**
		 * Returns a view that currently shows no page, searching from the end; index 0 is never
		 * taken because it holds the current first page. A new view is created and attached only
		 * when none is free.
		 */
		private TiledView getUnusedView() {

			{
				TiledView viewTemp;
				int count = cajViews.size() - 1;
				// The loop stops before index 0 on purpose.
				for (int i = count; i > 0; i--) {
					viewTemp = cajViews.get(i);
					if (viewTemp.getTopPageObject() == null) {
						cajViews.remove(i);
						return viewTemp;
					}
				}
			}
			TiledView view = new TiledView(getApplicationContext(), PageRender.this);
			this.addView(view);
			return view;
		}

		private void removeAllView() {
			TiledView viewTemp;
			for (int i = 0; i < cajViews.size(); i++) {
				viewTemp = cajViews.get(i);
				viewTemp.close();
				removeView(viewTemp);
			}
			cajViews.clear();
		}

		private void removeUnusedView() {
			TiledView viewTemp;
			for (int i = curViews; i < cajViews.size(); i++) {
				viewTemp = cajViews.get(i);
				viewTemp.setVisibility(View.INVISIBLE);
				viewTemp.close();
				viewTemp.setViewPages(null, null);

			}
		}

		/**
		 * Hands out the view at curViews and advances curViews; once the list is exhausted a new
		 * view is appended and attached, so the list only grows here.
		 */
		private TiledView getView() {
			TiledView viewTemp;
			if (cajViews.size() > curViews++) {
				viewTemp = cajViews.get(curViews - 1);
				viewTemp.setVisibility(View.VISIBLE);
				return viewTemp;
			}

			viewTemp = new TiledView(getApplicationContext(), PageRender.this);
			cajViews.add(viewTemp);
			this.addView(viewTemp);
			return viewTemp;

		}

		/**
		 * Records the largest page width and height and the root-mean-square size. Sizes are
		 * divided by 100 before squaring to keep the sums small; e.g. widths 600 and 800 give
		 * sqrt((36+64)/2)*100 = 707. With no pages the division is 0/0 and the int cast yields 0.
		 */
		private void MaxWidth() {

			mMaxPageWidth = mMaxPageHeight = 0;
			double Wrms = 0, Hrms = 0, s_a;
			for (int i = 0; i < pageSizes.size(); i++) {
				s_a = pageSizes.get(i).cx;
				Wrms += (s_a / 100) * (s_a / 100);
				s_a = pageSizes.get(i).cy;
				Hrms += (s_a / 100) * (s_a / 100);
				if (mMaxPageWidth < pageSizes.get(i).cx)
					mMaxPageWidth = pageSizes.get(i).cx;

				if (mMaxPageHeight < pageSizes.get(i).cy)
					mMaxPageHeight = pageSizes.get(i).cy;

			}
			mRMSPageWidth = (int) (Math.sqrt(Wrms / (pageSizes.size())) * 100);
			mRMSPageHeight = (int) (Math.sqrt(Hrms / (pageSizes.size())) * 100);
		}

		PopupWindow mNoteToolbar = null;

		public void recalcLayout() {
			this.requestLayout();

		}

		int inSelectedAnchor = -1;

		/**
		 * 1000000 exceeds any page number and 0 precedes every page, so the first layout always
		 * counts as a move in both directions.
		 */
		private int mOldTopPage = 1000000, mOldLastPage = 0;

		/**
		 * Returns the 1-based page under (x, y) among the visible pages, or 0 when none matches;
		 * pageRects is indexed by page - 1.
		 */
		private int pageHitTest(int x, int y) {
			int page = 0;
			if (pageRects.size() == 0)
				return 0;

			for (int i = mTopPage; i <= mLastPage; i++)
				if (pageRects.get(i - 1).contains(x, y))
					return i;

			return page;
		}

		/**
		 * Caches the text of the last queried page so repeated hits on one page fetch it once; an
		 * empty PageTextObject stands in when none is available, so later hit tests on that page
		 * do not refetch. Coordinates are converted from view pixels to page units with mulDiv
		 * using 72*100 and the page scale.
		 */
		private TextLineObject pageTextLineHitTest(int page, int x, int y) {
			if (curPageText == null || curPageText.page != page) {
				curPageText = mCaj.GetTextInfo(page);

				if (curPageText == null) {
					curPageText = new PageTextObject(page);
				}
			}
			return curPageText.hitTest(
					(int) PageLayout.mulDiv(x, (float) 72.0 * 100, getScaleF(page)),
					(int) PageLayout.mulDiv(y, (float) 72.0 * 100, getScaleF(page)));

		}

		/**
		 * The selection's area is refreshed before it is cleared so its highlight is redrawn away.
		 */
		private void clearTextSelect() {
			SelectedTextObject selectedTextObject = getSelectTextObject(-1);
			if (selectedTextObject != null) {
				refreshNote(selectedTextObject);
				inSelectedAnchor = -1;
				setSelectTetObject(null);
			}
		}

		public void editNote(final NoteObject obj) {
			AlertDialog.Builder builder = new AlertDialog.Builder(PageRender.this,
					AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.text_annotation);
			final EditText editText = new EditText(PageRender.this);
			editText.setSingleLine(false);
			editText.setLines(5);
			editText.setText(obj.getDesc());
			editText.setId(android.R.id.edit);
			editText.setTextColor(getResources().getColor(
					android.R.color.darker_gray));
			editText.setGravity(Gravity.START);
			editText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
			builder.setView(editText);
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								String text = editText.getText().toString();
								obj.setDesc(text);
								modifyNote(obj);
							}
						}
					});
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.show();

		}

		private void closeNoteToolbar() {
			if (mNoteToolbar != null) {
				mNoteToolbar.dismiss();
				mNoteToolbar = null;
			}
		}

		private void setupNoteToolbar(View view) {
			((ImageButton) view.findViewById(R.id.btn_highlight))
					.setOnClickListener(note_toolbar_clicklistener);
			((ImageButton) view.findViewById(R.id.btn_underline))
					.setOnClickListener(note_toolbar_clicklistener);
			((ImageButton) view.findViewById(R.id.btn_strikethrough))
					.setOnClickListener(note_toolbar_clicklistener);
			((ImageButton) view.findViewById(R.id.btn_copy))
					.setOnClickListener(note_toolbar_clicklistener);

		}

		private void setupNoteToolbar1(View view) {
			((Button) view.findViewById(R.id.btn_delete))
					.setOnClickListener(note_toolbar1_clicklistener);
			((Button) view.findViewById(R.id.btn_edit))
					.setOnClickListener(note_toolbar1_clicklistener);
			((Button) view.findViewById(R.id.btn_color))
					.setOnClickListener(note_toolbar1_clicklistener);
			((Button) view.findViewById(R.id.btn_copytext))
					.setOnClickListener(note_toolbar1_clicklistener);

		}

		private void setupNoteToolbar2(View view) {
			((ImageButton) view.findViewById(R.id.btn_select_text))
					.setOnClickListener(note_toolbar2_clicklistener);
			((ImageButton) view.findViewById(R.id.btn_add_annotation))
					.setOnClickListener(note_toolbar2_clicklistener);
			((ImageButton) view.findViewById(R.id.btn_add_line))
					.setOnClickListener(note_toolbar2_clicklistener);
			((ImageButton) view.findViewById(R.id.btn_add_rectangle))
					.setOnClickListener(note_toolbar2_clicklistener);
			((ImageButton) view.findViewById(R.id.btn_add_ellipse))
					.setOnClickListener(note_toolbar2_clicklistener);
			((ImageButton) view.findViewById(R.id.btn_pencil))
					.setOnClickListener(note_toolbar2_clicklistener);

		}

		private NoteObject noteHitTest(int page, int x, int y) {
			NoteObject obj = null;
			PageNoteObjects pno = getPageObjects(page, false);
			if (pno != null) {
				obj = pno.hitTest(NoteObject.DPtoPoint(new Point(x, y),
						getScaleF(page)));
			}
			return obj;
		}

		/**
		 * Shows the edit toolbar for the note under the touch; its bounds are converted to view
		 * pixels and shifted by scroll, page content offset and window top so the popup sits on
		 * screen over the note.
		 */
		private boolean pressInNoteObject(int pageindex, int x, int y,
				PageBox pageBox) {
			NoteObject obj = noteHitTest(pageindex, x, y);
			if (obj != null) {
				closeNoteToolbar();
				curHitObject = obj;
				Rect rc = NoteObject.PointtoDP(obj.bounds(), getScaleF(pageindex));
				rc.offset(-getScrollX1() + pageBox.contentLeft(),
						-getScrollY1() + pageBox.contentTop() + getWindowTop());
				View view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.cajreader_note_toolbar1, null);
				setupNoteToolbar1(view);
				showNoteToolbar(getApplicationContext(), view, rc);
				return true;

			}

			return false;
		}

		/**
		 * Records which selection anchor was hit, if the selection is on this page; -1 means no
		 * anchor.
		 */
		private boolean hitInSelectedTextAnchor(int pageindex, int x, int y,
				PageBox pageBox) {
			if (selectedTextObject != null)
				if (selectedTextObject.getPage() == pageindex) {
					int anchor = selectedTextObject.anchorHitTest(x, y,
							getScaleF(pageindex));
					if (anchor == -1)
						return false;

					inSelectedAnchor = anchor;
					return true;
				}
			return false;
		}

		private void setAnimationStyle(final PopupWindow menu,
				final int screenWidht, final int screenHeight,
				final boolean up, int x) {
			// The screen is split into quarters: the left quarter, the middle half and the right
			// quarter pick a matching animation.
			int left = screenWidht / 4;
			if (x <= left) {
				menu.setAnimationStyle(up ? R.style.Animations_PopUpMenu_Left
						: R.style.Animations_PopDownMenu_Left);
			} else if (x > left && x < (left * 3)) {
				menu.setAnimationStyle(up ? R.style.Animations_PopUpMenu_Center
						: R.style.Animations_PopDownMenu_Center);
			} else {
				menu.setAnimationStyle(up ? R.style.Animations_PopUpMenu_Right
						: R.style.Animations_PopDownMenu_Right);
			}
			menu.update();
		}

		/**
		 * Places the popup horizontally inside the screen and vertically above the rect when there
		 * is more room above, else below. The arrow offset is clamped to keep
		 * StaticData.arrow_margin from both edges of the popup.
		 */
		private void showPopupWindow(Context context, PopupWindow menu,
				View parentView, View view, Rect rect) {
			view.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			int height = view.getMeasuredHeight();
			int width = view.getMeasuredWidth();
			boolean up = false;
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			int screenHeight = windowManager.getDefaultDisplay().getHeight();
			int screenWidht = windowManager.getDefaultDisplay().getWidth();
			int left = rect.left;
			int top = rect.top;
			int bottom = screenHeight - rect.bottom;
			int arrow_left = StaticData.arrow_margin;
			if (left + width > screenWidht) {
				left = left - (width - rect.width());
				left = left < 0 ? 0 : left;
				arrow_left = rect.centerX() - left;
				arrow_left = arrow_left > (width - StaticData.arrow_margin) ? (width - StaticData.arrow_margin) : arrow_left;
			} else {
				left = rect.width() > width ? rect.centerX() - (width / 2)
						: rect.left;
				arrow_left = rect.centerX() - left;
				arrow_left = arrow_left < StaticData.arrow_margin ? StaticData.arrow_margin : arrow_left;
				arrow_left = arrow_left > (width - StaticData.arrow_margin) ? (width - StaticData.arrow_margin) : arrow_left;
			}

			int arrow_top;
			if (top > bottom) {
				// When the popup is taller than the space above, it is pinned 15 pixels from the
				// top instead of going off screen.
				arrow_top = (height > top) ? (10 + 5) : top - height;
				up = true;
			} else
				arrow_top = rect.bottom;

			setAnimationStyle(menu, screenWidht, rect.centerX(), up, arrow_left);

			menu.showAtLocation(parentView, Gravity.NO_GRAVITY, left, arrow_top);
			menu.update();
		}

		/**
		 * An outside touch dismisses the toolbar and nulls the field so closeNoteToolbar will not
		 * dismiss it twice.
		 */
		private void showNoteToolbar(Context context, View view, Rect rect) {
			mNoteToolbar = new PopupWindow(context);
			// A background drawable is set so the outside-touch and dismiss behaviour of
			// PopupWindow takes effect.
			mNoteToolbar.setBackgroundDrawable(new BitmapDrawable());
			mNoteToolbar.setTouchable(true);
			mNoteToolbar.setFocusable(true);
			mNoteToolbar.setOutsideTouchable(true);
			mNoteToolbar.setTouchInterceptor(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

						mNoteToolbar.dismiss();
						mNoteToolbar = null;

						return true;
					}
					return false;
				}
			});
			mNoteToolbar.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			mNoteToolbar.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			mNoteToolbar.setContentView(view);
			showPopupWindow(context, mNoteToolbar,
					this.render.findViewById(R.id.render_parent), view, rect);
		}

	}

	private CAJObject mCaj = null;

	public int mMaxPageWidth = 0, mMaxPageHeight = 0;
	public int mRMSPageWidth;
	public int mRMSPageHeight; // 文档中页面的视觉大小,行程学中的RMS方式计算
	/**
	 * Pages are 1-based; mTopPage and mLastPage bound the visible range inclusively.
	 */
	public int mTopPage = 1, mLastPage = 1;

	public List<PageBox> pageRects = new ArrayList<PageBox>();
	public List<PageSize> pageSizes = new ArrayList<PageSize>();

	/**
	 * 0 shows a single page in one view; any other value lays out several pages in a recycled list
	 * of views.
	 */
	public int layoutMode = 1;

	public Boolean isConfigurationChanged = false;
	private PageLayout pageLayout;

	NoteObject curHitObject;
	PageTextObject curPageText;
	private SelectedTextObject selectedTextObject;

}
