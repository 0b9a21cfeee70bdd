/*
 * Base for ISecondMenu handlers that keeps the three layouts given to its constructor,
 * mCnEnSwitch, mFilterLayout and mOrderLayout, as protected fields for subclasses to act on.
 */
package com.drarorel.android.cnkimobile.search.secondmenu;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public abstract class AbsSecondMenu implements ISecondMenu
{
	protected LinearLayout		mCnEnSwitch;
	
	protected RelativeLayout	mFilterLayout;
	
	protected RelativeLayout	mOrderLayout;
	
	
	public AbsSecondMenu(LinearLayout cvCnEnSwitch, RelativeLayout searchDetailFilterLayout, RelativeLayout searchDetailSortLayout)
	{
		this.mCnEnSwitch = cvCnEnSwitch;
		this.mFilterLayout = searchDetailFilterLayout;
		this.mOrderLayout = searchDetailSortLayout;
	}	
}
