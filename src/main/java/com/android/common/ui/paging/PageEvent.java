package com.android.common.ui.paging;

/**
 * 翻页事件，交给 {@link OnPagingListener}。
 */
public class PageEvent {
}
