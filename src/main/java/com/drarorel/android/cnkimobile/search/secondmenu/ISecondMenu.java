/*
 * Handles the filter, order and field second-level views, each given a string key.
 */
package com.drarorel.android.cnkimobile.search.secondmenu;

/**
 * 二级菜单的处理
 */
public interface ISecondMenu
{
	void handleFilterView(String _key);
	
	
	void handleOrderView(String _key);
	
	
	void handleFieldView(String _key);
}
