/*
 * Callbacks for the row actions of the swipe list in shelf management, adding to the delete
 * callbacks it inherits from ISwipeMenuSuperClickListener. Some actions name the book by a string,
 * while others receive a CnkiTreeMap context with string keys. onShareClick also gets a browser
 * type, and onMoreClick gets a list of positions.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.view.View;

import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

import java.util.ArrayList;

/**
 * 书架管理 -  侧滑列表点击
 */
public interface ISwipeMenuClickListener<T> extends ISwipeMenuSuperClickListener<T>{
    void onDetailClick(View view,String bajBookName);
    void onShareClick(View view, String bajBookName, int browserType);
    void onMoreClick(View view,String bajBookName, ArrayList<Integer> position);
    void onHtmlClick(View view,CnkiTreeMap<String,Object> context);
    void onPrintClick(View view,String bajBookName);
    void onCajClick(View view,CnkiTreeMap<String,Object> context);
    void onSyncClick(View view,CnkiTreeMap<String,Object> context);
    void onRenameClick(View view,CnkiTreeMap<String,Object> context);
}
