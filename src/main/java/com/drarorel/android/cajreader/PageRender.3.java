package com.drarorel.android.cajreader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import com.drarorel.android.cajreader.note.CurveObject;
import com.drarorel.android.cajreader.pageview.ContinuousPageLayout;
import com.drarorel.android.cajreader.pageview.DrawView;
import com.drarorel.android.cajreader.pageview.MyScrollView;
import com.drarorel.android.cajreader.pageview.PageBox;
import com.drarorel.android.cajreader.pageview.SinglePageLayout;
import com.drarorel.android.component.Manager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PageRender extends BaseActivity {
	public enum SCALE_MODE {
		NUMBER, REALSIZE, FITWIDTH, FITWIDTH2, FITPAGE, AUTOFITWIDTH, AUTOFITPAGE, AUTOFIT
	}


	/**
	 * Builds the auto XML on a worker thread after a progress dialog is shown; the result is
	 * posted to handler1 as message 16 on success or 17 on failure.
	 */
	private void showBuildAutoXMLDialog(Context context) {
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		build.setMessage(R.string.text_build_autoxml_prompt);
		build.setPositiveButton(R.string.text_build, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showDialog(0);
				Thread thread = new Thread() {
					@Override
					public void run() {
						if (CAJReaderManager.Instance().getAutoXML(
								getApplicationContext(),
								mCaj.getPathName(), mAutoXMLFile))
							handler1.sendEmptyMessage(16);
						else
							handler1.sendEmptyMessage(17);
					}
				};
				thread.start();
			}
		});
		build.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		build.show();
	}


	/**
	 * Toggles auto mode, only in continuous layout and only when it is enabled. If the auto XML
	 * file is absent the user is asked to build it and the mode stays off; if it fails to open,
	 * auto mode is disabled for good.
	 */
	private void switchAutoMode(View v) {
		if (!mEnableAutoMode)
			return;
		if (layoutMode == 0)
			return;
		if (mInAutoMode)
			mInAutoMode = false;
		else {
			if (!mCaj.isAutoXMLOpened()) {
				File f = new File(mAutoXMLFile);
				if (!f.exists()) {
					showBuildAutoXMLDialog(PageRender.this);
					return;
				}
				if (!mCaj.OpenXML(mAutoXMLFile)) {
					mEnableAutoMode = false;
					return;
				}
			}
			mInAutoMode = true;
			// Entering auto mode always resets scaling to fit width.
			ScaleMode = SCALE_MODE.FITWIDTH;
		}
		if (v != null)
			v.setSelected(mInAutoMode);

		// Views, pending jobs and cached images were made for the previous mode, so all are
		// dropped before the page sizes and layout are recomputed.
		myview.removeAllView();
		myview.clearAllJob();
		myview.clearAllImageCache();
		myview.getPageSize();
		myview.recalcLayout();
	}

	private void changePageMode() {
		if (layoutMode != 0) {
			// Saves how far down the current page the view sits, as a fraction of that page's
			// height, before switching to single-page layout; e.g. scrollY 1500 on a page spanning
			// 1000..2000 gives 0.5.
			YpagePosition = (float) (getScrollY1() - pageRects.get(mCurPage - 1).top) / (pageRects.get(mCurPage - 1).bottom - pageRects.get(mCurPage - 1).top);
			layoutMode = 0;
			mInAutoMode = false;
			pageLayout = new SinglePageLayout();
		} else {
			// Saves the scroll position as a fraction of the whole single-page layout height, so
			// the continuous layout can restore it after recalcLayout.
			mPostionPercent = (float) getScrollY1() / (float) pageLayout.szTotal.height;
			layoutMode = 1;
			pageLayout = new ContinuousPageLayout();
			// Keeps the page number for the layout switch; myview reads it once
			// IsSingleToContinuous is set.
			myview.mCurPageConvertBak = mCurPage;
			myview.IsSingleToContinuous = true;
		}

		// The old child views belong to the previous layout and must be removed before the new
		// layout is computed.
		myview.removeAllView();
		myview.recalcLayout();

		if (mPageMode1 != null) {
			mPageMode1.setSelected(layoutMode == 0);
			mPageMode2.setSelected(layoutMode != 0);
		}
	}

	private void showCatalog() {
		if (mReadCatalog) {
			readCatalog();
		}

		Intent intent;
		intent = new Intent(this, DocContentNavActivity.class);
		startActivityForResult(intent, 2);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1 and 2 both return a target page and position; result code 1 means a
		// location was chosen. Page defaults to 1 and X, Y to 0 when absent.
		if ((requestCode == 2 || requestCode == 1) && resultCode == 1) {
			int page = data.getIntExtra("Page", 1);
			int x = data.getIntExtra("X", 0);
			int y = data.getIntExtra("Y", 0);
			myview.turnToPage(page, x, y);
		}
	}

	void firstPage() {
		if (mCurPage > 1)
			myview.turnToPage(1, -1, -1);
	}

	void prevPage() {
		if (mCurPage - 1 >= 1)
			myview.turnToPage(mCurPage - 1, -1, -1);
	}

	void nextPage() {
		if (mCurPage + 1 <= mPageCount)
			myview.turnToPage(mCurPage + 1, -1, -1);
	}

	void lastPage() {
		if (mCurPage < mPageCount)
			myview.turnToPage(mPageCount, -1, -1);
	}


	/**
	 * Vertical scrolling is done by myview1 and horizontal by myview2, so both get the same
	 * target.
	 */
	void scrollTo1(int i, int y) {

		myview1.smoothScrollTo(i, y);
		myview2.smoothScrollTo(i, y);
	}

	void scrollTo(int i, int y) {

		myview1.scrollTo(i, y);
		myview2.scrollTo(i, y);
	}

	/**
	 * Clamps the zoom to maxScale and keeps mScaleF, the zoom times deviceDPI, in step with it.
	 */
	public void setScale(float s) {
		if (s > maxScale)
			s = maxScale;
		mScale = s;
		mScaleF = mScale * deviceDPI;
		Log.d(TAG, "setScale " + mScale);
	}

	public float getScale() {
		return mScale;
	}

	public float getScaleF() {
		return mScaleF;
	}

	/**
	 * Returns 0 for a page outside 1..mPageCount instead of indexing pageRects.
	 */
	public float getScaleF(int page) {
		if (page >= 1 && page <= mPageCount) {
			return pageRects.get(page - 1).scaleF;
		} else
			return 0.0f;
	}

	public float getPageScale(int page) {
		if (page >= 1 && page <= mPageCount) {
			return pageRects.get(page - 1).scale;
		} else
			return 0.0f;
	}

	public void showPageNum() {
		if (page_num != null)
			page_num.setText(mCurPage + "/" + mPageCount);
		if (mPageProgress != null) {
			mPageProgress.setProgress(mCurPage - 1);
		}
	}

	public void showPageNum(int i) {
		if (page_num != null)
			page_num.setText(i + "/" + mPageCount);
	}

	/**
	 * Vertical position comes from myview1 and horizontal from myview2; see getScrollX1.
	 */
	int getScrollY1() {
		return myview1.getScrollY();
	}

	/**
	 * Can be negative when the content is smaller than the window.
	 */
	int getScrollMaxY() {
		return myview.getMeasuredHeight() - windowSize.y;
	}

	int getScrollMaxX() {
		return myview.getMeasuredWidth() - windowSize.x;
	}

	int getScrollX1() {
		return myview2.getScrollX();
	}

	protected String TAG = "PageRender";

	protected TextView page_num = null;
	protected SeekBar mPageProgress = null;
	private double mPostionPercent = 0;

	private CAJObject mCaj = null;

	public int mPageCount = 5;
	public int mCurPage = 1;
	public List<PageBox> pageRects = new ArrayList<PageBox>();

	private boolean mInPencil = false;
	public float mScale = 1.0f;
	protected float mScaleF = 1.0f;
	private float YpagePosition = 0;
	public static float maxScale = 1.0f;
	public int deviceDPI;

	public SCALE_MODE ScaleMode = SCALE_MODE.FITWIDTH;
	public int layoutMode = 1; // 0==one by one; 1==continue
	private PageLayout pageLayout; // assign difference class by pagemode;

	private boolean toolbar_is_visible = false;
	private Point windowSize = new Point();
	private int statusBarHeight;
	private MyView myview;
	protected MyScrollView myview1;
	protected HorizontalScrollView myview2;
	CurveObject pencilNote;
	
	private boolean mReadCatalog = true;
	String mAutoXMLFile = null;
	boolean mInAutoMode = false;



	private static Handler msHandler = null;


	private PopupWindow mTopToolbar;
	private PopupWindow mBottomToolbar;
	private PopupWindow mPencilToolbar;
	Button mPageMode1, mPageMode2;
	
	/**
	 * A resource array from Manager overrides the built-in layout. Callers index it by position,
	 * so a replacement must keep the same order and length.
	 */
	int[] getTopToolbarRes(){
		int[] res_arr;
		if(Manager.getInstance().getTopToolbarResid(false)!=null){
			res_arr = Manager.getInstance().getTopToolbarResid(false);
			return res_arr;
		}else{
			res_arr= new int[]{R.layout.cajreader_top_toolbar, R.id.btn_back, R.id.btn_auto_mode,
					R.id.btn_isearch, R.id.btn_bookmark, R.id.btn_more,
					R.dimen.top_toolbar_height, R.id.btn_pencil };
			return res_arr;
		}
	}
	int[] getBottomToolbarRes(){
		int[] res_arr;
		if(Manager.getInstance().getBottomToolbarResid(false)!=null){
			res_arr = Manager.getInstance().getBottomToolbarResid(false);
			return res_arr;
		}else{
			res_arr = new int[]{R.layout.cajreader_bottom_toolbar, R.id.btn_catalog, 
					R.id.btn_comment, R.id.btn_progress, R.id.btn_display_setting,
					R.id.btn_first_page, R.id.btn_prev_page, R.id.btn_next_page,
					R.id.btn_last_page, R.id.page_progress, R.id.page_no,
					R.dimen.bottom_toolbar_height };
			return res_arr;
		}
	}
	
	void closeToolbarWindow(PopupWindow toolbar, boolean anim) {
		if (toolbar == null)
			return;
		if (anim) {
			toolbar.setAnimationStyle(R.drawable.fade_in);
			toolbar.update();
		}
		toolbar.dismiss();
	}

	/**
	 * From API 23 writing system settings needs user permission; without it the settings screen is
	 * opened instead and the mode stays unchanged. Failures are only logged.
	 */
	private static void setBrightnessMode(Context context, int brightnessMode) {
		try {
			if (Build.VERSION.SDK_INT >= 23) {
				if (Settings.System.canWrite(context)) {
					Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, brightnessMode);
				} else {
					// 若没有权限,提示用户开启权限
					Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
					Uri uri = Uri.parse("package:" + context.getPackageName());
					intent.setData(uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			} else {
				Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, brightnessMode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int mOldBrightness_Mode = -1;

	/* 背景亮度功能*/

	public void stopAutoBrightness(Activity act) {
		try {
			mOldBrightness_Mode = Settings.System.getInt(act.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);

		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		setBrightnessMode(act, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	/**
	 * Restores the mode saved by stopAutoBrightness; it is still -1 if none was read.
	 */
	public void startAutoBrightness(Activity act) {
		setBrightnessMode(act, mOldBrightness_Mode);
	}

	public static int GetScreenBrightness(Activity act) { //0--8

		// The window's screenBrightness is a float in 0..1, scaled here to the 0..8 step range; a
		// value of -1 (no override, follows the system) gives an int of -8 after the multiply and
		// cast.
		return (int) (act.getWindow().getAttributes().screenBrightness * 8);
	}

	public static void SetBrightness(Activity act, int value) {
		WindowManager.LayoutParams lp = act.getWindow().getAttributes();
		// Maps a step back to 0..1, e.g. step 4 becomes 0.5.
		lp.screenBrightness = Float.valueOf(value) * (1f / 8f); // 1f / 8f: because 0--8
		act.getWindow().setAttributes(lp);
	}

	public void incBrightness() {
		int n = GetScreenBrightness(this);
		n++;
		if (n > 8) {
			n = 18;
		}
		Log.d(TAG, "incBrightness " + n);
		SetBrightness(this, n);
	}

	public void decBrightness() {
		int n = GetScreenBrightness(this);
		n--;
		if (n < 1) {
			n = 1;
		}
		Log.d(TAG, "decBrightness " + n);
		SetBrightness(this, n);
	}

	/**
	 * Messages are dropped while msHandler is null.
	 */
	public static void SendMessage(int what, int arg1, int arg2, Object obj) {
		if (msHandler != null) {
			Message msg = msHandler.obtainMessage(what, arg1, arg2, obj);
			msHandler.sendMessage(msg);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "onKeyDown" + keyCode);
		// The first menu key press is consumed so no menu opens.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
			return (true);
		}
		// dismiss the pencil toolbar
		else if (keyCode == KeyEvent.KEYCODE_BACK && mInPencil) {
			mPencilToolbar.dismiss();
			refreshNote(pencilNote);
			mInPencil = false;
			pencilNote = null;
			return true;
		}

		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// mOldBrightness_Mode stays -1 until the first volume-key press, so the system mode is
			// saved and auto brightness is switched off only once.
			if (mOldBrightness_Mode == -1)
				this.stopAutoBrightness(PageRender.this); // 自动调节屏幕亮度 停

			this.decBrightness();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (mOldBrightness_Mode == -1)
				this.stopAutoBrightness(PageRender.this); // 自动调节屏幕亮度 停

			this.incBrightness();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public int getWindowTop() {
		// The content view's top gives the offset below the status bar; under API 11 the
		// render_parent view is used instead.
		int top;
		if (Build.VERSION.SDK_INT >= 11) {
			top = getWindow().findViewById(android.R.id.content).getTop();
		} else {
			top = findViewById(R.id.render_parent).getTop();
		}
		Log.d(TAG, "Window top=" + top);
		return top;
	}
	
	private boolean mIsSelectImage = false;
	public boolean IsSelectShareContent() {

		 return (toolbar_is_visible && mIsSelectImage);

	}
	private DrawView mSharedraw = null;
	
	/**
	 * The window is discarded, so createSharePopupWindow builds a new one on the next call.
	 */
	public void closeShareWindow() {
		
		if (sharePopupWindow != null) {
			sharePopupWindow.update();
			sharePopupWindow.dismiss();
			sharePopupWindow=null;
		}
	}

	private PopupWindow sharePopupWindow = null;

	/**
	 * Does nothing while a share window is already shown. The window fills the height between the
	 * toolbars, e.g. 1920 - 60 - 120 - 150 = 1590 for those heights.
	 */
	private void createSharePopupWindow(int drawmode) {


		if (sharePopupWindow == null) {

			View vw = LayoutInflater.from(this.getApplicationContext())
					.inflate(R.layout.shareview, null);
			int wnd_h;

			wnd_h = windowSize.y - statusBarHeight
					- (mTopToolbar != null ? mTopToolbar.getHeight() : 0)
					- (mBottomToolbar != null ? mBottomToolbar.getHeight() : 0);

			sharePopupWindow = new PopupWindow(vw, windowSize.x, wnd_h);
			sharePopupWindow.setAnimationStyle(R.drawable.fade_out);

			// 设置PopupWindow外部区域是否可触摸
			sharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			sharePopupWindow.showAtLocation(findViewById(R.id.render_parent),
					Gravity.TOP, 0, statusBarHeight
							+ (mTopToolbar != null ? mTopToolbar.getHeight() : 0));

			LinearLayout mSharedrawLayout = (LinearLayout) vw
					.findViewById(R.id.sharedrawview);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mSharedraw = new DrawView(this, windowSize.x, wnd_h, drawmode);
			mSharedrawLayout.addView(mSharedraw, lp);

		}

	}
	boolean mEnableAutoMode = false;

}
