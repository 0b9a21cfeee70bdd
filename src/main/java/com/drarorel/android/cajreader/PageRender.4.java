package com.drarorel.android.cajreader;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cajreader.note.CurveObject;
import com.drarorel.android.component.ImageTextButton;
import com.drarorel.android.component.Manager;
import com.drarorel.android.component.listener.CommentListener;
import java.io.Serializable;

public class PageRender extends BaseActivity {

	protected TextView page_num = null;
	protected SeekBar mPageProgress = null;
	private MyView myview;
	private CAJObject mCaj = null;

	public int mPageCount = 5;
	public int mCurPage = 1;
	private int mBtnHide = 0;

	private ImageButton mButton_IS;
	private PopupWindow mTopToolbar;
	private PopupWindow mBottomToolbar;
	private PopupWindow mPencilToolbar;

	private boolean mInPencil = false;
	private boolean toolbar_is_visible = false;
	private Point windowSize = new Point();

	private boolean mDownloadComplete = false;

	boolean mCanEditNote = true;
	Serializable mCommentObject = null; 
	boolean mEnableAutoMode = false;

	public void showToolbar() {
		// Calling this toggles the toolbars: the first call builds and shows both popups, the next
		// dismisses them and clears the references.
		if (toolbar_is_visible == false) {
			Manager mgr = Manager.getInstance();
			int[] top_ids = getTopToolbarRes();
			int[] bottom_ids = getBottomToolbarRes();
			Context ctx = getApplicationContext();
			Resources res = ctx.getResources();
			LayoutInflater inflater = LayoutInflater.from(ctx);

			View view1 = inflater.inflate(top_ids[0], null);
			// Index 6 of the top resource array holds the toolbar height dimension, not a view id;
			// index 11 plays the same role for the bottom bar.
			int toolbar_height = res.getDimensionPixelSize(top_ids[6]);
			mTopToolbar = new PopupWindow(view1, windowSize.x,
					toolbar_height);
			mTopToolbar.setAnimationStyle(R.drawable.fade_out);
			// Setting a background drawable lets the popup be dismissed by outside touches and the
			// back key.
			mTopToolbar.setBackgroundDrawable(new BitmapDrawable());
			mTopToolbar.showAtLocation(findViewById(R.id.render_parent),
					Gravity.TOP, 0, getWindowTop());

			View view2 = inflater.inflate(bottom_ids[0], null);
			int bottom_toolbar_height = res.getDimensionPixelSize(bottom_ids[11]);
			mBottomToolbar = new PopupWindow(view2, windowSize.x,
					bottom_toolbar_height);
			mBottomToolbar.setAnimationStyle(R.drawable.fade_out);
			mBottomToolbar.setBackgroundDrawable(new BitmapDrawable());
			mBottomToolbar.showAtLocation(findViewById(R.id.render_parent),
					Gravity.BOTTOM, 0, 0);

			toolbar_is_visible = true;

			// top
			ImageButton btn = (ImageButton) view1.findViewById(top_ids
					[1]);
			btn.setOnClickListener(btn_back_ocl);
			mgr.setStatus(btn);
			
			btn = (ImageButton)view1.findViewById(top_ids[2]);
			btn.setOnClickListener(btn_auto_mode);
			// The auto-mode button is shown only when the mode is enabled and the download has
			// completed; either condition alone removes it.
			if(!mEnableAutoMode || !mDownloadComplete){
				btn.setVisibility(View.GONE);
			}
			mgr.setStatus(btn);

			mButton_IS = (ImageButton) view1.findViewById(top_ids
					[3]);
			mButton_IS.setOnClickListener(mISListener);
			mgr.setStatus(mButton_IS);
			
			btn = (ImageButton) view1.findViewById(top_ids[4]);
			if (mCanEditNote)
				btn.setOnClickListener(btn_bookmark_ocl);
			mgr.setStatus(btn);
			
			//more
			btn = (ImageButton) view1.findViewById(top_ids[5]);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {					
						showMoreMenu();
					
				}
			});
			mgr.setStatus(btn);
			
