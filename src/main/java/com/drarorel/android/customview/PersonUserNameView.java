/*
 * Shows a name line with a small badge above and to its right, as a ViewGroup holding two
 * TextViews built in code: the name (16sp, dark grey, starting with a not-logged-in string) and
 * the badge (10sp, white on orange). onMeasure measures both children and sizes the group to the
 * sum of their widths and the sum of their heights. onLayout then sets the badge on the top row,
 * starting where the name ends, and the name below it. setName changes the name text and sets a
 * flag so the next layout pass places the children again.
 */
package com.drarorel.android.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.MyLog;

public class PersonUserNameView extends ViewGroup {
	private String TAG = getClass().getSimpleName();
	private TextView tv1;
	private TextView tv2;
	private int mHeight;/* 宽高 */
	private int mWidth;
	private boolean mrefresh = false;/* 是否更新名字 */
	private Context mContext;

	public PersonUserNameView(Context context) {
		super(context);
		init(context);
	}

	public PersonUserNameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PersonUserNameView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public void init(Context context) {
		this.mContext = context;
		tv1 = new TextView(context);
		tv2 = new TextView(context);
		// Scaled pixels (sp), so the text follows the user's font size setting.
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv1.setTextColor(0xff333333);
		tv2.setBackgroundColor(0xffff8a00);
		tv2.setTextColor(0xffffffff);
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		// One LayoutParams object is shared by both children, so both measure as WRAP_CONTENT in
		// onMeasure.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tv1.setLayoutParams(layoutParams);
		tv2.setLayoutParams(layoutParams);
		tv1.setText(context.getString(R.string.havenot_log_in));
		MyLog.v(TAG, "tv1 init havenot_log_in");
		tv2.setText(context.getString(R.string.text_hasrelated));
		this.addView(tv1);
		this.addView(tv2);
	}

	/**
	 * 计算本ViewGroup的宽高
	 */
	private void computeHeight() {
		int tv1H = tv1.getMeasuredHeight();
		int tv2H = tv2.getMeasuredHeight();
		mHeight = tv1H + tv2H;
		mWidth = tv1.getMeasuredWidth() + tv2.getMeasuredWidth();
	}

	/**
	 * 传入名字的字符串资源id
	 */
	public void setName(int strid) {
		MyLog.v(TAG,
				"setName = "
						+ CnkiApplication.getInstance().getResources()
								.getString(strid));
		tv1.setText(strid);
		invalidateName();
	}

	public void setName(String name) {
		MyLog.v(TAG, "setName = " + name);
		tv1.setText(name);
		invalidateName();
	}

	/**
	 * Setting mrefresh makes onLayout place the children even when the group's bounds did not
	 * change; requestLayout causes a new measure first.
	 */
	private void invalidateName() {
		mrefresh = true;
		invalidate();
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		// WRAP_CONTENT width gets AT_MOST the parent's width. WRAP_CONTENT height keeps
		// UNSPECIFIED if the parent gave it, else AT_MOST the parent's height.
		for (int i = 0; i < getChildCount(); i++) {
			View childAt = getChildAt(i);
			LayoutParams layoutParams = childAt.getLayoutParams();
			// Any other non-positive value gives spec 0.
			int childwidthMeasureSpecMode = layoutParams.width > 0 ? MeasureSpec
					.makeMeasureSpec(layoutParams.width,
							MeasureSpec.EXACTLY)
					: layoutParams.width == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(
							widthSpecSize, MeasureSpec.EXACTLY)
							: layoutParams.width == LayoutParams.WRAP_CONTENT ? MeasureSpec
									.makeMeasureSpec(widthSpecSize,
											MeasureSpec.AT_MOST) : 0;
			int childHeightMeasureSpecMode = layoutParams.height > 0 ? MeasureSpec
					.makeMeasureSpec(layoutParams.height,
							MeasureSpec.EXACTLY)
					: layoutParams.height == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(
							heightSpecSize, MeasureSpec.EXACTLY)
							: layoutParams.height == LayoutParams.WRAP_CONTENT ? MeasureSpec
									.makeMeasureSpec(heightSpecSize,
											heightSpecMode == MeasureSpec.UNSPECIFIED
													? MeasureSpec.UNSPECIFIED
													: MeasureSpec.AT_MOST) : 0;
			childAt.measure(childwidthMeasureSpecMode,
					childHeightMeasureSpecMode);
		}
		// Must run after every child is measured, since it reads their measured sizes; the
		// parent's spec limits play no part in the group's own size.
		computeHeight();
		setMeasuredDimension(mWidth, mHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Example: name 80x20 and badge 30x12 give a group of 110x32, with the name at
		// (0,12)-(80,32) and the badge at (80,0)-(110,12).
		if (changed || mrefresh) {
			int measuredHeight = tv1.getMeasuredHeight();
			int measuredWidth = tv1.getMeasuredWidth();
			int measuredHeight2 = tv2.getMeasuredHeight();
			int measuredWidth2 = tv2.getMeasuredWidth();

			tv1.layout(0, measuredHeight2, measuredWidth, measuredHeight
					+ measuredHeight2);

			// 直接放到后面
			tv2.layout(measuredWidth, 0, measuredWidth + measuredWidth2,
					measuredHeight2);

		}
	}
}
