/*
 * Delete callbacks for the swipe list in edit mode, given either the book name alone or the name
 * together with the item.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.view.View;

/**
 * 书架编辑模式 -- 侧滑列表点击
 */
public interface ISwipeMenuSuperClickListener<T>{
    void onDeleteClick(View view, String cnkiBookName);
    void onDeleteClick(View view, String bajBookName, T item);
}
