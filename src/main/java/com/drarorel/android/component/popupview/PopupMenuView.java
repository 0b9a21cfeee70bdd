/*
 * Wraps an OptionMenuView in a PopupWindow: menu items go straight to that view, and its clicks
 * pass through the listener set here, whose true answer dismisses the popup. show measures the
 * row, sizes the window to it and places it centred over the given area.
 */
package com.drarorel.android.component.popupview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A popup menu shown next to an area of a view: above it when there is room, else below. An
 * entry whose click handler answers true closes the menu.
 */
public class PopupMenuView extends PopupWindow {
	private final OptionMenuView mMenuView;
	private OptionMenuView.OnOptionMenuClickListener mListener;

	public PopupMenuView(Context context) {
		super(context);
		mMenuView = new OptionMenuView(context);
		mMenuView.setOnOptionMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
			@Override
			public boolean onOptionMenuClick(int position, OptionMenu menu) {
				// With no listener set, a click never closes the menu.
				boolean close = mListener != null && mListener.onOptionMenuClick(position, menu);
				if (close) {
					dismiss();
				}
				return close;
			}
		});
		setContentView(mMenuView);
		// A transparent background, together with outside-touchable and focusable, lets a touch
		// outside or back close the popup.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		setFocusable(true);
	}

	public void setOnMenuClickListener(OptionMenuView.OnOptionMenuClickListener listener) {
		mListener = listener;
	}

	public void setMenuItems(List<OptionMenu> items) {
		mMenuView.setOptionMenus(items);
	}

	public List<OptionMenu> getMenuItems() {
		return mMenuView.getOptionMenus();
	}

	public OptionMenuView getMenuView() {
		return mMenuView;
	}

	/** Measures the entries and sizes the popup to them. */
	public void measureContentView() {
		// UNSPECIFIED specs let the row take its natural size.
		mMenuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		setWidth(mMenuView.getMeasuredWidth());
		setHeight(mMenuView.getMeasuredHeight());
	}

	/** Shows the menu next to area (coordinates of parent). */
	public void show(ViewGroup parent, Rect area) {
		measureContentView();
		int[] origin = new int[2];
		parent.getLocationInWindow(origin);
		// In window coordinates, e.g. parent at (0,100), area centre x 200 and top 50, popup 120
		// by 40: x = 140, y = 110. With top 20, y = 80 lies above the parent, so the popup moves
		// below the area.
		int x = origin[0] + area.centerX() - getWidth() / 2;
		int y = origin[1] + area.top - getHeight();
		if (y < origin[1]) {
			y = origin[1] + area.bottom;
		}
		// x is clamped to 0 so a popup wider than the space left of the area starts at the
		// window's edge.
		showAtLocation(parent, Gravity.NO_GRAVITY, Math.max(0, x), y);
	}
}
