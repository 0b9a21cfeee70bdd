/*
 * Permits, supplies and displays a guide image for GuideUtil.
 */
package com.android.common.ui.guide;

import android.graphics.drawable.BitmapDrawable;

public interface IGuideInterface {
	public void onShowGuide(BitmapDrawable guideDrawable);
	public boolean canShowGuide();
	public BitmapDrawable getGuide();
}
