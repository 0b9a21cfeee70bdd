/*
 * Builds a horizontal row of five fixed-size text badges, all hidden at first, and lets callers
 * show or hide each one from a status string. The constructors optionally read a right margin,
 * then call init, which sizes every badge from the display's scaledDensity via initScale and adds
 * them in a fixed order: tvNetAhead, tvCore, tvDuJia, tvPriority, tvEpub. The setters only change
 * visibility, and GONE badges take no space in a LinearLayout, so the visible badges close up from
 * the left.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

public class PropertyView extends LinearLayout {
	/**
	 * Base badge size in pixels before scaling; init multiplies both by mScale, so a scaledDensity
	 * of 2.0 gives a 54 by 28 pixel badge.
	 */
	private static int WIDTH_PIX = 27;
	private static int HEIGHT_PIX = 14;
	private TextView tvEpub;
	private TextView tvDuJia, tvCore, tvNetAhead, tvPriority;
	private float width, height;// 单位pix
	/**
	 * Right margin of every badge; only the two-argument constructor replaces this 1 pixel
	 * default, using the mtextinterval attribute.
	 */
	private float mMarginRight = 1.0f;// 间距单位pix
	private String mStrCommonColor;// 通用颜色
	private float mScale = 1.0f;

	public PropertyView(Context context) {
		super(context);
		init(context);
	}

	public PropertyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.propertyview);
		// Read before init because init copies mMarginRight into the badge layout params; reading
		// it afterwards would leave the 1 pixel default on screen.
		mMarginRight = a.getDimension(R.styleable.propertyview_mtextinterval,
				1);
		init(context);
	}

	public PropertyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Must run first, since width and height below are derived from mScale.
		initScale(context);
		width = WIDTH_PIX * mScale;
		height = HEIGHT_PIX * mScale;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams layoutParams = new LayoutParams(0, 0);
		// Adding 0.5 before the int cast rounds to nearest, so 28.4 becomes 28 and 28.6 becomes
		// 29.
		layoutParams.height = (int) (height + 0.5f);
		layoutParams.rightMargin = (int) mMarginRight;
		mStrCommonColor = "#ff1200";// 通用颜色
		tvNetAhead = new TextView(context);
		tvNetAhead.setBackgroundResource(R.drawable.tv_red_bg);
		// TextView.setTextSize(float) takes sp, so the text follows the user's font scale just as
		// the box does through scaledDensity.
		tvNetAhead.setTextSize(10);
		tvNetAhead.setTextColor(Color.parseColor(mStrCommonColor));
		tvNetAhead.setText(context.getResources().getString(
				R.string.text_net_first_publish));
		tvNetAhead.setGravity(Gravity.CENTER);
		tvNetAhead.setVisibility(View.GONE);
		// The net-ahead badge is 1.75 times the base width; with width 54 this is (int)(94.5 +
		// 0.5) = 95 pixels.
		layoutParams.width = (int) (width * 1.75 + 0.5);
		this.addView(tvNetAhead, layoutParams);

		// One params instance shared by the remaining four badges, so they all get the base width,
		// height and margin.
		layoutParams = new LayoutParams(0, 0);
		layoutParams.width = (int) (width + 0.5f);
		layoutParams.height = (int) (height + 0.5f);
		layoutParams.rightMargin = (int) mMarginRight;
		tvCore = new TextView(context);
		tvCore.setBackgroundResource(R.drawable.tv_red_bg);
		tvCore.setTextSize(10);
		tvCore.setTextColor(Color.parseColor(mStrCommonColor));
		tvCore.setText(context.getResources().getString(R.string.text_core));
		tvCore.setGravity(Gravity.CENTER);
		tvCore.setVisibility(View.GONE);
		this.addView(tvCore, layoutParams);

		tvDuJia = new TextView(context);
		tvDuJia.setBackgroundResource(R.drawable.tv_red_bg);
		tvDuJia.setTextSize(10);
		tvDuJia.setTextColor(Color.parseColor(mStrCommonColor));
		tvDuJia.setText(context.getResources().getString(R.string.text_solo));
		tvDuJia.setGravity(Gravity.CENTER);
		tvDuJia.setVisibility(View.GONE);
		this.addView(tvDuJia, layoutParams);

		tvPriority = new TextView(context);
		tvPriority.setBackgroundResource(R.drawable.tv_red_bg);
		tvPriority.setTextSize(10);
		tvPriority.setTextColor(Color.parseColor(mStrCommonColor));
		tvPriority.setText(context.getResources().getString(
				R.string.text_priority));
		tvPriority.setGravity(Gravity.CENTER);
		tvPriority.setVisibility(View.GONE);
		this.addView(tvPriority, layoutParams);

		tvEpub = new TextView(context);
		tvEpub.setBackgroundResource(R.drawable.tv_red_bg);
		tvEpub.setTextSize(10);
		tvEpub.setTextColor(Color.parseColor(mStrCommonColor));
		tvEpub.setText("EPUB");
		tvEpub.setGravity(Gravity.CENTER);
		tvEpub.setVisibility(View.GONE);
		this.addView(tvEpub, layoutParams);
	}

	private void initScale(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float density = dm.density;
		int densityDpi = dm.densityDpi;
		float scaleDensity = dm.scaledDensity;

		// The logged values do not affect layout; only scaledDensity, stored in mScale, is used.
		LogSuperUtil.i("propertyview", "widthPixels=" + dm.widthPixels + ","
				+ "heightPixels=" + dm.heightPixels + "," + "xdpi=" + dm.xdpi
				+ "," + "ydpi=" + dm.ydpi + "," + "density=" + density + ","
				+ "scaledDensity=" + scaleDensity);

		// 使用 scaledDensity 作为缩放比例
		mScale = scaleDensity;
		LogSuperUtil.i("propertyview", "densityDpi=" + densityDpi + "," + "mScale="
				+ mScale);
	}

	public void setCore(String status) {

		// Any occurrence of Y counts, so "Y" and "YES" both show the badge; null or empty hides
		// it.
		if (!TextUtils.isEmpty(status) && status.contains("Y")) {
			tvCore.setVisibility(View.VISIBLE);
		} else {
			tvCore.setVisibility(View.GONE);
		}
	}

	public void setDuJia(String status) {
		// Shown when the string contains T anywhere; null or empty hides it.
		if (!TextUtils.isEmpty(status) && status.contains("T")) {
			tvDuJia.setVisibility(View.VISIBLE);
		} else {
			tvDuJia.setVisibility(View.GONE);
		}
	}
	/**
	 * Drives two mutually exclusive badges: a value containing Y or 1 shows tvPriority and hides
	 * tvNetAhead, exactly "2" does the reverse, and null or empty hides both. Any other non-empty
	 * value, such as "3", leaves both as they were, and because contains is checked first, "12"
	 * shows tvPriority.
	 */
	public void setAhead(String status) {

		if (!TextUtils.isEmpty(status)) {
			if (status.contains("Y") || status.contains("1")) {
				tvPriority.setVisibility(View.VISIBLE);
				tvNetAhead.setVisibility(View.GONE);
			} else if (status.equals("2")) {
				tvPriority.setVisibility(View.GONE);
				tvNetAhead.setVisibility(View.VISIBLE);
			}
		} else {
			tvPriority.setVisibility(View.GONE);
			tvNetAhead.setVisibility(View.GONE);
		}
	}

	public void setEpub(String status) {
		if (!TextUtils.isEmpty(status)) {
			// Case-sensitive substring match, so a value such as "PDF,EPUB" also shows the badge.
			if (status.contains("EPUB"))
				tvEpub.setVisibility(View.VISIBLE);
			else
				tvEpub.setVisibility(View.GONE);
		} else {
			tvEpub.setVisibility(View.GONE);
		}
	}

	@Deprecated
	private void setNetFirst(String status) {

	}

}
