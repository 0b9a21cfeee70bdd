/*
 * Android Handler that stores the Context given at construction and overrides nothing.
 */
package com.drarorel.android.cnkimoble.view.baseViewPager;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {
	Context context;
	public CycleViewPagerHandler(Context context){
		this.context = context;
	}
}
