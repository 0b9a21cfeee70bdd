/*
 * Comparator that sorts book maps by add time, newest first.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

import java.util.Comparator;

public class SortLocalBookByAddTime implements Comparator<CnkiTreeMap<String, Object>>{

	@Override
	public int compare(CnkiTreeMap<String, Object> lhs, CnkiTreeMap<String, Object> rhs) {
		long oldAdd = BooksManager.getLongAddTime(lhs);
		long newAdd = BooksManager.getLongAddTime(rhs);
		// Example: an lhs time of 200 and an rhs time of 100 give -1, so lhs sorts first; equal
		// times give 0.
		if( newAdd < oldAdd )
			return -1;
		else if( newAdd == oldAdd)
			return 0;
		else
			return 1;
	}
	
}
