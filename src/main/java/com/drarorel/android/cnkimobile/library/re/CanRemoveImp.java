/*
 * Allows removing a book only once BooksManager reports its download complete, and adding only
 * before that; a null book allows both.
 */
package com.drarorel.android.cnkimobile.library.re;

import com.drarorel.android.cnkimobile.library.interfaces.ICanRemove;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

public class CanRemoveImp implements ICanRemove<CnkiTreeMap<String,Object>>{

	@Override
	public boolean canRemoveHandle(CnkiTreeMap<String,Object> bookInfo) {
		if(null == bookInfo)
			return true;
		return BooksManager.isDownloadComplete(bookInfo);
	}

	@Override
	public boolean canAddHandle(CnkiTreeMap<String,Object> t) {
		if(null == t)
			return true;
		return !BooksManager.isDownloadComplete(t);
	}

}
