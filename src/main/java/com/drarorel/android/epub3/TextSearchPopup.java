/*
 * Shows a search bar with close, next and previous buttons, centred horizontally and placed just
 * above the bottom toolbar. show_(x, y) inflates the layout the first time and attaches it to the
 * parent. It then positions the bar from its measured size and the screen metrics, without using x
 * or y, and registers the bar with Epub3Entity as a toolbar popup. hide_ undoes these steps and
 * calls the no-argument dismiss listener. Button clicks run the BAction in the button's tag and
 * leave the bar open.
 */
package com.drarorel.android.epub3;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.component.MyPopupWindow;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.readium.sdk.android.launcher.WebViewActivity;

public class TextSearchPopup extends Epub3Entity.MyPopupPanel implements
		View.OnClickListener {

	public static final String ID = "TextSearchPopup";

	private String TAG = this.getClass().getSimpleName();

	/**
	 * Inflated once by createControlPanel. It is cast to MyPopupWindow to show and hide it, so the
	 * layout's root must be of that type.
	 */
	private View mView;

	ViewGroup mParent;

	TextSearchPopup() {
	}

	@Override
	public void show_(ViewGroup parent, Rect rc, Object... data) {

	}

	@Override
	public void show_(final ViewGroup parent, int x, int y, Object... data) {
		// myActivity must have been supplied through setPanelInfo. Without it and without an
		// earlier inflation, mView stays null and nothing is shown.
		if (myActivity != null)
			createControlPanel(myActivity, myRoot);

		if (mView != null) {
			mParent = parent;
			// Removing the view first stops addView from throwing when the view is still attached
			// to this parent from an earlier show.
			parent.removeView(mView);
			parent.addView(mView);
			mView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			int w = mView.getMeasuredWidth();
			int h = mView.getMeasuredHeight();
			
			DisplayMetrics dm = new DisplayMetrics();
			myActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// With a 1080 by 1920 screen, a 600 by 120 bar and a 150 px bottom toolbar, the bar
			// goes to x = (1080 - 600) / 2 = 240 and y = 1920 - 120 - 150 = 1650.
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			

			((MyPopupWindow) mView).show((screenWidth - w)/2, screenHeight
					- h
					- myActivity.getResources().getDimensionPixelSize(
							R.dimen.bottom_toolbar_height));
			// Registered through addToolbarPopup, and hide_ reverses this with removeToolbarPopup.
			Epub3Entity.Instance().addToolbarPopup(this);

		}
	}

	/**
	 * 是否可见
	 */
	@Override
	public boolean isShowing() {
		return mView != null && mView.getVisibility() == View.VISIBLE;
	}

	/**
	 * 隐藏面板并移除节省资源
	 */
	@Override
	public void hide_() {
		// This runs whenever the view has been inflated, even if it is not shown, so the listener
		// and removeToolbarPopup can be called on a bar that is already hidden.
		if (mView != null) {
			((MyPopupWindow) mView).hide();
			if (mParent != null) {
				mParent.removeView(mView);
			}
			
			if  (mDismissListener != null)
				mDismissListener.onDismiss();
			
			Epub3Entity.Instance().removeToolbarPopup(this);
		}
	}

	/**
	 * 生成面板
	 */
	@Override
	public synchronized void createControlPanel(Activity activity,
			ViewGroup parent) {
		if (mView == null) {
			mView = activity.getLayoutInflater().inflate(
					R.layout.epub3_search_popup, null);

			setupButton(R.id.search_close, "searchClose");
			setupButton(R.id.search_next, "searchNext");
			setupButton(R.id.search_previous, "searchPrevious");

		}
	}

	@Override
	public boolean hitTest(int x, int y) {
		// Unlike the selection toolbar, this does not record the tested point. The test uses
		// window coordinates and is true only inside the bar's current bounds.
		if (mView != null) {
			int xy[] = new int[2];
			mView.getLocationInWindow(xy);
			Rect rc = new Rect(xy[0], xy[1], xy[0] + mView.getWidth(), xy[1]
					+ mView.getHeight());
			Log.d(TAG, rc.toShortString());
			if (rc.contains(x, y))
				return true;
		}
		return false;
	}

	private void setupButton(int id, String title) {
		View v = mView.findViewById(id);
		v.setOnClickListener(this);

		v.setTag(Epub3Entity.Instance().getAction(title));
	}

	@Override
	public synchronized void update(Object... data) {
		if (myWindow == null)
			return;
	}

	@Override
	public void onClick(View view) {
		JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
		try {
			Object tag = view.getTag();

			// The bar is not hidden here, so next and previous can be pressed repeatedly. Any
			// further effect comes from the action tagged on the button.
			if (tag != null && tag instanceof BAction) {
				BAction btnAction = (BAction) tag;
				btnAction.checkAndRun(WebViewActivity.getInstance());
			}
		} finally {
			ViewClickedEventAspect.aspectOf().viewClicked(point);
		}
	}

	@Override
	public String getId() {
		return ID;
	}

	/**
	 * Static description of onClick's signature, used by Factory.makeJP in onClick.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0 = null;

	static {
		ajc$preClinit();
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("TextSearchPopup.java",
				TextSearchPopup.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig(
				"1", "onClick", "com.drarorel.android.epub3.TextSearchPopup",
				"android.view.View", "view", "", "void"), 108);
	}

}
