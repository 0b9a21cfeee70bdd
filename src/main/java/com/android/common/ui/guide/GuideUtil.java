/*
 * Shows a guide only when the target allows it and supplies a non-null drawable. The permission is
 * checked first.
 */
package com.android.common.ui.guide;

import android.graphics.drawable.BitmapDrawable;

/**
 * 开引导
 * 
 */

public class GuideUtil {
	public static void showGuide(IGuideInterface guideInterface){
		if(!guideInterface.canShowGuide()){
			return;
		}
		BitmapDrawable guide = guideInterface.getGuide();
		if(guide == null){
			return;
		}
		guideInterface.onShowGuide(guide);
	}
}
