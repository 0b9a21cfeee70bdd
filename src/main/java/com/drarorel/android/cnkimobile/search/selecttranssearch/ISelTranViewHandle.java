/*
 * View handle with a single setup step, initView, which AbsSelTranViewHandle uses to attach its
 * presenter.
 */
package com.drarorel.android.cnkimobile.search.selecttranssearch;

public interface ISelTranViewHandle
{
	void initView();
}
