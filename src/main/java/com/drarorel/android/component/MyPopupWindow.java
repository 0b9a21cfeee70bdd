/*
 * Places itself by setX and setY, which set translation so that the popup's final position in its
 * parent is exactly x, y wherever layout put it. It then becomes visible. hide uses GONE, so the
 * hidden popup takes no layout space.
 */
package com.drarorel.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The root view of an in-page popup (toolbars, selection menus): shown at a point of its parent
 * and hidden again.
 */
public class MyPopupWindow extends LinearLayout {

	public MyPopupWindow(Context context) {
		super(context);
	}

	public MyPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the popup with its top-left corner at x, y of the parent. */
	public void show(int x, int y) {
		setX(x);
		setY(y);
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
