/*
 * Wraps a PopupWindow that shows the bottom_menu layout across the full width, at the bottom of
 * the window holding the given root view. The popup is built once in the constructor; show and
 * dimiss then only open or close it. Exceptions in these steps are printed and swallowed.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.interfaces.BottomMenu;

public class BottomMenuImp implements BottomMenu{
	private View mRootView;
	private PopupWindow mPopWindow;
	private BottomMenu mBottomMenu;
	private Context mContext;
	
	public BottomMenuImp(Context context, View view) {
		mContext = context;
		mRootView = view;
		init();
	}

	private void init() {
		try {
			// If this setup throws, mPopWindow may be null or only partly set up; show and dimiss
			// both check for null.
			mPopWindow = new PopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			View contentView = LayoutInflater.from(mContext).inflate(R.layout.bottom_menu, null);
			mPopWindow.setContentView(contentView);
			
			mPopWindow.setAnimationStyle(R.style.AnimBottom);//设置动画  
			ColorDrawable dw = new ColorDrawable(0x00000000);//设置背景颜色
			mPopWindow.setBackgroundDrawable(dw);	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setBottomMenu(BottomMenu bottomMenu) {
		mBottomMenu = bottomMenu;
	}
	
	@Override
	public void show() {
		try {
			// Calling show while the popup is visible does nothing; the outside-touch and focus
			// flags are set after the popup appears.
			if(mPopWindow != null && !mPopWindow.isShowing()) {
				mPopWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
				mPopWindow.setOutsideTouchable(true);
				mPopWindow.setFocusable(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dimiss() {
		try {
			if(mPopWindow != null) {
				mPopWindow.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFirst() {
		
	}

	@Override
	public void onSecond() {
		
	}

	@Override
	public void onThird() {
		
	}

}
