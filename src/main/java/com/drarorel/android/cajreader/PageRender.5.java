package com.drarorel.android.cajreader;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drarorel.android.cajreader.pageview.CacheQueue;
import com.drarorel.android.cajreader.pageview.ImageCacheObject;
import com.drarorel.android.cajreader.pageview.LayoutObject;
import com.drarorel.android.cajreader.pageview.TiledView;
import com.drarorel.android.component.ImageTextButton;
import com.drarorel.android.component.Manager;
import com.drarorel.android.component.listener.ShareListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PageRender extends BaseActivity{
	protected String TAG = "PageRender";   
    protected TextView page_num = null;
	protected SeekBar mPageProgress = null;
	
	private CAJObject mCaj = null;
	public int mPageCount = 5;
	public int mTopPage = 1;
	public int mLastPage = 1;
	private int mBtnHide = 0;
	public int layoutMode = 1;
    private MyView myview;
    /**
     * @member mCanShowNote
     * 是否显示笔记
     */
    private boolean    mCanShowNote  = true;
    /**
     * @member mShareObject
     * 需要分享的内容
     */
    Serializable mShareObject = null;
	
	 private void showMoreMenu() {
	    	Context context = getApplicationContext();
	    	int[] resid = getMoreMenuRes();
	    	View v = LayoutInflater.from(context).inflate(resid[0], null);
	    	// Each bit of mBtnHide hides one group of items in the "more" menu: 0x04 hides
	    	// resid[1], 0x08 hides resid[2] and resid[3], 0x10 hides resid[4] and resid[5], 0x20
	    	// hides resid[6] and resid[7]; bits can be combined, e.g. 0x14 hides the search item
	    	// and the friend-share pair.
	    	if ((mBtnHide & 0x04) == 0x04) {
	    		v.findViewById(resid[1]).setVisibility(View.GONE);
	    	}
	   		if ((mBtnHide & 0x10) == 0x10) {
	    		v.findViewById(resid[4]).setVisibility(View.GONE);
	    		v.findViewById(resid[5]).setVisibility(View.GONE);
	    	}
	   		if ((mBtnHide & 0x08) == 0x08) {
	    		v.findViewById(resid[2]).setVisibility(View.GONE);
	    		v.findViewById(resid[3]).setVisibility(View.GONE);
	    	}
	    	if ((mBtnHide & 0x20) == 0x20) {
	    		v.findViewById(resid[6]).setVisibility(View.GONE);
	    		v.findViewById(resid[7]).setVisibility(View.GONE);
		    }
	    	
	    	ImageTextButton btn_more_text_search = (ImageTextButton)v.findViewById(resid[1]);
	    	btn_more_text_search.setOnClickListener(new View.OnClickListener(){
	    		@Override
	    		public void onClick(View v) {
	    			// Every menu action closes the popup and clears mMenuMore first, so a later
	    			// call sees no stale window.
	    			closeToolbarWindow(mMenuMore, true);
					mMenuMore = null;
					showTextSearch();
	    		}
	    	});
	    	
	    	ImageTextButton btn_more_short_pic = (ImageTextButton)v.findViewById(resid[2]);
	    	btn_more_short_pic.setOnClickListener(new View.OnClickListener(){
	    		@Override
	    		public void onClick(View v) {
	    			closeToolbarWindow(mMenuMore, true);
					mMenuMore = null;
					createSharePopupWindow(9);
	    		}
	    	});
	    	    	
	    	ImageTextButton btn_more_share_friend = (ImageTextButton)v.findViewById(resid[4]);
	    	// Starts disabled and is enabled only when a share object exists, ShareListener has an
	    	// instance and it reports that the object can be shared; otherwise the button has no
	    	// click listener at all.
	    	btn_more_share_friend.setEnabled(false);
	    	if (null != mShareObject && null != ShareListener.getInstance() &&
	    		ShareListener.getInstance().canShare(mShareObject)) {
	    		btn_more_share_friend.setEnabled(true);
	    		btn_more_share_friend.setOnClickListener(new View.OnClickListener(){
		    		@Override
		    		public void onClick(View v) {
		    			closeToolbarWindow(mMenuMore, true);
						mMenuMore = null;
		    			createSharePopupWindow(1);
		    		}
		    	});
	    	}
	    	
	    	ImageTextButton btn_more_share_mail = (ImageTextButton)v.findViewById(resid[6]);
	    	// Same rule as the friend share, but checked with canShareFile, since this action
	    	// sends the document file itself.
	    	btn_more_share_mail.setEnabled(false);
	    	if (null != mShareObject && null != ShareListener.getInstance() &&
	    		ShareListener.getInstance().canShareFile(mShareObject)) {
	    		btn_more_share_mail.setEnabled(true);
	    		btn_more_share_mail.setOnClickListener(new View.OnClickListener(){
	    			@Override
	    			public void onClick(View v) {
	    				closeToolbarWindow(mMenuMore, true);
	    				mMenuMore = null;
	    				// Shares the file at mCaj.getPathName() together with mShareObject, so
	    				// mCaj must be set before this menu is used.
	    				ShareListener.getInstance().share(PageRender.this, null,
	    						new File(mCaj.getPathName()), mShareObject);
	    			}
	    		});
	    	}
	    	
	    	mMenuMore = new PopupWindow(context);
	    	mMenuMore.setAnimationStyle(R.drawable.fade_out);
			mMenuMore.setBackgroundDrawable(new BitmapDrawable());
			mMenuMore.setTouchable(true);
			mMenuMore.setFocusable(true);
			mMenuMore.setOutsideTouchable(true);
			mMenuMore.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent e) {
					// Only a touch outside the popup closes it and is consumed; any other touch
					// returns false and reaches the menu items.
					if (e.getAction() == MotionEvent.ACTION_OUTSIDE) {
						closeToolbarWindow(mMenuMore, true);
						mMenuMore = null;
						return true;
					}
					return false;
				}
			});
			mMenuMore.setWidth(LayoutParams.WRAP_CONTENT);
			mMenuMore.setHeight(LayoutParams.WRAP_CONTENT);
			mMenuMore.setContentView(v);
			// Places the menu near the right edge below the top toolbar and status bar, so
			// mTopToolbar must already be showing and statusBarHeight set; the width is read just
			// after setting WRAP_CONTENT and before the window is shown.
			mMenuMore.showAtLocation(findViewById(R.id.render_parent), Gravity.NO_GRAVITY, 
					mTopToolbar.getWidth() - mMenuMore.getWidth() - 20,
					mTopToolbar.getHeight() + statusBarHeight);
	    }
	private PopupWindow  mTopToolbar = null;
	private PopupWindow  mBottomToolbar = null;
	private int statusBarHeight;
	
	/**
	 * Uses the Manager layout if it supplies one, else the built-in array; both must keep the
	 * order layout, mode 1, mode 2, show note, hide note, height dimension, which
	 * showBottomToolbar2 indexes by position.
	 */
	int[] getBottomToolbarRes2() {
		if (Manager.getInstance().getBottomToolbarResid2(false) != null) {
			return Manager.getInstance().getBottomToolbarResid2(false);
		} else {
			int[] ret = {
					R.layout.cajreader_bottom_toolbar2,
					R.id.btn_read_mode1,
				    R.id.btn_read_mode2,
				    R.id.btn_show_note,
				    R.id.btn_hide_note,
				    R.dimen.bottom_toolbar2_height
				};
			return ret;
		}
	}
	
	private PopupWindow mMenuMore;
    Button mPageMode1;
    Button mPageMode2;
    Button mShowNote;
    Button mHideNote;
	private void showBottomToolbar2() {
		Manager m = Manager.getInstance();
		Context context = getApplicationContext();
		Resources resources = context.getResources();
    	int[] resid = getBottomToolbarRes2();
    	View v = LayoutInflater.from(context).inflate(resid[0], null);
    	
		// The toolbar spans the full window width taken from windowSize, with its height from the
		// dimension in resid[5].
		mBottomToolbar = new PopupWindow(v, windowSize.x, resources.getDimensionPixelSize(resid[5]));
		mBottomToolbar.setAnimationStyle(R.drawable.fade_out);
        mBottomToolbar.setBackgroundDrawable(new BitmapDrawable());
        mBottomToolbar.showAtLocation(findViewById(R.id.render_parent), Gravity.BOTTOM, 0, 0);
        
        mPageMode1 = (Button)v.findViewById(resid[1]);
        mPageMode1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking an already selected button does nothing, so changePageMode and showNote
				// run only on a real change of state.
				if (!v.isSelected()) {
					changePageMode();
				}
			}
        });
        m.setStatus(mPageMode1);
        
        mPageMode2 = (Button)v.findViewById(resid[2]);
        mPageMode2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!v.isSelected()) {
					changePageMode();
				}
			}
        });
        m.setStatus(mPageMode2);
        // Mode 1 is selected only when layoutMode is 0; any other value selects mode 2.
        mPageMode1.setSelected(layoutMode == 0);
        mPageMode2.setSelected(layoutMode != 0);
        
        mShowNote = (Button)v.findViewById(resid[3]);
        mShowNote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!v.isSelected()) {
					showNote(true);
				}
			}
        });
        m.setStatus(mShowNote);
        
        mHideNote = (Button)v.findViewById(resid[4]);
        mHideNote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!v.isSelected()) {
					showNote(false);
				}
			}
        });
        m.setStatus(mHideNote);
        mShowNote.setSelected(mCanShowNote);
        mHideNote.setSelected(!mCanShowNote);
	}
	
    private boolean toolbar_is_visible = false;
    
	/**
	 * Does nothing unless the toolbars are open; after closing it drops the views held by the
	 * toolbars so they are not used once the windows are gone.
	 */
	public void closeToolbar(boolean anime) {
        if (toolbar_is_visible) {
        	closeToolbarWindow(mTopToolbar, anime);
        	closeToolbarWindow(mBottomToolbar, anime);
        	toolbar_is_visible = false;
        	page_num = null;
        	mPageProgress = null;
        	mPageMode1 = null;
	        mPageMode2 = null;
        	mShowNote = null;
        	mHideNote = null;
        }
	}
	
	private Point windowSize = new Point();	
	private void showNote(boolean canshow) {
		mCanShowNote = canshow;
		mShowNote.setSelected(mCanShowNote);
		mHideNote.setSelected(!mCanShowNote);
		// Pages are numbered from 1 to mPageCount inclusive; every page is redrawn so the note
		// setting takes effect at once.
		for (int i = 1; i <= mPageCount; i++) {
			myview.updateView(i);
		}
	}
	
    public Rect getBounds() {
		return new Rect(0, 0, windowSize.x, windowSize.y);
    }
    
    /**
     * The width and height are not used; the layout is recalculated from the view itself.
     */
    public void setContentSize(int width, int height) {
        myview.recalcLayout();
    }
    
    public Point contentOffset() {
    	return new Point(getScrollX1(), getScrollY1());
    }
    
    public void scrollRectToVisible(Rect rect) {
    	scrollTo1(rect.left, rect.top);
    }
    
    /**
     * Unlike scrollRectToVisible, this calls scrollTo directly instead of scrollTo1.
     */
    public void scrollRectToVisibleQuick(Rect rect) {
    	scrollTo(rect.left, rect.top);
    }
    
    public void setContentOffset(int x, int y) {
    	scrollTo1(x, y);
    }
    
    /**
     * True when index lies between mTopPage and mLastPage, both inclusive.
     */
    public boolean pageInView(int index) {
		if (index >= mTopPage && index <= mLastPage) {
			return true;
		}
		return false;
    }
    
    public void clearCache() {
    	// Posts the request to the view's handler, so the cache is cleared on the handler's
    	// thread, not in the caller.
    	myview.handler1.sendEmptyMessage(1);
    }
	
	public MyView getMyview() {
		return myview;
	}
	
	public class MyView extends FrameLayout implements GestureDetector.OnGestureListener {
		List<LayoutObject> loa = new ArrayList<LayoutObject>();
		List<TiledView> cajViews = new ArrayList<TiledView>();
		List<ImageCacheObject> imageQueue = new ArrayList<ImageCacheObject>(); 
		CacheQueue imageCache;
		Lock _jobQueueLock = new ReentrantLock();
		int curViews;
		TiledView oldView;
		PopupWindow mNoteToolbar = null;
		
        private final static int REFRESH_VIEW = 0;
        private final static int CLEAR_IMAGE_CACHE = 1;
        private final static int REFRESH_THREAD = 2;
        public boolean stop_thread = false;
        Integer waitObj = 0;
        int inSelectedAnchor = -1;
		/**
		 * Handles messages on the thread that created the view: 0 redraws page arg1, 1 clears the
		 * image cache, 2 lays out the tiled views.
		 */
		public final Handler handler1 = new Handler() {
			public void handleMessage(Message msg) {
				Log.d(TAG, "handle update Message=" + msg.what);
				switch (msg.what) {
				case REFRESH_VIEW:
					updateView(msg.arg1);
					break;
				case CLEAR_IMAGE_CACHE:
					clearImageCache();
					break;
				case REFRESH_THREAD:
					layoutTiledView();
					break;
				}
			}
		};
		
	    ImageCacheObject curJob;
	    /**
	     * Background renderer: takes jobs from getNextJob, renders them, stores the image in
	     * imageCache and posts REFRESH_VIEW for that page; it waits on waitObj when there is no
	     * job, so whoever adds a job or sets stop_thread must notify waitObj to wake it.
	     */
	    Thread jobThread = new Thread() {
			public void run() {
				while (!stop_thread) {
					ImageCacheObject nextJob = getNextJob();
					if (nextJob == null) {
						synchronized (waitObj) {
							try {
								waitObj.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							continue;
						}
					}
					// stop_thread is checked again before and after rendering, so no result is
					// cached or posted once stopping has begun.
					if (stop_thread) {
						break;
					}
					nextJob.Image = getPageCGImage(nextJob.Page, nextJob.Scale, nextJob.mAutoMode);
					if (stop_thread) {
						break;
					}
					if (nextJob.Image != null) {
						Log.d(TAG, "getPageCGImage " + nextJob.Page + " true");
						imageCache.addObject(nextJob);
						Message msg = handler1.obtainMessage();
						msg.what = REFRESH_VIEW;
						msg.arg1 = nextJob.Page;
						handler1.sendMessage(msg);
					} else {
						Log.d(TAG, "getPageCGImage " + nextJob.Page + " false");
					}
				}
			}
		};

		private boolean bIsSizeChange = false;
		private boolean bIsInitialPopupWindow = false;
		public boolean IsSingleToContinuous = false;
		public boolean mIsSizeChanged = false;
		public int mCurPageConvertBak = 0;
		public int mSizeChangeBak = 0;
		private int oldWidthSize = 0;
		private int oldHeightSize = 0;

		/**
		 * Set to a very high top page and a zero last page so that the first real visible range
		 * always differs from the stored one.
		 */
		private int mOldTopPage  = 1000000;
		private int mOldLastPage = 0;

		PopupWindow.OnDismissListener note_popup_dismissListener = new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				Log.d(TAG, "onDismiss");
				// Closing a note popup also clears a text selection still in progress
				// (inSelectedAnchor other than -1) and drops the popup reference.
				if (inSelectedAnchor != -1) {
					clearTextSelect();
				}
				mNoteToolbar = null;
			}
		};
		
		PopupWindow.OnDismissListener text_note_popup_dismissListener = new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				Log.d(TAG, "text_note_popup_dismissListener");
				if (inSelectedAnchor != -1) {
					clearTextSelect();
				}
				mNoteToolbar = null;
			}
		};
		
		private int selectTextX2;
		private int selectTextY2;
		private View note_edit;
		private int lastLongPressX;
		private int lastLongPressY;
		private int warna = Color.YELLOW;
					
	}

}
