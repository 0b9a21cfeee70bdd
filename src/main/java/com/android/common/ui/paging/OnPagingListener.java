package com.android.common.ui.paging;

import java.util.EventListener;

/**
 * 第一页 最后一页
 * 
 */

public interface OnPagingListener extends EventListener {
	/**
	 * 下一页
	 * @param pageEvent
	 */
	public void onNextPage(PageEvent pageEvent);
	/**
	 * 最后一页
	 * @param pageEvent
	 */
	public void onLastPage(PageEvent pageEvent);
	/**
	 * 前一页
	 * @param pageEvent
	 */
	public void onPrevPage(PageEvent pageEvent);
	/**
	 * 第一页
	 * @param pageEvent
	 */
	public void onFirstPage(PageEvent pageEvent);
	/**
	 * 转到某页
	 * @param pageEvent
	 * @param page
	 */
	public void onGotoPage(PageEvent pageEvent,int page);
	
}
