/*
 * Defines the contract for a popup drawn over a reading view. setPanelInfo stores the activity,
 * the root view and the dismiss listener. The abstract show_, hide_, isShowing, update and hitTest
 * let callers drive the popup. The Rect overload of show_ forwards the area's top-left corner to
 * the point overload. The two getLocation helpers write a top-left corner into loc, either beside
 * an area or centred on the screen.
 */
package com.drarorel.android.component;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

/**
 * A popup over a reading view (toolbar, selection menu, note editor). setPanelInfo tells it the
 * activity, the view it shows over and whom to tell when it closes; show_ places it at a point
 * or next to an area, hide_ closes it.
 */
public abstract class PopupPanel {

	/** Told when the popup closes, with the point that closed it when there is one. */
	public interface OnDismissListener {
		void onDismiss();

		void onDismiss(int x, int y);
	}

	/**
	 * volatile makes a write from one thread visible to the others without locking.
	 */
	protected volatile MyPopupWindow myWindow;
	protected volatile Activity myActivity;
	protected volatile ViewGroup myRoot;
	protected OnDismissListener mDismissListener;

	public void setPanelInfo(Activity activity, ViewGroup root, OnDismissListener listener) {
		myActivity = activity;
		myRoot = root;
		mDismissListener = listener;
	}

	public abstract String getId();

	public abstract void createControlPanel(Activity activity, ViewGroup root);

	public abstract void show_(ViewGroup parent, int x, int y, Object... args);

	/** Shows the popup next to an area; unless a popup places itself, at the area's corner. */
	public void show_(ViewGroup parent, Rect boundary, Object... args) {
		show_(parent, boundary.left, boundary.top, args);
	}

	public abstract void hide_();

	public abstract boolean isShowing();

	public abstract void update(Object... args);

	/** Whether the point (window coordinates) is on the popup. */
	public abstract boolean hitTest(int x, int y);

	/** Places the popup again after the screen turned. */
	public void updateLocation(Configuration newConfig) {
	}

	/**
	 * Where a popup of width by height goes next to boundary: above it when there is room, else
	 * below it, and kept on the screen.
	 */
	protected void getLocation(Activity activity, int width, int height, Rect boundary, int[] loc) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// The popup is centred horizontally on the area and tried above it first. For example, for
		// an area 100 to 300 wide and 500 to 540 high and a popup 120 by 60, x = 200 - 60 = 140
		// and y = 500 - 60 = 440.
		int x = boundary.centerX() - width / 2;
		int y = boundary.top - height;
		// The popup drops below the area only when the space above is too small. The clamp that
		// follows then keeps it on the screen.
		if (y < 0) {
			y = boundary.bottom;
		}
		// max is applied last, so a popup wider or taller than the screen is pinned at 0.
		loc[0] = Math.max(0, Math.min(x, dm.widthPixels - width));
		loc[1] = Math.max(0, Math.min(y, dm.heightPixels - height));
	}

	/** Where a popup of width by height goes in the middle of the screen. */
	protected void getLocation(Activity activity, int width, int height, int[] loc) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// For example, a 1080 pixel wide screen and a 400 pixel wide popup give 340. max keeps an
		// oversized popup at the edge rather than at a negative position.
		loc[0] = Math.max(0, (dm.widthPixels - width) / 2);
		loc[1] = Math.max(0, (dm.heightPixels - height) / 2);
	}
}
