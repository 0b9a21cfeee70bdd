/*
 * Plain holder with public fields for one class entry: uid, name, count, a map of books keyed by
 * string, and an edit flag.
 */
package com.drarorel.android.cnkimobile.library.re;

import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

public class ClassListCell {
	public String mUid, mName;
	public int mCount;
	public CnkiTreeMap<String,CnkiTreeMap<String,Object>> mBookList;
	/**侧边栏是否可以编辑(新建、删除)*/
	public boolean mCanEdit;
}
