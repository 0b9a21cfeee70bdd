/*
 * Builds a full-width popup sized to its content with a transparent background and the AnimBottom
 * animation. Its layout is bottom_menu_favorite when the library view is FAVORITE and bottom_menu
 * otherwise.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.fragment.LibraryFragment;

public class BottomMenu extends PopupWindow {
	private View mMenuView;

	private TextView first;
    private TextView second;
    private TextView three;

	public BottomMenu(Context context, LibraryFragment.SWITCHVIEW type) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		if(type == LibraryFragment.SWITCHVIEW.FAVORITE){
			mMenuView = inflater.inflate(R.layout.bottom_menu_favorite,null);
		}
		else {
			mMenuView = inflater.inflate(R.layout.bottom_menu,null);
		}
		this.setContentView(mMenuView);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		this.setAnimationStyle(R.style.AnimBottom);

		// A fully transparent ColorDrawable, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0x00000000);

		this.setBackgroundDrawable(dw);
	}

}