			btn = (ImageButton)view1.findViewById(top_ids[7]);
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					startPencilDraw();
					
				}
			});
			mgr.setStatus(btn);

			// down
			ImageTextButton textBtn = (ImageTextButton) view2.findViewById(bottom_ids
					[1]);
			textBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showCatalog();
					
				}
			});
			mgr.setStatus(textBtn);
			 textBtn = (ImageTextButton) view2
			 .findViewById(bottom_ids[2]);
			 // The comment button is enabled only when a comment object exists and a
			 // CommentListener is registered. If canComment refuses, the button keeps its layout
			 // state and gets no click handler.
			 if (mCommentObject != null &&
			 CommentListener.getInstance() != null) {
			 if(CommentListener.getInstance().canComment(mCommentObject)){
			 textBtn.setEnabled(true);
			 textBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showComment();
					
				}
			});
			 }
			 }
			 else textBtn.setEnabled(false);
			 mgr.setStatus(textBtn);
			 
			 textBtn = (ImageTextButton) view2
			 .findViewById(bottom_ids[3]);
			 textBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			 mgr.setStatus(textBtn);

			 textBtn = (ImageTextButton) view2
			 .findViewById(bottom_ids[4]);
			 textBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					closeToolbarWindow(mBottomToolbar, true);
					showBottomToolbar2();
				}
			});
			 mgr.setStatus(textBtn);
			// A layout without these ids makes findViewById return null; the exception is caught
			// so the rest of the toolbar still gets wired up.
			try {
				// mBtnHide is a bit mask: bit 0 hides the search button, bit 1 hides the more
				// button. A value of 3 hides both, 0 hides neither.
				if ((mBtnHide & (1 << 0)) == (1 << 0)) {
					view1.findViewById(R.id.btn_isearch).setVisibility(View.GONE);
				}
				if ((mBtnHide & (1 << 1)) == (1 << 1)) {
					view1.findViewById(R.id.btn_more).setVisibility(View.GONE);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			btn = (ImageButton) view2.findViewById(bottom_ids
					[5]);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					firstPage();					
				}
			});
			mgr.setStatus(btn);
			btn = (ImageButton) view2.findViewById(bottom_ids
					[6]);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					prevPage();
				}
			});
			mgr.setStatus(btn);
			btn = (ImageButton) view2.findViewById(bottom_ids
					[7]);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					nextPage();
				}
			});
			mgr.setStatus(btn);
			btn = (ImageButton) view2.findViewById(bottom_ids
					[8]);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lastPage();
				}
			});
			mgr.setStatus(btn);

			mPageProgress = (SeekBar) view2
					.findViewById(bottom_ids[9]);
			// The seek bar is zero-based while pages are one-based: with mPageCount 5 the bar runs
			// 0..4 and page 3 sits at progress 2.
			mPageProgress.setMax(mPageCount - 1);
			mPageProgress.setProgress(mCurPage - 1);
			mPageProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged(SeekBar seekBar, int cur_page,
						boolean is_user) {
					// Only user drags turn the page; programmatic setProgress calls pass is_user
					// false, so syncing the bar to the current page never triggers a second page
					// turn.
					if (is_user && cur_page >= 0 && cur_page < mPageCount) {
						myview.turnToPage(cur_page + 1, 0, 0);
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar sb) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar sb) {
				}
			});
			mgr.setStatus(mPageProgress);
			page_num = (TextView) view2.findViewById(bottom_ids
					[10]);
			page_num.setClickable(true);
			page_num.setOnClickListener(page_num_ocl);
			mgr.setStatus(page_num);
			showPageNum();
		} else {
			closeToolbarWindow(mBottomToolbar, true);
			closeToolbarWindow(mTopToolbar, true);
			mBottomToolbar = null;
			mTopToolbar = null;
			toolbar_is_visible = false;
			// page_num is cleared so that page updates made while the toolbars are hidden do not
			// touch a detached view.
			page_num = null;
		}
	}

	CurveObject pencilNote;
	
	private void startPencilDraw() {
		// The normal toolbars are closed before the pencil bar is shown so the two never overlap.
		closeToolbar(false);
		mInPencil = true;
		pencilNote = new CurveObject();
		Context ctx = getApplicationContext();
		LayoutInflater inflater = LayoutInflater.from(ctx);

		View view = inflater.inflate(R.layout.cajreader_pencil_view, null);

		// The popup is sized from the measured content because a PopupWindow needs explicit
		// dimensions to show.
		view.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int height = view.getMeasuredHeight();
		int width = view.getMeasuredWidth();
		
		mPencilToolbar = new PopupWindow(view, width, height);
		
		view.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mInPencil = false;
				// a curve with too few points is not saved
				if(pencilNote == null || pencilNote.pointCount() <= 2)return;
				addNoteObject(pencilNote);
				myview.editNote(pencilNote);
				if(mPencilToolbar != null){
					mPencilToolbar.dismiss();
					mPencilToolbar = null;
				}
				pencilNote = null;
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mInPencil = false;
				if(mPencilToolbar != null){
					mPencilToolbar.dismiss();
					mPencilToolbar = null;
				}
                // The discarded curve is passed to refreshNote so its strokes can be removed from
                // the page.
                refreshNote(pencilNote);
                pencilNote = null;
            }
        });
		mPencilToolbar.setAnimationStyle(R.drawable.fade_out);
		mPencilToolbar.setBackgroundDrawable(new BitmapDrawable());
		mPencilToolbar.showAtLocation(findViewById(R.id.render_parent),
				Gravity.BOTTOM|Gravity.RIGHT, 0, 0);
	}
	private void showComment(){
		CommentListener.getInstance().comment(this,mCommentObject);
	}

	private void showTextSearch() {
		// Text search needs the whole file, so it is refused with a notice while the document is
		// still downloading.
		if(!mCaj.IsFileComplete()){
			Toast.makeText(this, R.string.text_download_text_search, Toast.LENGTH_SHORT).show();;
			return;
		}
		Intent intent = new Intent(this, TextSearchActivity.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * A resource set registered with Manager takes precedence; the built-in layout and ids are the
	 * fallback.
	 */
	int[] getMoreMenuRes() {
		if (Manager.getInstance().getMoreMenuResid(false) != null) {
			return Manager.getInstance().getMoreMenuResid(false);
		} else {
			return new int[] { R.layout.cajreader_top_toolbar_more,
					R.id.btn_text_search, R.id.btn_ocr, R.id.line_ocr,
					R.id.btn_share, R.id.line_share, R.id.btn_share_file,
					R.id.line_share_file };
		}

	}

}
