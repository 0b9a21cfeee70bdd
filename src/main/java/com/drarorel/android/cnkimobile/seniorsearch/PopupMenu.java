/*
 * Builds a vertical popup menu whose rows are TextViews separated by divider views, all inflated
 * into one LinearLayout root. Each row's view id carries the value handed back on click: the list
 * position in the first constructor, the caller's id otherwise. show() wraps the root in a new
 * PopupWindow at a gravity and offset relative to the anchor's window. A tap on any row dismisses
 * the popup and forwards the row id to the registered listener. Construct first, then optionally
 * add rows, set the animation and the listener, then call show().
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PopupMenu {
	private static final String TAG = "PopupMenu";
	/**
	 * Callback for row taps; the boolean it returns is ignored by the click handler below.
	 */
	public interface OnPopupItemClickListener {
		boolean onPopupItemClick(int iid);
	}

	private LayoutInflater mInflater;
	private PopupWindow mPopup;
	private LinearLayout mRootView;
	private Context mContext;
	private View mAnchor;
	private OnPopupItemClickListener mPopupItemClickListener;
	private int mRootViewHeight = 0;
	private int mRootViewWidth = 0;
	private int mAnimationStyle = 0;

	/**
	 * Ids are positions 0..n-1, and a divider is inflated before every item except the first, so
	 * three strings give item, line, item, line, item: five children.
	 */
	public PopupMenu(Context context, View anchor, List<String> list) {
		mContext = context;
		mAnchor = anchor;
		mInflater = LayoutInflater.from(context);
		mRootView = (LinearLayout) mInflater.inflate(R.layout.popupmenu, null);

		int i = 0;
		for (i = 0; i < list.size(); ++i) {
			if (i != 0) {
				View view = mInflater.inflate(R.layout.popupmenuitem_line, null);
				mRootView.addView(view);
			}
			TextView item =  (TextView) mInflater.inflate(R.layout.popupmenuitem, null);
			item.setText(list.get(i));
			item.setId(i);
			item.setOnClickListener(tv_click_listener);
			mRootView.addView(item);
		}
	}

	/**
	 * descId must be at least as long as txt_menu, or indexing it throws; its values become the
	 * row ids as given, duplicates included.
	 */
	public PopupMenu(Context context, View anchor, String[] txt_menu, int[] descId) {
		mContext = context;
		mAnchor = anchor;
		mInflater = LayoutInflater.from(context);
		mRootView = (LinearLayout) mInflater.inflate(R.layout.popupmenu, null);
		int n = txt_menu.length;
        int i = 0;
        for (i = 0; i < n; ++i) {
            if (i != 0) {
                View view = mInflater.inflate(R.layout.popupmenuitem_line, null);
                mRootView.addView(view);
                
            }
            TextView item =  (TextView) mInflater.inflate(R.layout.popupmenuitem, null);
            item.setText(txt_menu[i]);
            item.setId(descId[i]);
            item.setOnClickListener(tv_click_listener);
            mRootView.addView(item);
        }
	}

	/**
	 * Stored only; show() applies it, and the value 0 keeps the PopupWindow's default animation.
	 */
	public void setAnimationStyle(int animationStyle) {
		mAnimationStyle = animationStyle;
	}
	
	/**
	 * One listener is shared by every row and tells rows apart by view id; mPopup is assigned only
	 * in show(), and the try keeps a dismiss failure from blocking the callback.
	 */
	View.OnClickListener tv_click_listener = new View.OnClickListener() {		

		public void onClick(View view) {
			try {
				mPopup.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mPopupItemClickListener != null) {
				mPopupItemClickListener.onPopupItemClick(view.getId());
			}
		}
	};

	/**
	 * Measured sizes are cached, with 0 meaning not yet measured; either getter fills both height
	 * and width in one measure pass.
	 */
	public int getRootViewHeigth () {
		if (mRootViewHeight == 0) {
			mRootView.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mRootViewHeight = mRootView.getMeasuredHeight();
			mRootViewWidth = mRootView.getMeasuredWidth();
		}
		return mRootViewHeight;
	}

	public int getRootViewWidth () {
		if (mRootViewWidth == 0) {
			mRootView.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mRootViewHeight = mRootView.getMeasuredHeight();
			mRootViewWidth = mRootView.getMeasuredWidth();
		}
		return mRootViewWidth;
	}

	/**
	 * Uses the current child count to decide on a divider, so rows appended to a one-item menu
	 * come out as line, item, line, item, while an empty root gets no leading line.
	 */
	public void add(String[] txt_menu, int[] descId) {
		int n = txt_menu.length;
		int i = 0;
		for (i = 0; i < n; ++i) {
			if (mRootView.getChildCount() != 0) {
				View view = mInflater.inflate(R.layout.popupmenuitem_line, null);
				mRootView.addView(view);
			}
			TextView item =  (TextView) mInflater.inflate(R.layout.popupmenuitem, null);
			item.setText(txt_menu[i]);
			item.setId(descId[i]);
			item.setOnClickListener(tv_click_listener);
			mRootView.addView(item);
		}
	}

	/**
	 * Each call builds a fresh PopupWindow and reuses the same root view, replacing any earlier
	 * mPopup.
	 */
	public void show(int gravity,int x,int y) {
		mPopup = new PopupWindow(mContext);
		mPopup.setContentView(mRootView);
		mPopup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

		if (mAnimationStyle != 0) {
			mPopup.setAnimationStyle(mAnimationStyle);
		}

		// An empty background drawable is set so the focusable, outside-touchable window can be
		// closed by tapping outside it.
		BitmapDrawable bitmapDrawable = new BitmapDrawable();
		mPopup.setBackgroundDrawable(bitmapDrawable);
		mPopup.setFocusable(true);
		mPopup.setTouchable(true);
		mPopup.setOutsideTouchable(true);
		mPopup.update();
		mPopup.showAtLocation(mAnchor, gravity,x,y);
	}
	
	/**
	 * Passing null turns off the row callback; dismissal still happens.
	 */
	public void setOnPopupItemClickListener(
			OnPopupItemClickListener mPopupItemClickListener) {
		this.mPopupItemClickListener = mPopupItemClickListener;
	}
}
