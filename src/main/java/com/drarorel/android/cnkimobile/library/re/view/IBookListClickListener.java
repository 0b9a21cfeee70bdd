/*
 * Callbacks for a book list: a tapped item's data as a CnkiTreeMap with string keys, and a
 * selection change for an index.
 */
package com.drarorel.android.cnkimobile.library.re.view;

import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

public interface IBookListClickListener {
	/**
	 * 书籍列表点击回调
	 */
	public void onItemClick(CnkiTreeMap<String,Object> entity);
	
	/**
	 * 列表项的选中与非选中
	 * @param entity：索引
	 * @param selected：是否选中
	 */
	public void onSelected(int entity,boolean selected);
}
