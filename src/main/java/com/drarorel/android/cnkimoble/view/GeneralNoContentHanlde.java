/*
 * Fills an inflated empty-state view by type and accepts click listeners.
 */
package com.drarorel.android.cnkimoble.view;

public interface GeneralNoContentHanlde {
	
	public void handleResource(GeneralNoContentView.EMPTY_TYPE etype , GeneralNoContentViewPre mPre);
	
	public void setListeners(GeneralNoContentViewListeners mListeners);

}
