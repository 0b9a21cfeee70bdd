/*
 * Converts design pixel values to device pixels, either by scaling against a 720x1080 reference
 * screen or by density-based dip and px conversion.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import com.drarorel.android.cnkimoble.CnkiApplication;

public class ViewUtils {

	public static void setTextSize(TextView tv, float size) {
		Context context = tv.getContext();
		// The size is scaled as pixels and applied in raw px units, so the user's font scale does
		// not apply.
		int scale = scale(context, size);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale);
	}

	public static int scale(Context context, float p) {
		DisplayMetrics dm = getDisplayMetrics(context);
		return ViewUtils.scale(dm.widthPixels,dm.heightPixels,p);
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		Resources resources;
		// A null context falls back to the system resources' metrics.
		if (context == null) {
			resources = Resources.getSystem();
		} else {
			resources = context.getResources();
		}
		return resources.getDisplayMetrics();
	}

	/**
	 * 以720x1080为基准，按屏幕尺寸缩放像素值
	 */
	public static int scale(int width_px, int height_px, float px) {
		// Zero returns early because the +0.5 rounding below would turn 0 into 1.
		if (px == 0)
			return 0;
		float cur = 1;
		float sx = width_px / (float) 720;
		float sy = height_px / (float) 1080;
		try {
			// The smaller ratio keeps scaled content within both dimensions: 1080x1920 gives
			// min(1.5, 1.78) = 1.5.
			cur = Math.min(sx, sy);
		} catch (Exception e) {
		}
		// Adding 0.5 before Math.round rounds up by a half pixel, so 96 * 1.5 = 144 becomes 145.
		return Math.round(px * cur + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		// The context argument is not read; density comes from the application instance.
		final float scale = CnkiApplication.getInstance().getResources()
				.getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int dip2px(Context context, float dipValue) {
		final float scale = CnkiApplication.getInstance().getResources()
				.getDisplayMetrics().density;
		// 35 dip at density 2.0 gives 70.
		return (int) (dipValue * scale + 0.5f);
	}
}
