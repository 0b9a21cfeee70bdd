/*
 * Shows a toolbar for selected text with highlight, underline, cross-out and copy buttons, plus
 * translate, explain and share buttons that appear only when Epub3Entity allows them. Each show_
 * inflates the toolbar the first time and attaches it to the parent. It places the toolbar at a
 * given point or at a spot that getLocation derives from the selection rectangle, then marks it as
 * Epub3Entity's active popup. hide_ detaches the toolbar, reports the last hitTest point to the
 * dismiss listener and clears the active popup. Clicking a tagged button runs its BAction and then
 * hides the toolbar.
 */
package com.drarorel.android.epub3;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.component.MyPopupWindow;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.readium.sdk.android.launcher.WebViewActivity;

public class TextSelectionPopup extends Epub3Entity.MyPopupPanel implements
		View.OnClickListener {

	public static final String ID = "TextSelectionPopup";

	private String TAG = this.getClass().getSimpleName();

	private View mView;

	/**
	 * Last point tested by hitTest, reported by hide_ to the dismiss listener. It is 0, 0 if
	 * hitTest never ran.
	 */
	private int mHitX;
	private int mHitY;

	ViewGroup mParent;

	TextSelectionPopup() {
	}

	@Override
	public void show_(ViewGroup parent, int x, int y, Object... data) {
		if (myActivity != null)
			createControlPanel(myActivity, myRoot);

		if (mView != null) {
			mParent = parent;
			// Removing the view first stops addView from throwing when the view is still attached
			// to this parent.
			parent.removeView(mView);
			parent.addView(mView);
			((MyPopupWindow) mView).show(x, y);
			Epub3Entity.Instance().setActivePopup(this);

		}
	}

	@Override
	public void show_(ViewGroup parent, Rect rc, Object... data) {
		if (myActivity != null)
			createControlPanel(myActivity, myRoot);

		if (mView != null) {
			mParent = parent;

			parent.removeView(mView);
			parent.addView(mView);

			int xy[] = new int[2];

			mView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			int w = mView.getMeasuredWidth();
			int h = mView.getMeasuredHeight();
			// getLocation is given the measured size plus 10 px of width and 20 px of height, and
			// fills xy with the top-left corner that the toolbar is shown at.
			getLocation(myActivity, w + 10, h + 20, rc, xy);
			((MyPopupWindow) mView).show(xy[0], xy[1]);
			Epub3Entity.Instance().setActivePopup(this);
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
		if (mView != null) {
			((MyPopupWindow) mView).hide();
			if (mParent != null) {
				mParent.removeView(mView);
			}
			if (mDismissListener != null)
				mDismissListener.onDismiss(mHitX, mHitY);
			Epub3Entity.Instance().setActivePopup(null);
		}
	}

	/**
	 * 生成面板
	 */
	@Override
	public synchronized void createControlPanel(Activity activity,
			ViewGroup parent) {
		// Inflated only once, so the visibility of translate, explain and share is decided here.
		// Later changes in what Epub3Entity allows, or in the activity's share object, do not
		// affect it.
		if (mView == null) {
			mView = activity.getLayoutInflater().inflate(
					R.layout.epub3_html_selection_toolbar, null);

			setupButton(mView, this, R.id.add_highlight, "addhighlight");
			setupButton(mView, this, R.id.add_underline, "addunderline");
			setupButton(mView, this, R.id.add_crossout, "addcrossout");
			setupButton(mView, this, R.id.copy, "copy");
			// The trailing value is View.VISIBLE or View.GONE, depending on the matching
			// Epub3Entity check.
			setupButton(mView, this, R.id.translate, "translate", Epub3Entity
					.Instance().canTranslate() ? View.VISIBLE : View.GONE);
			setupButton(mView, this, R.id.explain, "explain", Epub3Entity
					.Instance().canExplain() ? View.VISIBLE : View.GONE);
			setupButton(mView, this, R.id.share, "share", Epub3Entity
					.Instance().canShare(
							WebViewActivity.getInstance().getShareObject()) ? View.VISIBLE
					: View.GONE);

		}
	}

	@Override
	public boolean hitTest(int x, int y) {
		if (mView != null) {
			// The point is recorded before the bounds test, so a touch outside the toolbar is
			// still what hide_ reports.
			mHitX = x;
			mHitY = y;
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

			// The action runs before hide_, so it sees the toolbar still showing. A view without a
			// BAction tag leaves the toolbar open.
			if (tag != null && tag instanceof BAction) {
				BAction btnAction = (BAction) tag;
				btnAction.checkAndRun(WebViewActivity.getInstance());
				hide_();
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
		Factory factory = new Factory("TextSelectionPopup.java",
				TextSelectionPopup.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig(
				"1", "onClick", "com.drarorel.android.epub3.TextSelectionPopup",
				"android.view.View", "view", "", "void"), 120);
	}

}
