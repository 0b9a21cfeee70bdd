/*
 * Inflates an empty-state layout per type and exposes its views.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.view.View;

public interface GeneralNoContentViewPre {
	
	public View getView(Context context , GeneralNoContentView.EMPTY_TYPE etype);
	public View getPromptParent();
	public View getPromptImage();
	public View getPromptTxt();
	public View getRootView();

}
