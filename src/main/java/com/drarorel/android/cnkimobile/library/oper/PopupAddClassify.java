/*
 * Shows the add-classify layout as a full-width popup over a dimmed backdrop. It takes focus, so
 * its fields can receive typing, and it resizes for the soft keyboard. It closes when the user
 * touches above its content.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.drarorel.android.cnkimobile.R;

public class PopupAddClassify extends PopupWindow{

	private View mMenuView;
	public PopupAddClassify(Activity context){
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.library_add_classify_popupwindow, null);
		
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		
		// Half-transparent black behind the content. Setting a background also lets the popup
		// respond to outside touches and the back key.
		ColorDrawable dw = new ColorDrawable(0x80000000);
		setBackgroundDrawable(dw);
		// Resizes the window instead of covering the content when the keyboard opens.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		// A touch above the popup's content dismisses it
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				View v1 = mMenuView.findViewById(R.id.pop_layout);
				int top = v1.getTop();
				int y = (int)event.getY();
				// Only the initial press is checked, so a drag that starts inside the content and
				// moves upward does not close the popup.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (y < top) {
						try {
							PopupAddClassify.this.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
	
				// Every touch on the root view is consumed, whether or not it dismisses the popup.
				return true;
			}
		});
	}
}
