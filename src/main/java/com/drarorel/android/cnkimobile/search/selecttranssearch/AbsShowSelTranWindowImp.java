/*
 * Base for IShowSelTranWindow implementations, with one static showing flag shared by every
 * instance.
 */
package com.drarorel.android.cnkimobile.search.selecttranssearch;

public abstract class AbsShowSelTranWindowImp implements IShowSelTranWindow
{
	// 记录翻译窗口是否显示
	protected static boolean	bIsShowing	= false;
}
