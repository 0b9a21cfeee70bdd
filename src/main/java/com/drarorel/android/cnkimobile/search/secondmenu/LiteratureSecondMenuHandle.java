/*
 * ISecondMenu handler for literature search; it passes its three layouts unchanged to
 * AbsSecondMenu, which stores them for the filter, field and order handlers.
 */
package com.drarorel.android.cnkimobile.search.secondmenu;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 文献的二级筛选
 */
public class LiteratureSecondMenuHandle extends AbsSecondMenu
{
	public LiteratureSecondMenuHandle(LinearLayout cvCnEnSwitch, RelativeLayout searchDetailFilterLayout, RelativeLayout searchDetailSortLayout)
	{
		super(cvCnEnSwitch, searchDetailFilterLayout, searchDetailSortLayout);
	}
	
	
	@Override
	public void handleFilterView(String _key)
	{
		
	}
	
	
	@Override
	public void handleFieldView(String _key)
	{
		
	}
	
	
	@Override
	public void handleOrderView(String _key)
	{
		
	}
	
}
