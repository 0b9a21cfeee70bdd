/*
 * Lays out a list of BookClassObject entries as wrapped rows of tag-style TextViews, followed by a
 * trailing "+" tag. Callers fill the list with setData, addData or clear, then call
 * notifyDataChanged, which rebuilds the children and requests layout. onMeasure measures each
 * child, stores the row width limit in ScreenW and takes its own height from computeHeight.
 * onLayout places the children with the same wrapping arithmetic, so the two must stay in step. A
 * click selects one tag exclusively and reports either that tag's object or the add action to the
 * listener.
 */
package com.drarorel.android.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.oper.BookClassObject;
import com.drarorel.android.cnkimoble.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class HorizontalWaterFall extends FrameLayout {

	public interface OnItemClickListener{
		public void onSelected(Object obj);
		public void onAddSelected();
	}
	private Context mContext;
	private String TAG = "MyWaterFall";
	private List<Object> mData = new ArrayList<Object>();
	private OnItemClickListener mListener;
	private LinearLayout mRow;
	/**
	 * Row width limit, set in onMeasure to the measured width minus padding; it stays 0 until the
	 * first measure pass, and both computeHeight and onLayout read it.
	 */
	private int ScreenW = 0;
	private int widthSum = 0;
	/**
	 * The spacing fields below start as dp values and are overwritten with DimenUtils.dip2px
	 * results in init; textSize stays in sp because it is applied with COMPLEX_UNIT_SP.
	 */
	private int padding = 12;
	private int paddingTop = 16;
	private int hgap = 16;
	private int paddingBottom = 48;
	private int textSize = 14;
	private int TextViewHeigh = 36;
	private int paddinghorizontal = 12;
	private int paddingvertical = 8;
	public HorizontalWaterFall(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public HorizontalWaterFall(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}
	
	/**
	 * Overwrites each field in place with its converted value, so it must run only once per
	 * instance; a second call would pass already-converted values through dip2px again.
	 */
	public void init(){
		padding = DimenUtils.dip2px(mContext, padding);
		paddingTop = DimenUtils.dip2px(mContext, paddingTop);
		hgap = DimenUtils.dip2px(mContext, hgap);
		TextViewHeigh = DimenUtils.dip2px(mContext, TextViewHeigh);
		paddinghorizontal = DimenUtils.dip2px(mContext, paddinghorizontal);
		paddingvertical = DimenUtils.dip2px(mContext, paddingvertical);
		paddingBottom = DimenUtils.dip2px(mContext, paddingBottom);
	}
	public void clear() {
		mData.clear();
	}

	/**
	 * Stores the caller's list reference without copying, so later clear or addData calls also
	 * modify the caller's list.
	 */
	public void setData(List<Object> list) {
		mData = list;
	}

	public void addData(Object obj) {
		mData.add(obj);
	}

	/**
	 * Rebuilds all children from mData followed by a "+" item, which is not stored in mData.
	 * Every item must be a BookClassObject or the cast throws.
	 */
	public void notifyDataChanged() {
		this.removeAllViews();
		BookClassObject bk = new BookClassObject();
		bk.setName("+");
		// Works on a copy so the synthetic "+" item is shown but never added to mData.
		List<Object> items = new ArrayList<Object>(mData);
		items.add(bk);
		for (int i = 0; i < items.size(); i++) {
			BookClassObject obj = (BookClassObject) items.get(i);
			TextView tv = new TextView(mContext);
			tv.setText(obj.getName());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			tv.setTextColor(0xff666666);
			tv.setPadding(paddinghorizontal, paddingvertical, paddinghorizontal, paddingvertical);
			tv.setBackgroundResource(R.drawable.library_edit_text_bk);
			tv.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tv.setOnClickListener(new MyTextViewOnClickListener());
			tv.setTag(obj);
			this.addView(tv);
		}
		// Children changed while the bounds may not have, so this flag makes the next onLayout
		// reposition them even when changed is false.
		mRefresh = true;
		requestLayout();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		Log.v(TAG, "onLayout");
		if(changed || mRefresh){
			int w_con = padding;
			int vertical_con = paddingTop;
			int h = 0;
			int count = this.getChildCount();
			// Example with ScreenW 300, padding 12 and hgap 16: widths 100, 120 and 90 go at x 12
			// and 128 with w_con reaching 264; then 264+90 = 354 ≥ 300, so the third child starts
			// a new row at x 12, provided vertical_con differs from padding.
			for (int i = 0; i < count; i++) {
				View child = this.getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				int childHeight = child.getMeasuredHeight();
				// wrap to a new row, advancing by the previous child's height
				if((w_con + childWidth) >= ScreenW && vertical_con != padding){
					vertical_con += h + padding;
					w_con = padding;
					Log.v(TAG, "vertical_con" + vertical_con);
				}
				child.layout(w_con, vertical_con, w_con + childWidth, vertical_con + childHeight);
				w_con += childWidth + hgap;
				// Only the last child's height is kept, so the next row advances by that child's
				// height, not the row's tallest.
				h = childHeight;
			}
			mRefresh = false;
		}
	}

	private boolean mRefresh = false;
	
	private class MyTextViewOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			UnSelectedAll();
			v.setSelected(true);
			((TextView)v).setTextColor(0xffffffff);
			if(mListener != null){
				// Any item whose name is "+" triggers onAddSelected, including a real entry with
				// that name.
				if(((TextView)v).getText().equals("+")){
					mListener.onAddSelected();
				}else{
					mListener.onSelected(v.getTag());
				}
			}
		}
		
	}
	public void setOnItemSelected(OnItemClickListener listener){
		mListener = listener;
	}
	
	/**
	 * Applies only to indexes 1 through count−1; other tags stay selected and the listener is not
	 * called.
	 */
	public void SetSelected(int i){
		int count = this.getChildCount();
		if(i > 0 && i < count){
			View v = this.getChildAt(i);
			v.setSelected(true);
			((TextView)v).setTextColor(0xffffffff);
		}
	}
	public void UnSelectedAll(){
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = this.getChildAt(i);
			v.setSelected(false);
			((TextView)v).setTextColor(0xff666666);
		}
	}
	
	private int mHeight = 0;
	/**
	 * Repeats onLayout's row arithmetic to total the height: paddingTop, plus h+padding for each
	 * wrap, plus the last row's height, padding and paddingBottom.
	 */
	private void computeHeight(){
		int w_con = padding;
		int vertical_con = paddingTop;
		int h = 0;
		int count = this.getChildCount();
		mHeight = paddingTop;
		for (int i = 0; i < count; i++) {
			View child = this.getChildAt(i);
			int ch = child.getMeasuredWidth();
			int ch_h = child.getMeasuredHeight();
			if((w_con + ch) >= ScreenW && vertical_con != padding){
				w_con = padding;
				Log.v(TAG, "vertical_con" + vertical_con);
				mHeight += h + padding;
			}
			w_con += ch + hgap;
			h = ch_h;
		}
		mHeight += h + padding + paddingBottom;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.v(TAG, "onMeasure");
		Log.v(TAG, "mHeight = " + mHeight);
		int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measureHeigth = MeasureSpec.getSize(heightMeasureSpec);
		ScreenW = measureWidth - padding;
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		Log.v(TAG, "measureHeigth = "+measureHeigth);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int childWidthSpec = 0;
			int childHeightSpec = 0;
			if (lp.width > 0) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
			} else if (lp.width == LayoutParams.MATCH_PARENT) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY);
			} else if (lp.width == LayoutParams.WRAP_CONTENT) {
				// On the first pass the child has not been measured, so its width reads 0 and no
				// cap applies; later passes fix an over-wide tag to ScreenW−padding.
				if(child.getMeasuredWidth() > (ScreenW - padding)){
					((TextView)child).setWidth(ScreenW - padding);		
				}
				childWidthSpec = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.AT_MOST);
			}
			if (lp.height > 0) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			} else if (lp.height == LayoutParams.MATCH_PARENT) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(measureHeigth, MeasureSpec.EXACTLY);
			} else if (lp.height == LayoutParams.WRAP_CONTENT) {
				// With an UNSPECIFIED parent height, wrap-content children are measured without a
				// limit instead of being capped at the given height.
				childHeightSpec = mode == MeasureSpec.UNSPECIFIED
						? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
						: MeasureSpec.makeMeasureSpec(measureHeigth, MeasureSpec.AT_MOST);
			}
			child.measure(childWidthSpec, childHeightSpec);
		}
		computeHeight();
		// The height spec is ignored; the view is always as tall as its computed rows.
		setMeasuredDimension(measureWidth, mHeight);
	}
}
